package com.daldara.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The splash picture URLs from /init and the stored agreement consent. */
public class UtilSharedPreferences {

    private final SharedPreferences mPreferences;

    private UtilSharedPreferences(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("br_sdk_config", Context.MODE_PRIVATE);
    }

    public static UtilSharedPreferences getInstance(Context context) {
        // Bound to the context's app each time, so it always reads that app's preferences.
        return new UtilSharedPreferences(context);
    }

    public String getSplashPicUrl(boolean isPortrait) {
        return mPreferences.getString(isPortrait ? "splash_p" : "splash_h", "");
    }

    public void saveSplashPicUrl(String portraitUrl, String landscapeUrl) {
        mPreferences.edit().putString("splash_p", portraitUrl).putString("splash_h", landscapeUrl).commit();
    }

    public String getProToCel() {
        return mPreferences.getString("pro_to_cel", "");
    }

    public void saveProToCel(Context context, String value) {
        mPreferences.edit().putString("pro_to_cel", value).commit();
    }
}
