/*
 * Holds the result of one login as it passes between the login steps. The five constructor values
 * are fixed, while the trumpet open id and token stay null until their setters run.
 * LoginHomeDialog reads isBindPhone from it to decide whether the bind-phone prompt comes before
 * the real-name step.
 */
package com.daldara.game.sdk.task.liulian;

/**
 * One completed login: the account, its password (plain), whether a phone is bound, and the trumpet
 * (sub-account) it enters.
 */
public class LoginData {

    private final String userId;
    private final String account;
    private final String password;
    private final String gameName;
    private final boolean isBindPhone;
    /**
     * These two fields are mutable, unlike the ones above, so a LoginData can be given its
     * sub-account after it is built; callers must expect null until then.
     */
    private String trumpetOpenId;
    private String trumpetToken;

    public LoginData(String userId, String account, String password, String gameName, boolean isBindPhone) {
        this.userId = userId;
        this.account = account;
        this.password = password;
        this.gameName = gameName;
        this.isBindPhone = isBindPhone;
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

    public boolean isBindPhone() {
        return isBindPhone;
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
