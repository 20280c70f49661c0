/*
 * Runs the account jobs a Unity game calls and watches three outputs. The first is messages sent
 * back to the game, read with messages(name). The second is activities started from the
 * application, read from Robolectric's started-activity queue. The third is dialogs, read with
 * ShadowDialog.getLatestDialog. The stub server and ZhuyueLoginBackend supply accounts and SMS
 * codes and record each request. next() and web() remove queued intents in order, so each click
 * that opens a page needs exactly one read after it.
 */
package com.zendalia.chal_zhuyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.ZhuyueSession.awaitToast;
import static testsupport.ZhuyueSession.loginWithPassword;
import static testsupport.ZhuyueSession.messages;
import static testsupport.ZhuyueSession.open;
import static testsupport.ZhuyueSession.passwordScreen;
import static testsupport.ZhuyueSession.startGame;
import static testsupport.ZhuyueSession.text;
import static testsupport.ZhuyueSession.tick;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvario.zhuyuesdk.ZhuyueSDKUtils;
import com.zendalia.chal_zhuyue.login.ZYCodeLoginAct;
import com.zendalia.chal_zhuyue.login.ZYSetPasWordAct;
import com.zendalia.chal_zhuyue.login.ZYSetPasWordDialog;
import com.zendalia.chal_zhuyue.login.ZYSetPasWordSureDialog;
import com.zendalia.chal_zhuyue.login.ZYUserCenterDialog;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.ZhuyueLoginBackend;
import testsupport.Wait;
import zyzhuyue.gamesdk.R;

/** The account jobs, each started the way Unity starts it: ZhuyueActivity, setCallback, then the static call. */
@RunWith(RobolectricTestRunner.class)
public class ZYAccountTest {
    /**
     * The base customer-service page. The user centre and helper add the user's JSON fields as a
     * query string, and some buttons open it bare.
     */
    private static final String CUSTOMER = "https://static.sdkhost.example/sdkhost/sdkhost-customer.html";
    /**
     * Set by startGame before each test and used as the Context for reading shared preferences.
     */
    private Activity game;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void unity() {
        game = startGame();
    }

