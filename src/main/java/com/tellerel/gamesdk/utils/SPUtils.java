/*
 * Keeps the login token and the auto-login flag in the private preferences file kyzh_sp. apply
 * writes in the background, and KyzhSdk.context must be set before any call.
 */
package com.tellerel.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellerel.gamesdk.init.KyzhSdk;

public class SPUtils {
    private static SharedPreferences sp() {
        return KyzhSdk.context.getSharedPreferences("kyzh_sp", Context.MODE_PRIVATE);
    }

    public static boolean getSPAutoLogin() {
        return sp().getBoolean("auto_login", false);
    }

    public static void setSPAutoLogin(boolean autoLogin) {
        sp().edit().putBoolean("auto_login", autoLogin).apply();
    }

    /**
     * An empty string means no token, whether the token was never saved or was cleared.
     */
    public static String getSPAccountToken() {
        return sp().getString("account_token", "");
    }

    public static void setSPAccountToken(String token) {
        sp().edit().putString("account_token", token).apply();
    }
}
