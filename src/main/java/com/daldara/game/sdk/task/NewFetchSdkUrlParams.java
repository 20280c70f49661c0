/*
 * Assembles the full form for a server request. It adds common fields from SdkManager's setting
 * and platform name, the device id and package version, and the session tokens from
 * LoginDataContainer when set. Then come the caller's params, and finally a sign over all of them
 * from SdkUrl.getSign with the app key. Each call returns a new map, and any later change to it
 * leaves the sign out of date.
 */
package com.daldara.game.sdk.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the form of a request: the business params, the common params (game, channel, device,
 * app version, time), the session (userToken, trumpetToken) once logged in, and the sign.
 */
public class NewFetchSdkUrlParams {

    private static final String SDK_VERSION = "1.0";

    private final Context mContext;

    public NewFetchSdkUrlParams(Context context) {
        mContext = context;
    }

    public Map<String, String> fetchParams(Map<String, String> params) {
        Map<String, String> all = new HashMap<String, String>();
        DaldaRaSdkSetting setting = SdkManager.defaultSDK().getBoRanSdkSetting();
        all.put("appId", setting.getAppId());
        all.put("platform", SdkManager.defaultSDK().getPlatformName());
        all.put("deviceId", Utils.getInstance().getDeviceId(mContext));
        all.put("os", "android");
        all.put("sdkVersion", SDK_VERSION);
        all.put("versionCode", String.valueOf(getVersionCode()));
        // Unix seconds, not milliseconds.
        all.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        LoginDataContainer loginData = LoginDataContainer.getInstance();
        // Tokens are added only when non-empty, so a logged-out request carries neither.
        if (!TextUtils.isEmpty(loginData.getUserToken())) {
            all.put("userToken", loginData.getUserToken());
        }
        if (!TextUtils.isEmpty(loginData.getTrumpetToken())) {
            all.put("trumpetToken", loginData.getTrumpetToken());
        }
        if (params != null) {
            // Put after the common fields, so a caller's key of the same name replaces the common
            // value and is the one signed.
            all.putAll(params);
        }
        // Computed last so it covers every entry, including the tokens and time; the sign key
        // itself is not in the map yet.
        all.put("sign", SdkUrl.getSign(all, setting.getAppKey()));
        return all;
    }

    private long getVersionCode() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            // A missing package or any other failure reports version code 0.
            return 0;
        }
    }
}
