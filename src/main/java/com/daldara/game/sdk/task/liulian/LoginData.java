package com.daldara.game.sdk.task.liulian;

/**
 * One completed login: the account, its password (plain) and the trumpet (sub-account) it enters.
 * isBindPhone is not kept: the callers act on it themselves.
 */
public class LoginData {

    private final String userId;
    private final String account;
    private final String password;
    private final String gameName;
    private String trumpetOpenId;
    private String trumpetToken;

    public LoginData(String userId, String account, String password, String gameName, boolean isBindPhone) {
        this.userId = userId;
        this.account = account;
        this.password = password;
        this.gameName = gameName;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getGameName() {
        return gameName;
    }

    public String getTrumpetOpenId() {
        return trumpetOpenId;
    }

    public void setTrumpetOpenId(String trumpetOpenId) {
        this.trumpetOpenId = trumpetOpenId;
    }

    public String getTrumpetToken() {
        return trumpetToken;
    }

    public void setTrumpetToken(String trumpetToken) {
        this.trumpetToken = trumpetToken;
    }
}
