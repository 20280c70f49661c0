package com.daldara.game.sdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.daldara.game.sdk.advertising.IAdvertisingSdk;
import com.daldara.game.sdk.autosdk.AdsSdkPlugin;

/**
 * Holds the SDK-wide state: the game's setting, the platform (channel) name and the login and
 * trumpet login listeners.
 */
public class SdkManager {

    public static final String DaldaRaSdkTag = "DaldaRaSdk";

    /** The SDK's own channel: login uses the SDK's own screens. */
    private static final String OWN_PLATFORM_NAME = "yxchannelmain";

    private static SdkManager mInstance;

    private DaldaRaSdkSetting mBoRanSdkSetting = new DaldaRaSdkSetting();

    private String mPlatformName = OWN_PLATFORM_NAME;

    private SDKCallBackListener mOnTrumpetLoginListener;

    /** The game's login listener, handed on by PlatformLogin for the SDK's own login screens. */
    private SDKCallBackListener mOnLoginListener;

    public static synchronized SdkManager defaultSDK() {
        if (mInstance == null) {
            mInstance = new SdkManager();
        }
        return mInstance;
    }

    /**
     * Called from the host Application: takes BR_isSkipSplash from the manifest into the setting and
     * lets the ads plugin, if any, start with the app.
     */
    public void initSDK(Application application) {
        try {
            ApplicationInfo ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                mBoRanSdkSetting.setSkipSplash(bundle.getBoolean("BR_isSkipSplash"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(DaldaRaSdkTag, "initSDK " + e);
        }
        IAdvertisingSdk adsSdk = AdsSdkPlugin.getInstance().getAdsPlatformSdk();
        if (adsSdk != null) {
            adsSdk.appInitonCreate(application);
        }
    }

    public DaldaRaSdkSetting getBoRanSdkSetting() {
        return mBoRanSdkSetting;
    }

    public void setBoRanSdkSetting(DaldaRaSdkSetting setting) {
        mBoRanSdkSetting = setting;
    }

    public String getPlatformName() {
        return mPlatformName;
    }

    public void setPlatformName(String platformName) {
        mPlatformName = platformName;
    }

    public SDKCallBackListener getOnLoginListener() {
        return mOnLoginListener;
    }

    public void setOnLoginListener(SDKCallBackListener listener) {
        mOnLoginListener = listener;
    }

    public SDKCallBackListener getOnTrumpetLoginListener() {
        return mOnTrumpetLoginListener;
    }

    public void setOnTrumpetLoginListener(SDKCallBackListener listener) {
        mOnTrumpetLoginListener = listener;
    }
}
