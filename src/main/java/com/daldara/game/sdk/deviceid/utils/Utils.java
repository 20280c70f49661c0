/*
 * Static helpers for the device-id code: a main-process check, Android API-level checks, emptiness
 * tests for common types and a sleep that swallows interruption.
 */
package com.daldara.game.sdk.deviceid.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Map;

public class Utils {

    /**
     * 是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        // Finds this process's name by matching its pid in the running-process list. The main
        // process is the one named after the package. If no entry matches, the name stays empty
        // and the result is false.
        int pid = android.os.Process.myPid();
        String process = "";

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                process = appProcess.processName;
                break;
            }
        }
        return TextUtils.equals(process, context.getPackageName());
    }

    /**
     * 当前版本是不是在 AndroidQ 29 上
     */
    public static boolean isAndroidQ_29() {
        // Each version check is true on the named level and on every later one. For example,
        // isAndroidN_24 returns true on API 29.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;  // 29
    }

    /**
     * 当前版本是不是在 Android N  24 上
     */
    public static boolean isAndroidN_24() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;  // 24
    }

    /**
     * 当前版本是不是在 Android M  23 上
     */
    public static boolean isAndroidM_23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;  // 23
    }

    /**
     * 当该变量为 空 则为true
     */
    public static boolean isEmpty(Object object) {
        // Only null, String, Collection and Map are examined. Any other type counts as non-empty,
        // so an empty array returns false.
        if (object == null) {
            return true;
        } else if (object instanceof String) {
            return TextUtils.isEmpty((CharSequence) object);
        } else if (object instanceof Collection<?>) {
            return ((Collection<?>) object).isEmpty();
        } else if (object instanceof Map<?, ?>) {
            return ((Map<?, ?>) object).isEmpty();
        } else {
            return false;
        }
    }

    /**
     * @return 空返回 ""
     */
    public static String fmtNull(String string) {
        // Null becomes "", so callers can concatenate or compare without a null check. Non-empty
        // strings pass through unchanged.
        return TextUtils.isEmpty(string) ? "" : string;
    }

    public static void sleep(long millis) {
        try {
            // An interrupt ends the sleep early and is swallowed, so the caller cannot tell
            // whether the full time passed. Thread.sleep clears the thread's interrupt flag when
            // it throws.
            Thread.sleep(millis);
        } catch (Throwable ignore) {
        }
    }
}
