/*
 * Shows msg as a short toast; like any Toast call it must run on a thread with a Looper.
 */
package com.zendalia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ZYToastUtils {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
