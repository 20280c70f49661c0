/*
 * The game's role. KyzhRequests.uploadRole posts its four strings as role_id, role_name,
 * role_level and server_name, so the level is also sent as text.
 */
package com.tellerel.gamesdk.beans;

/** The game's role. */
public class RoleBean {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverName;

    public RoleBean(String roleId, String roleName, String roleLevel, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerName() {
        return serverName;
    }
}
