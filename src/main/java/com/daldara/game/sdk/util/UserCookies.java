package com.daldara.game.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The last logged-in account and the per-type "don't show again" flags of the bind tips. */
public class UserCookies {

    private final SharedPreferences mPreferences;

    private UserCookies(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("br_user_cookies", Context.MODE_PRIVATE);
    }

    public static UserCookies getInstance(Context context) {
        // Bound to the context's app each time, so it always reads that app's preferences.
        return new UserCookies(context);
    }

    public String getAccount() {
        return mPreferences.getString("account", "");
    }

    public void setAccount(String account) {
        mPreferences.edit().putString("account", account).commit();
    }

    public boolean isNotShowTipsDialog(int type) {
        return mPreferences.getBoolean("not_show_tips_" + type, false);
    }

    public void setNotShowTipsDialog(int type, boolean notShow) {
        mPreferences.edit().putBoolean("not_show_tips_" + type, notShow).commit();
    }
}
