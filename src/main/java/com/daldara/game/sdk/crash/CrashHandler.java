/*
 * Chains into the default uncaught-exception handler. init installs the singleton once and keeps
 * the previous handler, and each uncaught throwable is logged with the thread name before being
 * passed on.
 */
package com.daldara.game.sdk.crash;

import android.app.Application;
import android.util.Log;

import com.daldara.game.sdk.SdkManager;

/**
 * Logs an uncaught exception with the SDK's tag, then hands it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Application application) {
        // Skipping when already installed keeps mDefaultHandler from pointing at this object,
        // which would loop forever on the next crash.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(SdkManager.DaldaRaSdkTag, "uncaught exception in " + thread.getName(), throwable);
        // With no previous handler the throwable is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
