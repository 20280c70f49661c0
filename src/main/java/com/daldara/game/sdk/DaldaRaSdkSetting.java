package com.daldara.game.sdk;

/**
 * The game's settings for the SDK.
 */
public class DaldaRaSdkSetting {

    /** Game id sent with every request. */
    private String appId = "";

    /** Key that signs every request (SdkUrl.getSign). */
    private String appKey = "";

    /** 0 = landscape, otherwise portrait. */
    private int orientation;

    private boolean DEBUG;

    /** 1 = always use the SDK's own login instead of the platform's. */
    private int lockLoginChannelStatus;

    /** The manifest's BR_isSkipSplash: the init dialog is built but not shown. */
    private boolean skipSplash;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isDEBUG() {
        return DEBUG;
    }

    public void setDEBUG(boolean DEBUG) {
        this.DEBUG = DEBUG;
    }

    public int getLockLoginChannelStatus() {
        return lockLoginChannelStatus;
    }

    public void setLockLoginChannelStatus(int lockLoginChannelStatus) {
        this.lockLoginChannelStatus = lockLoginChannelStatus;
    }

    public boolean isSkipSplash() {
        return skipSplash;
    }

    public void setSkipSplash(boolean skipSplash) {
        this.skipSplash = skipSplash;
    }
}
