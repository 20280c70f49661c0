/*
 * Shows a long-duration toast with the given message on the given context.
 */
package com.tellerel.gamesdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showL(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