    @Test
    public void logoutClearsTokensAndNextLoginAsksForCode() {
        login("13900002001");
        ZhuyueSDKUtils.logout();
        Wait.until(() -> !messages("login_out").isEmpty());
        // The default "x" makes these checks fail if the key is missing; only a stored empty
        // string passes.
        assertEquals("", ZYSPUtils.getString(game, ZYSPUtils.IDTOKEN, "x"));
        assertEquals("", ZYSPUtils.getString(game, ZYSPUtils.REFRESHTOKEN, "x"));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // The loop above empties the started-activity queue, so next() sees only what showLogin
        // starts. After logout that must be the SMS-code screen.
        ZhuyueSDKUtils.showLogin();
        assertEquals(ZYCodeLoginAct.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void quit() {
        ZhuyueSDKUtils.sdkQuit();
        // Quitting only has to produce a quit message to the game.
        Wait.until(() -> !messages("quit").isEmpty());
    }

    @Test
    public void userCenterButtonsThenChangePassword() {
        String phone = "13900002003";
        login(phone);
        Dialog center = userCenter("{\"user_id\":\"100123\",\"user_name\":\"hero\"}");
        // The account line masks the phone: 13900002003 becomes "139" + "****" + "2003".
        assertEquals("139****2003", ((TextView) center.findViewById(R.id.tv_user_account)).getText().toString());
        // A second open within two seconds must not create a new dialog; after tick(100) the
        // latest dialog is still the same instance.
        ZhuyueSDKUtils.showUserCenter("");
        tick(100);
        assertSame(center, ShadowDialog.getLatestDialog());

        // Each link queues a ZYWebViewAct, and web() removes its intent and returns the webUrl
        // extra.
        center.findViewById(R.id.tv_agreement).performClick();
        assertEquals("https://static.sdkvendor.example/sdk/sdk-policy-user.html", web());
        center.findViewById(R.id.tv_privacy).performClick();
        assertEquals("https://static.sdkvendor.example/sdk/sdk-privacy.html", web());
        // This link reacts to a finger release, so touch sends down and then up. Its URL carries
        // user_id and user_name from the JSON.
        touch(center.findViewById(R.id.tv_tj_customer));
        assertEquals(CUSTOMER + "?user_id=100123&user_name=hero", web());
        center.findViewById(R.id.tv_question).performClick();
        assertEquals(CUSTOMER, web());
        center.findViewById(R.id.tv_delete_user).performClick();
        assertEquals(CUSTOMER, web());

        View change = center.findViewById(R.id.tv_tj_changeuser);
        change.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        change.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -50, -50, 0)); // lifted off the button
        tick(1000);
        // The release outside the button's bounds must not log out, even after a second has
        // passed.
        assertTrue(messages("login_out").isEmpty());
        assertTrue(center.isShowing());
        // A real release logs out, hides the main panel, clears the stored user number, and
        // dismisses the dialog a second later.
        touch(change);
        Wait.until(() -> !messages("login_out").isEmpty());
        assertEquals(View.GONE, center.findViewById(R.id.rl_user_center_main).getVisibility());
        assertEquals("", ZYSPUtils.getString(game, ZYSPUtils.USERNUMBER, "x"));
        tick(1000);
        assertFalse(center.isShowing());

        // Logs back in, and userCenter("") then sleeps past the two-second guard left by the
        // earlier open.
        loginWithPassword(phone, "abc123");
        center = userCenter("");
        // Edit-password replaces the user centre with ZYSetPasWordDialog.
        touch(center.findViewById(R.id.tv_tj_edit_password));
        Dialog set = ShadowDialog.getLatestDialog();
        assertTrue(set instanceof ZYSetPasWordDialog);
        assertFalse(center.isShowing());
        type(set.findViewById(R.id.et_number), phone);
        set.findViewById(R.id.tv_Verification_code).performClick();
        // The code is made by the stub backend, so the test waits until one is recorded for the
        // phone before typing it.
        Wait.until(() -> ZhuyueLoginBackend.smsCode(phone) != null);
        type(set.findViewById(R.id.et_password_one), ZhuyueLoginBackend.smsCode(phone));
        set.findViewById(R.id.btn_next_step).performClick();
        // A correct code replaces this dialog with the confirm dialog.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ZYSetPasWordSureDialog);
        Dialog sure = ShadowDialog.getLatestDialog();
        type(sure.findViewById(R.id.et_password_two), "new789");
        type(sure.findViewById(R.id.et_repassword), "new789");
        sure.findViewById(R.id.btn_commit).performClick();
        Wait.until(() -> !messages("login_out").isEmpty());
        assertFalse(sure.isShowing());
        // Committing logs out, closes the dialog and sends the new password as passwd.
        assertEquals("new789", StubServer.last("/passport/passwd_recovery").param("passwd"));
    }

    @Test
    public void forgotPasswordRecoversAndLogsOut() {
        String phone = "13900002005";
        ZhuyueLoginBackend.addAccount(phone, "old123", 1, 1);
        // The forget-password link on the password screen opens ZYSetPasWordAct.
        passwordScreen().findViewById(R.id.tv_forgetPassword).performClick();
        ZYSetPasWordAct set = open(ZYSetPasWordAct.class);
        type(set.findViewById(R.id.et_number), phone);
        set.findViewById(R.id.tv_Verification_code).performClick();
        Wait.until(() -> ZhuyueLoginBackend.smsCode(phone) != null);
        type(set.findViewById(R.id.et_password_one), "1");
        // "1" is not the issued code, so the code-error toast appears and step one stays shown.
        set.findViewById(R.id.btn_next_step).performClick();
        awaitToast(text(R.string.zy_msg_code_error));
        type(set.findViewById(R.id.et_password_one), ZhuyueLoginBackend.smsCode(phone));
        set.findViewById(R.id.btn_next_step).performClick();
        // The real code swaps step one for step two.
        Wait.until(() -> set.findViewById(R.id.rl_step_two).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, set.findViewById(R.id.rl_step_one).getVisibility());

        // Each row holds a password, its repeat, and the name of the string resource whose toast
        // must appear. The rows are empty, mismatched, three characters, and letters without a
        // digit.
        String[][] refused = {{"", "", "zy_password_is_null"}, {"abc123", "abc124", "zy_input_is_not_same"},
                {"ab1", "ab1", "zy_password_must_more_than_six"}, {"abcdefg", "abcdefg", "zy_password_must_include_number_letters"}};
        for (String[] r : refused) {
            type(set.findViewById(R.id.et_password_two), r[0]);
            type(set.findViewById(R.id.et_repassword), r[1]);
            set.findViewById(R.id.btn_commit).performClick();
            // The resource id is resolved from its name at runtime so the table can hold plain
            // strings.
            int id = set.getResources().getIdentifier(r[2], "string", set.getPackageName());
            assertEquals(text(id), ShadowToast.getTextOfLatestToast());
        }
        // "new456" has six characters with letters and digits, so it passes every rule. Recovery
        // logs out, finishes the screen, and the new password then works for login.
        type(set.findViewById(R.id.et_password_two), "new456");
        type(set.findViewById(R.id.et_repassword), "new456");
        set.findViewById(R.id.btn_commit).performClick();
        Wait.until(() -> !messages("login_out").isEmpty());
        assertTrue(set.isFinishing());
        loginWithPassword(phone, "new456");
    }

