/*
 * Holds the user details the game passes in as seven strings with matching getters and setters,
 * with no checks, defaults or toString.
 */
package com.zendalia.service.entity;

/**
 * 游戏传入的用户信息（个人中心、客服）
 */
public class ZyCustomEntity {
    private String uid;
    private String userName;
    /**
     * Balance is text, not a number, so any arithmetic or formatting needs parsing by the caller;
     * null means the game never set it.
     */
    private String userBalance;
    private String nickNameId;
    private String nickName;
    private String nickNameNote;
    /**
     * Also text, so a level of 3 arrives as "3" and must be parsed before levels can be compared
     * numerically.
     */
    private String vipLevel;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(String userBalance) {
        this.userBalance = userBalance;
    }

    public String getNickNameId() {
        return nickNameId;
    }

    public void setNickNameId(String nickNameId) {
        this.nickNameId = nickNameId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickNameNote() {
        return nickNameNote;
    }

    public void setNickNameNote(String nickNameNote) {
        this.nickNameNote = nickNameNote;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
