/*
 * Reports landscape only when the activity's current configuration says so; portrait, square and
 * undefined orientations all return false.
 */
package com.zendalia.utils;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * SDK 通用工具
 */
public class SDKTools {

    /**
     * 当前是否横屏
     */
    public static boolean isCurOriLand(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
