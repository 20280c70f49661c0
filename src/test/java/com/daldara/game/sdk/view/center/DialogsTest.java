/*
 * Shows the SDK's dialogs on a fresh game activity, built before each test, and drives them
 * through views looked up by resource name with SbResUtils. The tests check which URLs the web
 * views load, which dialogs close on which action, and which codes and callbacks are reported.
 * They also check what is stored between dialogs: the bulletin's "not today" choice and the bind
 * tips' "don't show again" flag for each type.
 */
package com.daldara.game.sdk.view.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.bulletin.BulletinDialog;
import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.view.CommonWebView;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity game;

    @Before
    public void game() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * Runs pending main-looper tasks, so work posted by a click is finished before the asserts.
     */
    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Resolves the id name against the game activity's resources and finds that view inside the
     * given dialog.
     */
    private View view(Dialog dialog, String id) {
        return dialog.findViewById(SbResUtils.getId(game, id));
    }

    /** Portrait bulletin page with mode=1; "not today" is kept: the next one only reports close. */
    @Test
    public void bulletinNotToday() {
        // Orientation 1 is what adds mode=1 to the page URL asserted below.
        SdkManager.defaultSDK().getBoRanSdkSetting().setOrientation(1);
        int[] closed = {0};
        BulletinDialog bulletin = new BulletinDialog(game, "http://sdk.user.example/bulletin?appId=1001", () -> closed[0]++);
        bulletin.show();
        WebView page = (WebView) view(bulletin, "br_dialogBulletinContent");
        assertEquals("http://sdk.user.example/bulletin?appId=1001&mode=1", shadowOf(page).getLastLoadedUrl());
        ((CheckBox) view(bulletin, "br_dialogBulletinReshow")).setChecked(true);
        view(bulletin, "br_dialogBulletinClose").performClick();
        idle();
        assertFalse(bulletin.isShowing());
        assertEquals(1, closed[0]);
        BulletinDialog again = new BulletinDialog(game, "http://sdk.user.example/bulletin", () -> closed[0]++);
        again.show();
        assertFalse(again.isShowing());
        assertEquals(2, closed[0]);
    }

    @Test
    public void gameBulletinShowsThePageAndCloses() {
        GameBulletinDialog bulletin = new GameBulletinDialog(game, "http://sdk.user.example/bulletin");
        bulletin.show();
        // The cancel button's parent is the dialog's root layout, and its last child is the web
        // view showing the bulletin.
        LinearLayout root = (LinearLayout) view(bulletin, "br_gameBulletinCancel").getParent();
        CommonWebView page = (CommonWebView) root.getChildAt(root.getChildCount() - 1);
        assertEquals("http://sdk.user.example/bulletin", shadowOf(page).getLastLoadedUrl());
        view(bulletin, "br_gameBulletinCancel").performClick();
        assertFalse(bulletin.isShowing());
    }

    /** The decline dialog's links open the policy and the agreement at their addresses. */
    @Test
    public void declineDialogLinksOpenThePages() {
        // The decline dialog is built but never shown; its message text holds clickable spans, and
        // clicking each span opens a UserClauseDialog for its page.
        Spanned message = (Spanned) ((TextView) view(new ProTocol_not_Dialog(game, type -> { }), "brMessage")).getText();
        message.getSpans(0, message.length(), PrivacyPolicySpan.class)[0].onClick(null);
        assertEquals("http://sdk.user.example/agreement/privacy", pageUrl());
        message.getSpans(0, message.length(), UserAgreementSpan.class)[0].onClick(null);
        assertEquals("http://sdk.user.example/agreement/user", pageUrl());
    }

    /** The address the newest UserClauseDialog's page loaded. */
    private static String pageUrl() {
        UserClauseDialog page = (UserClauseDialog) ShadowDialog.getLatestDialog();
        // The web view is child 1 of the dialog's root layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl();
    }

    @Test
    public void optionalUpdateCanBeCancelled() {
        // The false flag makes the update optional, so back closes it, unlike the forced update in
        // PlatformInitTest.
        GameUpdateDialog update = new GameUpdateDialog(game, "http://sdk.user.example/download/1001.apk", false);
        update.show();
        update.onBackPressed();
        assertFalse(update.isShowing());
    }

    /** Exit reports 241 once; any other close reports 242. */
    @Test
    public void exitConfirm() {
        List<Integer> codes = new ArrayList<>();
        ExitConfirmDialog exit = new ExitConfirmDialog(game, (code, msg) -> codes.add(code));
        exit.show();
        // Submit on one dialog and cancel on another each give one code, in that order.
        view(exit, "br_exitGameSubmit").performClick();
        ExitConfirmDialog stay = new ExitConfirmDialog(game, (code, msg) -> codes.add(code));
        stay.show();
        view(stay, "br_exitGameCancel").performClick();
        idle();
        assertEquals(List.of(241, 242), codes);
    }

    /** The button opens the link in SDKActivity; "don't show again" is stored for its type; close is reported. */
    @Test
    public void bindTips() {
        boolean[] closed = {false};
        // Type 3 is the key the reshow choice is stored under; type 4 stays unset.
        BindTipsDialog tips = new BindTipsDialog(game, 3, "请绑定手机", "去绑定", "http://sdk.user.example/pages/bind", true, () -> closed[0] = true);
        tips.show();
        view(tips, "br_bindTipSubmit").performClick();
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://sdk.user.example/pages/bind", page.getStringExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL));
        ((CheckBox) view(tips, "br_bingTipReshow")).setChecked(true);
        assertTrue(UserCookies.getInstance(game).isNotShowTipsDialog(3));
        assertFalse(UserCookies.getInstance(game).isNotShowTipsDialog(4));
        // Cancel closes the dialog, and the close callback has run once the looper idles.
        view(tips, "br_bingTipCancel").performClick();
        idle();
        assertTrue(closed[0]);
    }
}
