/*
 * Holds values from the init response in a lazily created singleton that any code can read.
 * initData copies fields from a UserInitRes and marks init as done, but only when the stack check
 * in isSDKInvoke accepts the caller; otherwise the call changes nothing. Until initData has
 * succeeded, isInitSuc is false and the getters return null or false.
 */
package com.daldara.game.sdk.data;

import android.text.TextUtils;

import com.daldara.game.sdk.data.bean.UserInitRes;

public class InitDataContainer {

    /**
     * Set once by getInstance and reused by every later call.
     */
    private static InitDataContainer mInstance;

    private boolean isInitSuc = false;

    /** 登录窗口提示 */
    private String loginFbTips;

    /** 忘记账号密码 */
    private String forgotPwdUrl;

    /** 获取公告 */
    private String bulletinUrl;

    /** 标题 */
    private String sdkTitle;

    /** 防沉迷协议 */
    private String statementUrl;

    /** 用户协议 */
    private String loginProtocolUrl;

    /** 隐私政策 */
    private String loginPolicyUrl;

    /** 模拟器注册 */
    private String simulatorRegister;

    /** 是否强制实名 */
    private boolean forceIdentify;

    /** 是否强制更新 */
    private boolean forceUpdate;

    /** 下载地址 */
    private String downloadUrl;

    private InitDataContainer() {

    }

    /**
     * The outer null test skips the lock once the instance exists; the inner test, made under the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static InitDataContainer getInstance() {
        if (mInstance == null) {
            synchronized (InitDataContainer.class) {
                if (mInstance == null) {
                    mInstance = new InitDataContainer();
                }
            }
        }

        return mInstance;
    }

    /**
     * A rejected caller returns silently; each accepted call overwrites every field with the new
     * response's values.
     */
    public void initData(UserInitRes userInitRes) {
        if (!isSDKInvoke()) return;

        isInitSuc = true;

        forgotPwdUrl = userInitRes.getForgotPwdUrl();
        loginFbTips = userInitRes.getLoginFbTips();
        bulletinUrl = userInitRes.getBulletinUrl();
        sdkTitle = userInitRes.getSdkTitle();
        statementUrl = userInitRes.getStatementUrl();
        loginProtocolUrl = userInitRes.getLoginProtocolUrl();
        loginPolicyUrl = userInitRes.getLoginPolicyUrl();
        simulatorRegister = userInitRes.getSimulatorRegister();
        forceIdentify = userInitRes.isForceIdentify();
        forceUpdate = userInitRes.isForceUpdate();
        downloadUrl = userInitRes.getDownloadUrl();
    }

    public boolean isInitSuc() {
        return isInitSuc;
    }

    /**
     * 通过数组越界异常获取调用栈，判断是不是内部调用
     */
    public static boolean isSDKInvoke() {
        StackTraceElement[] stackTrace = null;
        try {
            // Reading index 4 of a two-element array always throws, which yields a stack trace
            // captured right here.
            int[] arr = new int[2];
            int i = arr[4];
        } catch (ArrayIndexOutOfBoundsException e) {
            stackTrace = e.getStackTrace();
        }

        // Index 0 is this method and index 1 its direct caller, such as initData, so index 2 is
        // the code that called that caller. A trace shorter than three frames, or an empty class
        // name, counts as accepted.
        if (stackTrace != null && stackTrace.length >= 3) {
            StackTraceElement caller = stackTrace[2]; // 调用方
            String className = caller.getClassName();
            // Accepts callers from the sdk and ads package prefixes, whereas LoginDataContainer's
            // check accepts only the sdk prefix.
            return TextUtils.isEmpty(className) || className.startsWith("com.daldara.game.sdk") || className.startsWith("com.daldara.game.ads");
        }

        return true;
    }

    public String getLoginFbTips() {
        return loginFbTips;
    }

    public String getForgotPwdUrl() {
        return forgotPwdUrl;
    }

    public String getStatementUrl() {
        return statementUrl;
    }

    public String getBulletinUrl() {
        return bulletinUrl;
    }

    public String getSdkTitle() {
        return sdkTitle;
    }

    public String getLoginProtocolUrl() {
        return loginProtocolUrl;
    }

    public String getLoginPolicyUrl() {
        return loginPolicyUrl;
    }

    public String getSimulatorRegister() {
        return simulatorRegister;
    }

    public boolean isForceIdentify() {
        return forceIdentify;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
