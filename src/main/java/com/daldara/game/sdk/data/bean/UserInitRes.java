/*
 * Holds the decoded result of the SDK's init request. Status and message go to BaseRes, and every
 * other value arrives through a setter after construction, so a field never set keeps its default:
 * null for strings, 0 for the two modes, false for the two flags. Setters store values as given,
 * except setForceIdentify, which turns the server's string flag into a boolean.
 */
package com.daldara.game.sdk.data.bean;

import android.text.TextUtils;

/**
 * Extends BaseRes so the init result carries the same status and message as the other responses.
 */
public class UserInitRes extends BaseRes{

    /**
     * 游戏名称
     */
    private String gameName;
    /**
     * 登录模式
     */
    private int loginMode;
    /**
     * 悬浮窗模式
     */
    private int floatingMode;

    /**
     * 启动图(竖屏)
     */
    private String splash_p;

    /**
     * 启动图(横屏)
     */
    private String splash_h;

    /**
     * 忘记密码链接
     */
    private String forgotPwdUrl;

    /**
     * 正式账号提示
     */
    private String loginFbTips;

    /**
     * 公告链接
     */
    private String bulletinUrl;

    /**
     * SDK标题
     */
    private String sdkTitle;

    /**
     * SDK用户服务协议
     */
    private String loginProtocolUrl;

    /**
     * SDK用户隐私声明(开发者)
     */
    private String statementUrl;

    /**
     * SDK用户隐私声明(登录)
     */
    private String loginPolicyUrl;

    /**
     * Kept as the raw string the server sent; nothing in this class interprets it.
     */
    private String simulatorRegister;

    /**
     * 是否强制实名(服务端标识为"2"时开启)
     */
    private boolean forceIdentify = false;

    /**
     * 是否强制更新 false 否 true 是
     */
    private boolean isForceUpdate=false;

    /**
     * 文件下载地址
     */
    private String downloadUrl=null ;


    /**
     * Only status and msg are taken here and handed to BaseRes; a response built this way has null
     * strings and zero modes until the setters run.
     */
    public UserInitRes(int status, String msg) {
        super(status, msg);
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public int getFloatingMode() {
        return floatingMode;
    }

    public void setFloatingMode(int floatingMode) {
        this.floatingMode = floatingMode;
    }

    public String getSplash_p() {
        return splash_p;
    }

    public void setSplash_p(String splash_p) {
        this.splash_p = splash_p;
    }

    public String getSplash_h() {
        return splash_h;
    }

    public void setSplash_h(String splash_h) {
        this.splash_h = splash_h;
    }

    public String getForgotPwdUrl() {
        return forgotPwdUrl;
    }

    public void setForgotPwdUrl(String forgotPwdUrl) {
        this.forgotPwdUrl = forgotPwdUrl;
    }

    public String getLoginFbTips() {
        return loginFbTips;
    }

    public void setLoginFbTips(String loginFbTips) {
        this.loginFbTips = loginFbTips;
    }

    public String getBulletinUrl() {
        return bulletinUrl;
    }

    public void setBulletinUrl(String bulletinUrl) {
        this.bulletinUrl = bulletinUrl;
    }

    public String getSdkTitle() {
        return sdkTitle;
    }

    public void setSdkTitle(String sdkTitle) {
        this.sdkTitle = sdkTitle;
    }

    public String getLoginProtocolUrl() {
        return loginProtocolUrl;
    }

    public void setLoginProtocolUrl(String loginProtocolUrl) {
        this.loginProtocolUrl = loginProtocolUrl;
    }

    public String getStatementUrl() {
        return statementUrl;
    }

    public void setStatementUrl(String statementUrl) {
        this.statementUrl = statementUrl;
    }

    public String getLoginPolicyUrl() {
        return loginPolicyUrl;
    }

    public void setLoginPolicyUrl(String loginPolicyUrl) {
        this.loginPolicyUrl = loginPolicyUrl;
    }

    public String getSimulatorRegister() {
        return simulatorRegister;
    }

    public void setSimulatorRegister(String simulatorRegister) {
        this.simulatorRegister = simulatorRegister;
    }

    /**
     * Only an exact "2" enables it. For example, "2" gives true, while "02", "1" or null give
     * false, since TextUtils.equals returns false for null against "2". A later call can switch it
     * back to false.
     */
    public void setForceIdentify(String forceIdentify) {
        if(TextUtils.equals(forceIdentify,"2")){
            this.forceIdentify = true;
        }else{
            this.forceIdentify = false;
        }
    }

    public boolean isForceIdentify() {
        return forceIdentify;
    }

    /**
     * Unlike forceIdentify, this flag is stored as given, with no string mapping.
     */
    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    /**
     * Stays null when never set, so readers of a forced update must handle a missing address.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Prints the fields up to simulatorRegister only; forceIdentify, isForceUpdate, downloadUrl
     * and BaseRes's status and msg do not appear.
     */
    @Override
    public String toString() {
        return "UserInitRes{" +
                "gameName='" + gameName + '\'' +
                ", loginMode=" + loginMode +
                ", floatingMode=" + floatingMode +
                ", splash_p='" + splash_p + '\'' +
                ", splash_h='" + splash_h + '\'' +
                ", forgotPwdUrl='" + forgotPwdUrl + '\'' +
                ", loginFbTips='" + loginFbTips + '\'' +
                ", bulletinUrl='" + bulletinUrl + '\'' +
                ", sdkTitle='" + sdkTitle + '\'' +
                ", loginProtocolUrl='" + loginProtocolUrl + '\'' +
                ", loginPolicyUrl='" + loginPolicyUrl + '\'' +
                ", statementUrl='" + statementUrl + '\'' +
                ", simulatorRegister='" + simulatorRegister + '\'' +
                '}';
    }
}
