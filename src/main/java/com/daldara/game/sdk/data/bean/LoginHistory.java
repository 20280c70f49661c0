/*
 * Holds one saved login; only the password can change after construction, through setPassword.
 */
package com.daldara.game.sdk.data.bean;

/**
 * A row of the login_history table. lastLoginTime is not kept: LoginHistoryService writes the time
 * itself and nothing reads it back.
 */
public class LoginHistory {

    /**
     * Null for a row not yet stored, as LoginComplete passes when saving.
     */
    private Integer historyId;
    private String uid;
    private String account;
    /**
     * Held as given; LoginComplete passes the authEncode output keyed by the device id, not the
     * plain password.
     */
    private String password;
    /**
     * LoginComplete stores "" here.
     */
    private String p2;
    private String gameName;

    public LoginHistory(Integer historyId, String uid, String account, String password, String p2, String gameName, String lastLoginTime) {
        this.historyId = historyId;
        this.uid = uid;
        this.account = account;
        this.password = password;
        this.p2 = p2;
        this.gameName = gameName;
    }

    public Integer getHistoryId() {
        return historyId;
    }

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getP2() {
        return p2;
    }

    public String getGameName() {
        return gameName;
    }
}
