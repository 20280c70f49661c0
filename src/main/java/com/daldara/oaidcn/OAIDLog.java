/*
 * Logs any object's string form at debug level under tag OAID.
 */
package com.daldara.oaidcn;

import android.util.Log;

public final class OAIDLog {
    private static final String TAG = "OAID";

    public static void print(Object log) {
        Log.d(TAG, String.valueOf(log));
    }
}