    @Test
    public void webPages() {
        ZhuyueSDKUtils.showPrivacy();
        // showPrivacy opens the host privacy page in the web screen.
        assertEquals("https://static.sdkhost.example/sdkhost/sdkhost-privacy.html", web());
        ZhuyueSDKUtils.showWebview("https://static.example/policy/privacy.html");
        Intent intent = next();
        // Building the web screen from the queued intent shows that the given URL actually reaches
        // the WebView.
        ZYWebViewAct page = Robolectric.buildActivity(ZYWebViewAct.class, intent).setup().get();
        assertEquals("https://static.example/policy/privacy.html",
                shadowOf((WebView) page.findViewById(R.id.zy_webview)).getLastLoadedUrl());
    }

    @Test
    public void helperOpensCustomerServiceForTheUser() {
        ZhuyueSDKUtils.showHelper("{\"user_id\":\"100456\",\"user_name\":\"张三\",\"vip_level\":\"3\"}");
        Uri page = Uri.parse(web());
        // With the query removed, only the customer base page must be left.
        assertEquals(CUSTOMER, page.buildUpon().clearQuery().build().toString());
        // getQueryParameter decodes percent-encoding, so the values compare equal to the JSON
        // input, the non-ASCII name included.
        assertEquals("100456", page.getQueryParameter("user_id"));
        assertEquals("张三", page.getQueryParameter("user_name"));
        assertEquals("3", page.getQueryParameter("vip_level"));
        // Only fields present in the JSON become parameters.
        assertNull(page.getQueryParameter("nick_name"));
    }

    // ---- helpers ----

    /** A password login through the SDK's own screens, up to the game's login message. */
    private static void login(String phone) {
        // The account must exist in the backend before the password screens can log in with it.
        ZhuyueLoginBackend.addAccount(phone, "abc123", 1, 1);
        loginWithPassword(phone, "abc123");
    }

    /** Opens the user centre from Unity, past the 2 s guard of an earlier open (it reads the wall clock). */
    private static Dialog userCenter(String json) {
        try {
            // A real sleep is used because the guard reads the wall clock; 2100 ms leaves a 100 ms
            // margin. An interrupt becomes an AssertionError, so no checked exception is declared.
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ZhuyueSDKUtils.showUserCenter(json);
        // Waits for a user-centre dialog that is also showing, not just any latest dialog.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof ZYUserCenterDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The buttons act on the finger's release. */
    private static void touch(View v) {
        // Both events are at (0,0), inside the view, so the up event counts as a release on the
        // button.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The address of the next web page the SDK opens. */
    private static String web() {
        Intent intent = next();
        // Fails if the next started activity is anything other than the web screen.
        assertEquals(ZYWebViewAct.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("webUrl");
    }

    private static Intent next() {
        Intent[] hit = new Intent[1];
        // Polls the application's started-activity queue; each call removes the intent it returns.
        Wait.until(() -> (hit[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return hit[0];
    }

    private static void type(View field, String text) {
        ((EditText) field).setText(text);
    }
}
