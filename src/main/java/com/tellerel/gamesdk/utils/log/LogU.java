/*
 * Writes debug lines under a caller-chosen tag; each getInstance call builds a new logger, and
 * null messages print as "null".
 */
package com.tellerel.gamesdk.utils.log;

import android.util.Log;

public class LogU {
    private final String tag;

    private LogU(String tag) {
        this.tag = tag;
    }

    public static LogU getInstance(String tag) {
        return new LogU(tag);
    }

    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
