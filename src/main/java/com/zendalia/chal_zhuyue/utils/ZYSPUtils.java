/*
 * Typed get and put helpers over one private SharedPreferences file, plus the key names the SDK
 * stores under. Each call fetches the preferences for the given context. Writes use apply(), which
 * updates memory at once and saves to disk in the background.
 */
package com.zendalia.chal_zhuyue.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地存储（SharedPreferences）
 */
public class ZYSPUtils {
    private static final String FILE_NAME = "zy_sdk_info";

    /**
     * These strings are the stored identifiers, so renaming one makes values saved under the old
     * name unreachable. Prefix keys are completed by the caller: REALNAME_ACCOUNT + sid gives
     * "realname_account_" followed by that sid.
     */
    public static final String GAMECODE = "gamecode";
    public static final String IDTOKEN = "id_token";
    public static final String REFRESHTOKEN = "refresh_token";
    public static final String PAYTOKEN = "pay_token";
    public static final String USERNUMBER = "user_number";
    public static final String USERNUMBERREAL = "user_number_real";
    public static final String VERIFYTOKEN = "verify_token";
    public static final String LOCALIP = "local_ip";
    public static final String LOCALIP_PLAIN = "local_ip_plain";
    public static final String CURRENTIME = "current_time";
    public static final String LOGMONITOR_ACTIVATE = "logmonitor_activate";
    public static final String ISAGREEPRIVACY = "is_agree_privacy";
    //实名账号计数前缀，后接sid
    public static final String REALNAME_ACCOUNT = "realname_account_";
    //设备补充标识
    public static final String OAID = "oaid";
    public static final String VAID = "vaid";
    public static final String AAID = "aaid";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() reports no failure; a read right after it already sees the new value.
     */
    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * Reading a key stored with a different type throws ClassCastException; the default only
     * covers a missing key.
     */
    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }
}
