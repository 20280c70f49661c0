/*
 * Drives the own-channel login screen end to end under Robolectric against a stub backend. Each
 * test builds a Unity game activity, has PlatformLogin start SDKActivity, builds that intent into
 * a real activity, then types and clicks into the shown LoginHomeDialog by view id. The game
 * listener's replies are collected as code:message strings, and Wait.until polls while the
 * asynchronous server calls complete. The first test registers by phone and then logs in from the
 * saved history; the second relies on an account saved by an earlier login, which logs in by
 * itself before the bind-phone and real-name steps. Both check what the stub server received.
 */
package com.daldara.game.sdk.view.center;

import static com.daldara.game.sdk.SdkTestSupport.click;
import static com.daldara.game.sdk.SdkTestSupport.platformLogin;
import static com.daldara.game.sdk.SdkTestSupport.init;
import static com.daldara.game.sdk.SdkTestSupport.shown;
import static com.daldara.game.sdk.SdkTestSupport.type;
import static com.daldara.game.sdk.SdkTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.data.LoginHistoryService;
import com.daldara.game.sdk.data.bean.LoginHistory;
import com.daldara.game.sdk.platform.PlatformLogin;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.widget.SelectHistoriesUserDialog;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.DaldaraBackend;
import stubserver.StubServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class LoginHomeDialogTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; the tests send their requests to this stub and read back
        // what it last received through StubServer.last.
        StubServer.start();
    }

    private static String phone() {
        // Builds an 11-digit number from 13 plus the low nine decimal digits of nanoTime,
        // zero-padded by %09d, so runs against the same stub get an unregistered phone; e.g.
        // nanoTime 5000000123456 gives 123456, padded to 000123456, so the phone is 13000123456.
        return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
    }

    /** The game's own-channel login: PlatformLogin opens SDKActivity position 1 with LoginHomeDialog. */
    private static View openLogin(Activity game, String appId, List<String> results) {
        // Each listener call is appended as code:message, so later steps wait on the list's size
        // to know that another reply arrived.
        new PlatformLogin(game, init(game, appId), null, (code, msg) -> results.add(code + ":" + msg)).platformLogin(false);
        // Under Robolectric the started activity is only recorded on the shadow, so the intent is
        // taken here and built by hand; setup runs it to resumed, which shows the dialog.
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Position 1 is the login screen; getIntExtra defaults to 0, so a missing extra also fails
        // here.
        assertEquals(1, intent.getIntExtra("KEY_POSITION", 0));
        Robolectric.buildActivity(SDKActivity.class, intent).setup();
        // The dialog's decor view is the root that the id-based type, click and view helpers
        // search.
        return shown(LoginHomeDialog.class).getWindow().getDecorView();
    }

    private static void sendCode(View root, String phone) {
        type(root, "br_verifyPhoneAccount", phone);
        click(root, "br_verifyPhoneRequest");
        // the 60 s cooldown starts once the code is sent
        Wait.until(() -> !view(root, "br_verifyPhoneRequest").isEnabled());
        // Reads back the code the stub backend holds for this phone instead of receiving a real
        // SMS.
        type(root, "br_verifyPhoneNumber", DaldaraBackend.sentSms(phone));
    }

    /** Job 1: phone registration logs in (210, history, account); then account login from the history picker. */
    @Test
    public void phoneRegistrationThenAccountLogin() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        View root = openLogin(game, "1001", results);
        // Switches from account login to the register form, where the phone fields used next live.
        click(root, "br_accountLoginRegister");
        String phone = phone();
        sendCode(root, phone);
        type(root, "br_phoneLoginPassword", "secret123");
        ((CheckBox) view(root, "br_phoneLoginAgree")).setChecked(true);
        click(root, "br_phoneLoginRegister");
        Wait.until(() -> !results.isEmpty());
        // 210 is the success code and the message carries the user JSON, whose userId starts with
        // tr; the whole string is passed as the assertion message so a failure shows it.
        assertTrue(results.get(0), results.get(0).startsWith("210:") && results.get(0).contains("\"userId\":\"tr"));
        // The password does not reach the server as typed in the userTemp parameter.
        assertNotEquals("secret123", StubServer.last("/v2/register/auth_phone").param("userTemp"));
        assertEquals(phone, UserCookies.getInstance(game).getAccount());
        LoginHistory history = new LoginHistoryService(game).findByAccount(phone);
        // The saved history holds the password encrypted with authcode keyed by the device id;
        // decoding with the same key must give back the typed password, which the history picker
        // later refills.
        assertEquals("secret123", new MD5Decode().authcodeDecode(history.getPassword(), Utils.getInstance().getDeviceId(game)));

        // again without auto login: a wrong password is refused (211), the saved account logs in
        Intent again = new Intent(game, SDKActivity.class).putExtra("KEY_POSITION", 1).putExtra("KEY_IS_NOT_AUTO_LOGIN", true);
        // KEY_IS_NOT_AUTO_LOGIN stops the saved account from logging in by itself, so the manual
        // form shows, prefilled with the last account.
        SDKActivity screen = Robolectric.buildActivity(SDKActivity.class, again).setup().get();
        root = shown(LoginHomeDialog.class).getWindow().getDecorView();
        assertEquals(phone, ((TextView) view(root, "br_accountLoginAccount")).getText().toString());
        type(root, "br_accountLoginPassword", "wrongpass");
        click(root, "br_accountLoginSubmit");
        // results is the same list openLogin filled, so its second entry is this screen's reply.
        Wait.until(() -> results.size() == 2);
        assertEquals("211:账号或密码错误", results.get(1));
        click(root, "br_accountLoginHistory");
        SelectHistoriesUserDialog picker = shown(SelectHistoriesUserDialog.class);
        ListView list = (ListView) view(picker.getWindow().getDecorView(), "br_selectAccountList");
        // performItemClick needs a row view, so one is made from the adapter for the first history
        // entry.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Runs the posted main-looper work so the picked account fills the form before the
        // password field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("secret123", ((EditText) view(root, "br_accountLoginPassword")).getText().toString());
        click(root, "br_accountLoginSubmit");
        Wait.until(() -> results.size() == 3);
        assertTrue(results.get(2).startsWith("210:"));
        assertEquals(phone, StubServer.last("/v2/login").param("account"));
        // the password, tokens and ID numbers go to the user server over TLS
        assertTrue(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN).startsWith("https://sdk.user.example/"));
        // A successful login finishes the SDK screen.
        assertTrue(screen.isFinishing());
    }

    /** Job 4: the saved account logs in by itself, then the bind-phone prompt, BindPhoneView and the forced real name. */
    @Test
    public void autoLoginThenBindPhoneAndRealName() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // A first login on game 1001 saves an auto-prefixed account, which the login for game 1002
        // then finds.
        assertTrue(platformLogin(game, "1001", "auto" + System.nanoTime()).get(0).startsWith("210:"));
        String account = UserCookies.getInstance(game).getAccount();
        List<String> results = new ArrayList<>();
        View root = openLogin(game, "1002", results);
        assertTrue(((TextView) view(root, "br_autoLoginAccount")).getText().toString().contains(account));
        // Lets four seconds of main-looper time pass so the delayed work of the auto-login view
        // runs and sends /v2/login without a click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The bind-phone prompt is detected by its submit button appearing in the same decor view.
        Wait.until(() -> view(root, "br_bindPhoneTipSubmit") != null);
        assertEquals(account, StubServer.last("/v2/login").param("account"));
        click(root, "br_bindPhoneTipSubmit");
        String phone = phone();
        sendCode(root, phone);
        // After the code is sent, the request button shows a countdown text ending in 秒后重试.
        assertTrue(((TextView) view(root, "br_verifyPhoneRequest")).getText().toString().endsWith("秒后重试"));
        click(root, "br_bindPhoneSubmit");
        Wait.until(() -> view(root, "br_bindIdentifySubmit") != null);
        // Binding sends the new phone to /user/bind_phone/auth, after which the real-name form
        // appears.
        assertEquals(phone, StubServer.last("/user/bind_phone/auth").param("phone"));
        // game 1002 forces the real name: no cancel
        assertEquals(View.GONE, view(root, "br_bindIdentifyCancel").getVisibility());
        // the code's own checks: a bad ID number is not sent
        type(root, "br_bindIdentifyName", "张三");
        // Five digits fail the client-side ID check, so a toast shows and no request carries that
        // number.
        type(root, "br_bindIdentifyNumber", "12345");
        click(root, "br_bindIdentifySubmit");
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // Scans all requests the stub received so far to prove the bad number was not sent.
        assertTrue(StubServer.requests().stream().noneMatch(r -> "12345".equals(r.param("identify"))));
        // An 18-character number ending in X passes the client check and is submitted.
        type(root, "br_bindIdentifyNumber", "11010119900101123X");
        click(root, "br_bindIdentifySubmit");
        // The game listener's 210 comes after the real-name form is submitted.
        Wait.until(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("210:"));
        assertNotNull(StubServer.last("/user/bind_identify"));
    }
}
