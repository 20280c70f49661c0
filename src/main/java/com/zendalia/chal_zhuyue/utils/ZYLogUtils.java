/*
 * Static helpers that write info and error lines under one fixed tag; null messages print as
 * "null".
 */
package com.zendalia.chal_zhuyue.utils;

import android.util.Log;

/**
 * SDK 日志输出
 */
public final class ZYLogUtils {
    private static final String TAG = "zy_sdk";

    private ZYLogUtils() {
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
