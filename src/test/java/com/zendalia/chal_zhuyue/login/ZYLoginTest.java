/*
 * Runs the login jobs the way Unity drives them, against the stub server and ZhuyueLoginBackend.
 * account() creates backend accounts under unique names. ZhuyueSession helpers open screens, read
 * toasts and collect game messages. Most flows end in assertLogin, which needs exactly one
 * successful login message and a stored pay token that belongs to the same user.
 * UnityPlayer.messages is static, so tests clear it before any step whose messages they count.
 */
package com.zendalia.chal_zhuyue.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.ZhuyueSession.awaitToast;
import static testsupport.ZhuyueSession.messages;
import static testsupport.ZhuyueSession.open;
import static testsupport.ZhuyueSession.passwordScreen;
import static testsupport.ZhuyueSession.sendPasswordForm;
import static testsupport.ZhuyueSession.showLogin;
import static testsupport.ZhuyueSession.startGame;
import static testsupport.ZhuyueSession.text;
import static testsupport.ZhuyueSession.tick;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvario.zhuyuesdk.ZhuyueSDKUtils;
import com.unity3d.player.UnityPlayer;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.sdk.ZhuyueSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import stubserver.ZhuyueLoginBackend;
import testsupport.Wait;
import zyzhuyue.gamesdk.R;

/** The login jobs, each started the way Unity starts it: ZhuyueActivity, setCallback, showLogin. */
@RunWith(RobolectricTestRunner.class)
public class ZYLoginTest {
    /**
     * Static so that names stay unique across every test in the class: player1, player2, and so
     * on.
     */
    private static int accounts;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void unity() {
        startGame();
    }

