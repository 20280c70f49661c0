/*
 * Runs the SDK start-up steps for an Application in a fixed order, from the application check
 * through crash handling, both plugins and lifecycle registration, ending with SDK initialisation.
 */
package com.daldara.game.sdk.util;

import android.app.Application;

import com.daldara.game.common.VolleySingleton;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.autosdk.AdsSdkPlugin;
import com.daldara.game.sdk.autosdk.AutoSdkPlugin;
import com.daldara.game.sdk.crash.CrashHandler;
import com.daldara.game.sdk.liefycle.ActivityLifecycle;

public final class DaldaRaApplicationUtils {

    public static void onCreate(Application application) {
        // Every later step receives the same Application object.
        Utils.getInstance().checkApplication(application);
        VolleySingleton.initialize(application);
        CrashHandler.getInstance().init(application);
        AutoSdkPlugin.getInstance().init(application);
        AdsSdkPlugin.getInstance().init(application);
        ActivityLifecycle.register(application);
        SdkManager.defaultSDK().initSDK(application);
    }
}
