/*
 * Tests PlatformAdult's age check, which reports a code and a message through a callback. With no
 * platform SDK set, it asks the backend for the logged-in user's age type; with the channel
 * plugin's SDK, it uses the channel's answer. A wrong app key and a removed network show the two
 * failure codes.
 */
package com.daldara.game.sdk.platform;

import static com.daldara.game.sdk.SdkTestSupport.platformLogin;
import static com.daldara.game.sdk.SdkTestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.daldara.channel.ChannelPlatformSdk;
import com.daldara.game.sdk.autosdk.AutoSdkPlugin;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PlatformAdultTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Runs one age check with the given platform SDK (null means the backend path), waits for the
     * first callback, and returns it as "code:msg".
     */
    private static String checkAge(Activity game, IPlatformSdk platformSdk) {
        List<String> results = new ArrayList<>();
        PlatformAdult.getInstance(game).setPlatformSdk(platformSdk).checkAge((code, msg) -> results.add(code + ":" + msg));
        Wait.until(() -> !results.isEmpty());
        return results.get(0);
    }

    /** Job 5: the backend's age type of the logged-in user (261); through the channel plugin, its age type. */
    @Test
    public void ageTypeFromBackendAndChannel() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertTrue(platformLogin(game, "1001", "age" + System.nanoTime()).get(0).startsWith("210:"));
        String backend = checkAge(game, null);
        assertTrue(backend, backend.startsWith("261:") && backend.contains("\"ageType\":\"0\""));
        // The stub server records each request, so the test can confirm the backend call carried
        // the 32-character user token from the login.
        assertTrue(StubServer.last("/user/check/age_type").param("userToken").length() == 32);
        // Signing in on the channel with age type "3" sets what the channel plugin reports, and
        // that value then appears as ageType in the result.
        ChannelPlatformSdk.signIn("c1", "3");
        String channel = checkAge(game, AutoSdkPlugin.getInstance().getAutoPlatformSdk());
        assertTrue(channel, channel.startsWith("261:") && channel.contains("\"ageType\":\"3\""));
    }

    /** A refusal is 262 with the server's message; without a network, 232. */
    @Test
    public void refusalAndNoNetwork() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // init returns the live setting, so changing its app key makes the next signed request
        // fail on the server.
        init(game, "1001").setAppKey("wrong");
        assertEquals("262:签名错误", checkAge(game, null));
        // With no active network, the check ends with 232 rather than with the server's refusal.
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("232:网络连接异常", checkAge(game, null));
    }
}