    @Test
    public void smsCodeLogin() throws Exception {
        String phone = "13900001111";
        ZYCodeLoginAct login = showLogin();
        EditText number = login.findViewById(R.id.et_number);
        // "12345" is not a valid phone number, so the first click must give the wrong-number
        // toast.
        number.setText("12345");
        click(login, R.id.btn_login);
        assertEquals(text(R.string.zy_please_right_phone_number), ShadowToast.getTextOfLatestToast());
        number.setText(phone);
        // clickAgain waits out the double-click guard. With the agreement still unticked, this
        // click gives the agreement toast.
        clickAgain(login, R.id.btn_login);
        assertEquals(text(R.string.zy_read_blow_agreement), ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_cb_agreement).performClick();
        clickAgain(login, R.id.btn_login);
        // With the agreement ticked, the click requests an SMS code and opens the code-input
        // screen.
        ZYInputCodeAct input = open(ZYInputCodeAct.class);
        assertEquals(phone, StubServer.last("/passport/smscode").param("phonenumber"));
        TextView reget = input.findViewById(R.id.tv_reget);
        tick(1000);
        // Resend is disabled one second after the screen opens and enabled after a further 60
        // seconds.
        assertFalse(reget.isEnabled());
        tick(60000);
        assertTrue(reget.isEnabled());
        String first = ZhuyueLoginBackend.smsCode(phone);
        reget.performClick();
        // Resending issues a new code, so the test waits until the backend's code differs from the
        // first one.
        Wait.until(() -> !first.equals(ZhuyueLoginBackend.smsCode(phone)));
        String code = ZhuyueLoginBackend.smsCode(phone);
        // The code view is a composite, and codeBox returns the first EditText inside it.
        EditText box = codeBox(input.findViewById(R.id.vciv_code));
        // The superseded code must be refused with a toast and no login message.
        box.setText(first);
        awaitToast(text(R.string.zy_sms_error));
        assertTrue(messages("login").isEmpty());
        box.setText(code);
        ZYtimeCountAct count = open(ZYtimeCountAct.class);
        // The new code opens the countdown, which shows the masked phone: "139" + "****" + "1111".
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), ((TextView) count.findViewById(R.id.tv_change_user2)).getText().toString());
        assertLogin();
    }

    @Test
    public void passwordLogin() throws Exception {
        String name = account(1, 1);
        ZYPasWordLoginAct pwd = passwordScreen();
        type(pwd, R.id.et_number, name);
        type(pwd, R.id.et_password, "wrong99");
        pwd.findViewById(R.id.tv_cb_agreement).performClick();
        click(pwd, R.id.btn_login);
        // A wrong password gives the error toast and sends nothing to the game.
        awaitToast(text(R.string.zy_account_or_password_error));
        assertTrue(messages("login").isEmpty());
        type(pwd, R.id.et_password, "abc123");
        clickAgain(pwd, R.id.btn_login);
        open(ZYtimeCountAct.class);
        assertLogin();
    }

    @Test
    public void autoLoginExpiredAndSwitchAccount() throws Exception {
        // After one full login, showLogin goes straight to the countdown and logs in again.
        login(account(1, 1));
        UnityPlayer.messages.clear();
        ZhuyueSDKUtils.showLogin();
        open(ZYtimeCountAct.class);
        assertLogin();

        Activity ctx = ZhuyueSDK.getInstance().getContext();
        // A refresh token the backend never issued makes the automatic login fail after the
        // countdown. It shows the expired toast, falls back to code login, and sends no login
        // message.
        ZYSPUtils.putString(ctx, ZYSPUtils.REFRESHTOKEN, "rt-never-issued");
        UnityPlayer.messages.clear();
        ZhuyueSDKUtils.showLogin();
        open(ZYtimeCountAct.class);
        tick(1500);
        awaitToast(text(R.string.zy_local_userinfo_Expired));
        open(ZYCodeLoginAct.class);
        assertTrue(messages("login").isEmpty());

        ZhuyueSDKUtils.showLogin();
        ZYtimeCountAct count = open(ZYtimeCountAct.class);
        // Switch account clears the stored refresh token and user number, finishes the countdown
        // and opens code login.
        count.findViewById(R.id.tv_change).performClick();
        open(ZYCodeLoginAct.class);
        assertEquals("", ZYSPUtils.getString(ctx, ZYSPUtils.REFRESHTOKEN, "x"));
        assertEquals("", ZYSPUtils.getString(ctx, ZYSPUtils.USERNUMBER, "x"));
        assertTrue(count.isFinishing());
    }

    @Test
    public void realNameThenSilentLogin() throws Exception {
        // Logging in to this account leads to the real-name screen instead of the countdown.
        sendPasswordForm(account(0, 1), "abc123");
        ZYRealnameActivity real = open(ZYRealnameActivity.class);
        type(real, R.id.et_realname, "张三");
        // "123456" fails the card-number format check before anything is sent.
        type(real, R.id.et_realname_number, "123456");
        click(real, R.id.tv_submmit);
        assertEquals(text(R.string.zy_input_right_card_number), ShadowToast.getTextOfLatestToast());
        // This number passes the format check but is refused, which gives the certification-failed
        // toast.
        type(real, R.id.et_realname_number, "11010120150307123X");
        click(real, R.id.tv_submmit);
        assertEquals(text(R.string.zy_certifited_failed), ShadowToast.getTextOfLatestToast());
        // The accepted number finishes the screen, is sent as idcode to bindidcard, and completes
        // the login.
        type(real, R.id.et_realname_number, "110101199003071233");
        click(real, R.id.tv_submmit);
        Wait.until(real::isFinishing);
        assertEquals("110101199003071233", StubServer.last("/passport/bindidcard").param("idcode"));
        assertLogin();
    }

    @Test
    public void minorIsBlockedUnlessAllowed() throws Exception {
        login(account(2, 1));
        UnityPlayer.messages.clear();
        // Clears the signed-in user so that the next password login starts fresh.
        ZhuyueSDK.getInstance().clearUserInfo();
        sendPasswordForm(account(2, 0), "abc123");
        // This account is routed to the minority screen, and two seconds later there is still no
        // login message.
        ZYMinorityActivity minor = open(ZYMinorityActivity.class);
        assertNotNull(minor.findViewById(R.id.tv_submmit));
        tick(2000);
        assertTrue(messages("login").isEmpty());
    }

    @Test
    public void closeLoginAndCancel() throws Exception {
        ZYCodeLoginAct login = showLogin();
        // ZYCodeLoginAct hides iv_back itself (setVisibility(GONE)); its listener is the close path.
        login.findViewById(R.id.iv_back).performClick();
        // The back icon's listener sends closeLogin and finishes the screen.
        Wait.until(() -> !messages("closeLogin").isEmpty());
        assertTrue(login.isFinishing());
        // A callback with status 0 reaches the game as a login message with status 0 and an empty
        // uid.
        ZhuyueSDK.getInstance().loginCallBack(0, "", "");
        JSONObject cancel = messages("login").get(0);
        assertEquals(0, cancel.getInt("status"));
        assertEquals("", cancel.getJSONObject("data").getString("uid"));
    }

    @Test
    public void channelSigninRefusals() throws Exception {
        String name = account(1, 1);
        login(name);
        // A single real login provides the openid and idtoken that each refusal below replays
        // through channeLogin.
        StubServer.Request signin = StubServer.last("/passport/channel_signin");
        // codes[i] pairs with texts[i]. A 0 in texts means the expected toast is a literal string
        // and not a resource.
        int[] codes = {200, 14, 10, 20, 100, 105, 205, 115, 110, 120, 21, 305, 999};
        int[] texts = {R.string.zy_account_banned, R.string.zy_account_banned, R.string.zy_account_banned,
                R.string.zy_service_error, R.string.zy_game_setting_failed, R.string.zy_current_channel_banned,
                R.string.zy_current_media_banned, R.string.zy_current_media_no_registed,
                R.string.zy_ip_or_device_has_limied, R.string.zy_create_new_account_faild,
                R.string.zy_not_explore_third, 0, R.string.account_error};
        for (int i = 0; i < codes.length; i++) {
            ZhuyueLoginBackend.refuse(name, codes[i]);
            UnityPlayer.messages.clear();
            ShadowToast.reset();
            ZhuyueSDK.getInstance().channeLogin(signin.param("openid"), signin.param("idtoken"));
            String want = texts[i] == 0 ? "该手机号未经验证，详情请咨询客服" : text(texts[i]);
            awaitToast(want);
            JSONObject refused = messages("login").get(0);
            assertEquals(2, refused.getInt("status"));
            assertEquals("", refused.getJSONObject("data").getString("uid"));
            // Every refusal sends status 2 with an empty uid. Only the first three codes, 200, 14
            // and 10, also send one login_out.
            assertEquals("code " + codes[i], i < 3 ? 1 : 0, messages("login_out").size());
        }
    }

    @Test
    public void overlappingRequestsAnswerTheirOwnCallers() {
        String[] got = new String[2];
        Activity ctx = ZhuyueSDK.getInstance().getContext();
        for (String phone : new String[]{"13900002222", "123"}) {
            Map<String, String> params = new HashMap<>();
            params.put("phonenumber", phone);
            params.put("gamecode", "g");
            // The slot comes from the phone's length: "123" writes got[1] and the 11-digit phone
            // writes got[0], so each callback fills only its own entry.
            int slot = phone.length() == 3 ? 1 : 0;
            // Both requests are sent without waiting, so they overlap, and each callback must
            // still answer its own caller.
            ZYHttpKit.jsonPost(ctx, ZYHttpConstants.SMSCODE, params, new ZYHttpCallback() {
                public void successFul(String result) {
                    got[slot] = "ok";
                }

                public void failFul(int code, String error) {
                    got[slot] = "fail " + code;
                }
            });
        }
        Wait.until(() -> got[0] != null && got[1] != null);
        assertEquals("ok", got[0]);
        // The valid phone succeeds, and "123" fails with code 30.
        assertEquals("fail 30", got[1]);
    }

    // ---- helpers ----

    private static String account(int auth, int minorAllow) {
        // Pre-increment makes the first name player1.
        String name = "player" + (++accounts);
        // Uses the same password, abc123, that login() and the tests type.
        ZhuyueLoginBackend.addAccount(name, "abc123", auth, minorAllow);
        return name;
    }

    /** A full password login through the countdown, up to the game's login message. */
    private static void login(String name) throws Exception {
        sendPasswordForm(name, "abc123");
        open(ZYtimeCountAct.class);
        assertLogin();
    }

    /** Lets the countdown run out, then expects exactly one successful login message for the signed-in user. */
    private static void assertLogin() throws Exception {
        // The first tick runs the countdown out. The extra 500 ms after the first message lets any
        // duplicate arrive before the count is checked.
        tick(1500);
        Wait.until(() -> !messages("login").isEmpty());
        tick(500);
        List<JSONObject> logins = messages("login");
        assertEquals(1, logins.size());
        JSONObject login = logins.get(0);
        assertEquals(1, login.getInt("status"));
        JSONObject data = login.getJSONObject("data");
        assertFalse(data.getString("uid").isEmpty());
        assertFalse(data.getString("token").isEmpty());
        // optString returns "" when channelNo is absent, so this passes only if the ZY_CHANNEL_ID
        // property is also empty.
        assertEquals(ZhuyueSDK.getInstance().getPropertiesValue("ZY_CHANNEL_ID"), data.optString("channelNo"));
        // The stored pay token must map back in the backend to the uid that the game received.
        assertEquals(data.getString("uid"), ZhuyueLoginBackend.userOfPayToken(
                ZYSPUtils.getString(ZhuyueSDK.getInstance().getContext(), ZYSPUtils.PAYTOKEN, "")));
    }

    private static EditText codeBox(View view) {
        // Searches depth-first in child order and returns the first EditText found, or null if
        // there is none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = codeBox(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks the same button again past the screens' 1 s double-click guard (it reads the wall clock). */
    private static void clickAgain(Activity a, int id) throws InterruptedException {
        // 1010 ms leaves a 10 ms margin over the one-second guard.
        Thread.sleep(1010);
        click(a, id);
    }
}
