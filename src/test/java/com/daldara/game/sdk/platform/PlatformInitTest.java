/*
 * Covers PlatformInit.initPlatform. It shows an init SdkDialog, posts /init to the stub server,
 * stores the answer in InitDataContainer and the shared preferences, closes the dialog, and then
 * calls the completion callback. App id 1001 gets a normal answer, and 1002 gets a forced update.
 * A wrong app key gets a refusal, and the callback is not called after it. When the platform SDK
 * has its own splash page, the init dialog appears only after the platform reports code 1 through
 * the listener it was given at init.
 */
package com.daldara.game.sdk.platform;

import static com.daldara.game.sdk.SdkTestSupport.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.util.UtilSharedPreferences;
import com.daldara.game.sdk.view.center.GameUpdateDialog;
import com.daldara.game.sdk.widget.SdkDialog;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class PlatformInitTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** /init fills the init data and the splash URLs, closes the init screen, then init completes. */
    @Test
    public void initPostsInitAndCompletes() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        boolean[] done = {false};
        // Passing null as the platform SDK means there is no channel adapter, so there is no
        // platform splash page to wait for.
        new PlatformInit(game, setting("1001"), null).initPlatform(() -> done[0] = true);
        // Idling the main looper lets the posted dialog show before its state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog initDialog = ShadowDialog.getLatestDialog();
        assertTrue(initDialog instanceof SdkDialog && ShadowDialog.getShownDialogs().contains(initDialog));
        Wait.until(() -> done[0]);
        assertFalse(initDialog.isShowing());
        StubServer.Request request = StubServer.last("/init");
        assertEquals("1001", request.param("appId"));
        // Only the sign's length is checked, since its value depends on the app key.
        assertEquals(32, request.param("sign").length());
        assertEquals("http://sdk.user.example/bulletin?appId=1001", InitDataContainer.getInstance().getBulletinUrl());
        assertEquals("http://sdk.user.example/agreement/user", InitDataContainer.getInstance().getLoginProtocolUrl());
        // getSplashPicUrl(false) returns the splash URL that was stored from the /init answer.
        assertEquals("http://sdk.user.example/static/splash_h.png", UtilSharedPreferences.getInstance(game).getSplashPicUrl(false));
        assertFalse(InitDataContainer.getInstance().isForceUpdate());
    }

    /** A forced update opens GameUpdateDialog, which can't be cancelled and opens the download in the browser. */
    @Test
    public void forcedUpdateOpensTheUpdateDialog() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        boolean[] done = {false};
        new PlatformInit(game, setting("1002"), null).initPlatform(() -> done[0] = true);
        Wait.until(() -> done[0]);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof GameUpdateDialog && update.isShowing());
        // Back does not close a forced update dialog; clicking submit then starts an ACTION_VIEW
        // intent for the download URL from the /init answer.
        update.onBackPressed();
        assertTrue(update.isShowing());
        update.findViewById(SbResUtils.getId(game, "br_gameUpdateSubmit")).performClick();
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://sdk.user.example/download/1002.apk", browser.getDataString());
    }

    /** A bad sign is refused: init does not complete. */
    @Test
    public void refusedInitDoesNotComplete() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        DaldaRaSdkSetting setting = setting("1001");
        setting.setAppKey("wrong");
        boolean[] done = {false};
        new PlatformInit(game, setting, null).initPlatform(() -> done[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog initDialog = ShadowDialog.getLatestDialog();
        // Waiting for the dialog to close makes sure the refusal has been handled before done is
        // checked.
        Wait.until(() -> !initDialog.isShowing());
        assertFalse(done[0]);
    }

    /** A platform with its own splash page: the init screen waits for the platform's code 1. */
    @Test
    public void platformSplashPageWaitsForCodeOne() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // This adapter reports a splash page and keeps the listener PlatformInit passes to it, so
        // the test can play the platform's part.
        TestPlatformSdk platform = new TestPlatformSdk(true, null);
        boolean[] done = {false};
        new PlatformInit(game, setting("1001"), platform).initPlatform(() -> done[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog exists yet: the init screen waits while the platform's splash is pending.
        assertNull(ShadowDialog.getLatestDialog());
        // Code 1 through the kept listener ends the platform's splash; the init dialog then shows,
        // and init completes as in the first test.
        platform.listener.callBack(1, "", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SdkDialog);
        Wait.until(() -> done[0]);
    }
}
