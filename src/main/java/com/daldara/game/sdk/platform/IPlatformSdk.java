package com.daldara.game.sdk.platform;

import android.app.Activity;

import com.daldara.game.sdk.DaldaRaSdkSetting;

/**
 * A platform (channel) SDK adapter, named in the asset daldara_sdk_plugin_config.xml and created
 * through its public no-argument constructor.
 */
public interface IPlatformSdk {

    /** True when the platform shows its own splash page; init then waits for its code 1. */
    boolean hasSplashPage();

    void initPlatformSdk(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener);

    void loginPlatformSdk(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener);

    void checkAge(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener);
}
