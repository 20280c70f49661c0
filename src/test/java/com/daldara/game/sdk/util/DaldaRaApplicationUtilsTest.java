/*
 * Checks the state that the host Application's startup left behind before any test code runs: the
 * Volley queue, the default crash handler, the loaded plugins, the setting read by SdkManager, and
 * activity tracking. The test calls nothing to set these up and only reads the singletons.
 */
package com.daldara.game.sdk.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.daldara.game.common.VolleySingleton;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.autosdk.AdsSdkPlugin;
import com.daldara.game.sdk.autosdk.AutoSdkPlugin;
import com.daldara.game.sdk.crash.CrashHandler;
import com.daldara.game.sdk.liefycle.ActivityLifecycle;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DaldaRaApplicationUtilsTest {

    /** The host Application's hook ran the chain: Volley, crash handler, plugins, tracking, SdkManager. */
    @Test
    public void hostApplicationRunsTheBootstrapChain() {
        assertNotNull(VolleySingleton.getInstance().getRequestQueue());
        // The check compares identity, so the crash handler must be the very object installed as
        // the default uncaught exception handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // The platform plugin named in the asset; no ads plugin asset.
        assertTrue(AutoSdkPlugin.getInstance().getAutoPlatformSdk() instanceof com.daldara.channel.ChannelPlatformSdk);
        assertNull(AdsSdkPlugin.getInstance().getAdsPlatformSdk());
        // initSDK took BR_isSkipSplash from the manifest.
        assertTrue(SdkManager.defaultSDK().getBoRanSdkSetting().isSkipSplash());
        // Building an activity after startup shows that the tracking registered at startup picks
        // it up as the top activity.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertSame(game, ActivityLifecycle.getTopActivity());
    }
}
