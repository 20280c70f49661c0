/*
 * Tests PlatformLogin with the channel plugin that AutoSdkPlugin loads. The channel gives a uid,
 * the SDK logs in at /v2/platform/login on the stub server, and a "code:msg" result comes back
 * through the callback, in some cases after bind-tips and real-name dialogs.
 * ChannelPlatformSdk.signIn sets what the channel returns next, and fresh uids from
 * System.nanoTime() keep accounts apart between runs. App id 1001 logs in directly, while 1002
 * leads through the dialogs. SdkManager's default SDK is shared across tests, so the @After step
 * puts the platform name back to yxchannelmain.
 */
package com.daldara.game.sdk.platform;

import static com.daldara.game.sdk.SdkTestSupport.click;
import static com.daldara.game.sdk.SdkTestSupport.init;
import static com.daldara.game.sdk.SdkTestSupport.shown;
import static com.daldara.game.sdk.SdkTestSupport.type;
import static com.daldara.game.sdk.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;

import com.daldara.channel.ChannelPlatformSdk;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.autosdk.AutoSdkPlugin;
import com.daldara.game.sdk.view.center.BindIdentifyDialog;
import com.daldara.game.sdk.view.center.BindTipsDialog;
import com.daldara.game.sdk.widget.WaitingDialog;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void ownChannel() {
        SdkManager.defaultSDK().setPlatformName("yxchannelmain");
    }

    /** The channel plugin named in the asset, as a channel build of the game uses it. */
    private static List<String> login(Activity game, DaldaRaSdkSetting setting) {
        // The platform name becomes the prefix of the openId sent to the backend, as the first
        // test checks with "demo_" plus the uid.
        SdkManager.defaultSDK().setPlatformName("demo");
        List<String> results = new ArrayList<>();
        // platformLogin(false) starts the login; results are collected in the order they arrive,
        // and callers wait on the list.
        new PlatformLogin(game, setting, AutoSdkPlugin.getInstance().getAutoPlatformSdk(), (code, msg) -> results.add(code + ":" + msg))
                .platformLogin(false);
        return results;
    }

    /** Job 2: channel uid -> /v2/platform/login -> bind tips -> forced real name -> 210. */
    @Test
    public void channelLoginThenTipsAndRealName() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        String uid = "c" + System.nanoTime();
        ChannelPlatformSdk.signIn(uid, "4");
        List<String> results = login(game, init(game, "1002"));
        Wait.until(() -> shown(BindTipsDialog.class) != null);
        assertEquals("demo_" + uid, StubServer.last("/v2/platform/login").param("openId"));
        // Cancelling the bind tips moves on to BindIdentifyDialog once the main looper has run.
        click(shown(BindTipsDialog.class).getWindow().getDecorView(), "br_bingTipCancel");
        shadowOf(Looper.getMainLooper()).idle();
        BindIdentifyDialog identify = shown(BindIdentifyDialog.class);
        View root = identify.getWindow().getDecorView();
        // The hidden cancel button shows that the real-name step is forced for this app id, so the
        // identity has to be submitted.
        assertEquals(View.GONE, view(root, "br_bindIdentifyCancel").getVisibility());
        type(root, "br_bindIdentifyName", "李四");
        type(root, "br_bindIdentifyNumber", "110101200001011234");
        click(root, "br_bindIdentifySubmit");
        // The result arrives only after the identity is submitted, and the last
        // /user/bind_identify request on the stub server holds the typed name.
        Wait.until(() -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("210:{") && results.get(0).contains("\"msg\":\"登录成功\""));
        assertEquals("李四", StubServer.last("/user/bind_identify").param("realName"));
    }

    /** A login on a second screen, after the first one's screen is gone, shows its progress on its own screen. */
    @Test
    public void progressOnTheLoginScreen() {
        Activity first = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ChannelPlatformSdk.signIn("p" + System.nanoTime(), "4");
        List<String> results = login(first, init(first, "1001"));
        Wait.until(() -> !results.isEmpty());
        // Finishing the first activity means the second login has to find its own live screen for
        // the progress dialog.
        first.finish();
        Activity second = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        List<String> again = login(second, init(second, "1001"));
        Wait.until(() -> !again.isEmpty());
        assertTrue(again.get(0), again.get(0).startsWith("210:"));
        Dialog progress = null;
        // The loop keeps the last WaitingDialog among all the shown dialogs, which is the one from
        // the second login.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            progress = dialog instanceof WaitingDialog ? dialog : progress;
        }
        // The dialog's context is a wrapper, so its base context is what gets compared with the
        // second activity.
        assertSame(second, ((ContextWrapper) progress.getContext()).getBaseContext());
    }

    /** The channel's cancel is 212; a refusal of the backend is 211 with its message. */
    @Test
    public void cancelAndRefusal() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Signing in with nulls makes the channel report a cancel, which the login passes on as
        // 212.
        ChannelPlatformSdk.signIn(null, null);
        List<String> results = login(game, init(game, "1001"));
        Wait.until(() -> !results.isEmpty());
        assertEquals("212:取消登录", results.get(0));
        ChannelPlatformSdk.signIn("r" + System.nanoTime(), "4");
        // A fresh setting with a wrong key is signed wrongly, so the backend refuses it and its
        // message comes back with 211.
        DaldaRaSdkSetting wrongKey = init(game, "1001");
        wrongKey.setAppKey("wrong");
        List<String> refused = login(game, wrongKey);
        Wait.until(() -> !refused.isEmpty());
        assertEquals("211:签名错误", refused.get(0));
    }
}
