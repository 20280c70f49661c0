package com.zendalia.service.entity;

/**
 * 角色升级上报参数
 */
public class LevelUpParams {
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String zoneId;
    private String zoneName;
    private String roleCTime;//角色创建时间

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    @Override
    public String toString() {
        return "roleId=" + roleId + ", roleLevel=" + roleLevel + ", roleName=" + roleName
                + ", zoneId=" + zoneId + ", zoneName=" + zoneName + ", roleCTime=" + roleCTime;
    }
}
