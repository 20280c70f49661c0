/*
 * Drives SplashActivity under Robolectric against a stub HTTP server and checks three start-up
 * paths: consenting to the agreement hands over to the game screen, declining shows a confirmation
 * that leads back to the agreement, and a stored splash picture replaces the placeholder once
 * loaded. The tests read dialogs from ShadowDialog's latest-dialog record, find views by resource
 * name through SbResUtils, and move time forward by idling the main looper instead of sleeping.
 */
package com.daldara.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.util.UtilSharedPreferences;
import com.daldara.game.sdk.view.CommonWebView;
import com.daldara.game.sdk.view.center.ProTocolDialog;
import com.daldara.game.sdk.view.center.ProTocol_not_Dialog;
import com.daldara.game.sdk.view.center.UserClauseDialog;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, before any activity is built, so network calls made during
        // setup have a server to reach.
        StubServer.start();
    }

    /**
     * Resolves the id by name through SbResUtils, then searches that dialog's view tree.
     */
    private static View view(Dialog dialog, String id) {
        return dialog.findViewById(SbResUtils.getId(dialog.getContext(), id));
    }

    /** BR_ProFlag and no consent: the agreement shows; its link opens the page; accept hands over to the game. */
    @Test
    public void agreementAcceptedOpensTheGame() {
        // setup() runs create, start and resume, so by the time it returns the agreement dialog
        // must already be showing.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof ProTocolDialog && agreement.isShowing());

        TextView message = (TextView) view(agreement, "brMessage");
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        // Clicking the first link span opens the clause page as a new dialog, which becomes the
        // latest one.
        links[0].onClick(message);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof UserClauseDialog && page.isShowing());
        // The page's web view is found by walking the dialog's view tree, and its last loaded URL
        // is compared with the expected agreement address.
        assertEquals("http://sdk.user.example/agreement/user", shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
        page.dismiss();

        view(agreement, "brPositive").performClick();
        // Acceptance is recorded as "1" in shared preferences before any navigation is checked.
        assertEquals("1", UtilSharedPreferences.getInstance(splash).getProToCel());
        // The hand-over is not immediate, so the main looper is advanced 1.5 s before looking for
        // the started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("brsdk.MAIN", next.getAction());
        // The intent's action is resolved through the package manager to check which activity
        // would receive it.
        assertEquals(UnityPlayerActivity.class.getName(),
                splash.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertTrue(splash.isFinishing());
        // the game's screen opens (the start command prints its action)
        Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
    }

    /** Decline opens the confirmation; its confirm goes back to the agreement (quit is not pressed: it exits). */
    @Test
    public void declineAsksAgainAndConfirmGoesBack() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        view(ShadowDialog.getLatestDialog(), "brNegative").performClick();
        Dialog notDialog = ShadowDialog.getLatestDialog();
        assertTrue(notDialog instanceof ProTocol_not_Dialog && notDialog.isShowing());
        // Confirm closes the confirmation and shows the agreement again, checked below as the
        // latest dialog.
        view(notDialog, "brPositive").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProTocolDialog);
        assertFalse(notDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Even after the same 1.5 s as the accept path, declining starts no activity.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    /** BR_isSkipSplash: the placeholder shows while the stored splash picture loads, then the picture. */
    @Test
    public void storedSplashPictureLoadsOverThePlaceholder() {
        // Both splash URLs are stored before the activity is built, so its start-up sees them.
        UtilSharedPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .saveSplashPicUrl("http://sdk.user.example/static/splash_p.png", "http://sdk.user.example/static/splash_h.png");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = splash.findViewById(SbResUtils.getId(splash, "br_initViewBackground"));
        assertEquals(View.VISIBLE, image.getVisibility());
        // Before the download finishes, the image still shows the br_init_logo_p placeholder
        // drawable.
        assertEquals(SbResUtils.getDrawableId(splash, "br_init_logo_p"), shadowOf(image.getDrawable()).getCreatedFromResId());
        // Volley's ImageLoader delivers after a 100 ms batch delay
        Wait.until(() -> {
            // Each poll advances the looper by 100 ms so queued image deliveries can run;
            // Wait.until repeats until a bitmap is set.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() instanceof BitmapDrawable;
        });
    }

    /**
     * Depth-first search returning the first CommonWebView met, or null when the tree holds none.
     */
    static CommonWebView findWebView(View view) {
        if (view instanceof CommonWebView) {
            return (CommonWebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CommonWebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
