/*
 * Runs the SDK's pay flows the way a game drives them, under Robolectric: ZhuyueActivity with its
 * callback, a password login through the SDK screens, then ZhuyueSDKUtils.pay with an order JSON.
 * Each test then presses buttons on the pay screen and its dialogs. The results are checked in
 * four places: the pay messages sent to Unity, the requests the local server recorded, the
 * analytics events it collected, and the activities the app started. The server starts once per
 * class, and each test begins with a fresh game and an empty message list. assertPay clears the
 * Unity messages after every check, so each later check waits for a newer message.
 */
package com.zendalia.chal_zhuyue.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.ZhuyueSession.awaitToast;
import static testsupport.ZhuyueSession.loginWithPassword;
import static testsupport.ZhuyueSession.messages;
import static testsupport.ZhuyueSession.open;
import static testsupport.ZhuyueSession.startGame;
import static testsupport.ZhuyueSession.started;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lorvario.dungeon4.wxapi.WXPayEntryActivity;
import com.lorvario.zhuyuesdk.ZhuyueSDKUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unity3d.player.UnityPlayer;
import com.zendalia.chal_zhuyue.pay.pay_wx.WebViewWxpayActivity;
import com.zendalia.chal_zhuyue.utils.ZYCodeUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.sdk.ZhuyueSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubserver.StubServer;
import stubserver.ZhuyueBackend;
import stubserver.ZhuyueLoginBackend;
import stubserver.ZhuyuePayBackend;
import testsupport.Wait;
import zyzhuyue.gamesdk.R;

/** The pay jobs, each started the way Unity starts it: ZhuyueActivity, setCallback, a login, then ZhuyueSDKUtils.pay. */
@RunWith(RobolectricTestRunner.class)
public class ZYPayTest {
    /** WeChat's signing certificate, which the OpenSDK's isWXAppInstalled() checks the installed app against. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
    /**
     * Counts logins across every test in the class, so each login() makes a new account (payer1,
     * payer2, …). It is static because JUnit builds a new instance for each test.
     */
    private static int payers;
    /**
     * The shadow of this application queues every started activity's intent; tests drain that
     * queue with getNextStartedActivity to see what the SDK opened.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class, so later tests see the requests of earlier ones; the
        // helpers read only the newest request of a path.
        StubServer.start();
    }

    /**
     * Runs after every test, so a success status set in h5AliPay or appPay does not make the next
     * test's Alipay payment succeed; PayTask's status is static and outlives the test instance.
     */
    @After
    public void unpaid() {
        PayTask.setResultStatus("6001"); // the Alipay stand-in's own answer again: cancelled
    }

    @Before
    public void unity() {
        // Gives every test a new ZhuyueActivity with the callback set and the init message already
        // cleared.
        startGame();
    }

    @Test
    public void payNeedsLogin() {
        // The player must be logged in and then logged out, so the check covers a session that has
        // ended rather than one that never began.
        login();
        ZhuyueSDKUtils.logout();
        Wait.until(() -> !messages("login_out").isEmpty());
        while (shadowOf(app).getNextStartedActivity() != null) ;
        ZhuyueSDKUtils.pay(order("600", "cp-nologin"));
        awaitToast(app.getString(R.string.zy_please_login_first));
        // Refused without a login: no pay screen opens and no pay message reaches Unity; only the
        // toast tells the player.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(messages("pay").isEmpty());
    }

    @Test
    public void h5AliPay() throws Exception {
        String name = login();
        // With the default cancelled status, the first of four Alipay runs ends as a cancel.
        ZYH5PayAct pay = payScreen(ZYH5PayAct.class, "600", "cp-a1").get();
        assertEquals(name, text(pay, R.id.tv_pay_account));
        // The order's money "600" is shown as 6.00, so the amount is counted in hundredths.
        assertEquals("6.00", text(pay, R.id.tv_pay_value));
        pay.findViewById(R.id.btn_sure_pay).performClick();
        // With the cancelled status, pressing pay shows the "not completed" dialog instead of
        // reporting at once.
        Dialog notDone = dialog("支付未完成");
        StubServer.Request order = StubServer.last("/pay/new_order");
        // The new-order request carries the pay token saved at login and the money as the integer
        // 600.
        assertEquals(ZYSPUtils.getString(pay, ZYSPUtils.PAYTOKEN, ""), order.param("paytoken"));
        assertEquals(600, new JSONObject(order.param("params")).getInt("money"));
        // The cancel request and the Alipay request must name the same SDK order id; that id ties
        // the Unity message and the analytics events together.
        String zyOrder = StubServer.last("/pay/cancel").param("orderid");
        assertEquals(zyOrder, sdkOrder("/pay/alipay"));
        // the order, start and end analytics events reach the collector
        Wait.until(() -> event("sdk_recharge_order_create", zyOrder, "生成订单成功")
                && event("sdk_recharge_start", zyOrder, "Alipay payment start")
                && event("sdk_recharge_result", zyOrder, "Cancel payment on Alipay"));
        // The order-create event is sent under the logged-in SDK user id as its account id.
        assertEquals(ZhuyueSDK.getInstance().getmUserid(), ZhuyueBackend.trackedEvents().stream()
                .filter(e -> "sdk_recharge_order_create".equals(e.getString("#event_name")) && zyOrder.equals(e.getJSONObject("properties").getString("sdk_order_id")))
                .findFirst().get().getJSONObject("properties").getString("#account_id"));
        // Only confirming the dialog sends the cancel result (-1) to Unity and closes the screen.
        yes(notDone);
        assertPay(-1, zyOrder, "cp-a1", "取消支付");
        assertTrue(pay.isFinishing());

        PayTask.setResultStatus("9000");
        // With status 9000, the second run reports success (1) with the order id of the newest
        // Alipay request.
        pay = payScreen(ZYH5PayAct.class, "600", "cp-a2").get();
        pay.findViewById(R.id.btn_sure_pay).performClick();
        yes(dialog("支付成功"));
        assertPay(1, sdkOrder("/pay/alipay"), "cp-a2", "支付成功");
        assertTrue(pay.isFinishing());

        pay = payScreen(ZYH5PayAct.class, "600", "cp-a3").get();
        // Leaving with the back arrow before paying reports a cancel with an empty SDK order id,
        // because no order was made.
        pay.findViewById(R.id.iv_back).performClick();
        assertPay(-1, "", "cp-a3", "取消支付");

        // A zero amount gives error 41 with no dialog: the screen closes by itself and no order id
        // is sent.
        pay = payScreen(ZYH5PayAct.class, "0", "cp-a4").get();
        pay.findViewById(R.id.btn_sure_pay).performClick();
        Wait.until(pay::isFinishing);
        assertPay(41, "", "cp-a4", app.getString(R.string.zy_pay_orror_41));
    }

    @Test
    public void h5WeChat() throws Exception {
        login();
        ActivityController<ZYH5PayAct> screen = payScreen(ZYH5PayAct.class, "600", "cp-w1");
        // Without WeChat installed, the H5 WeChat path reports status 20 at once, yet it still
        // leaves an order on the server.
        chooseWeChatAndConfirm(screen.get());
        Wait.until(() -> !messages("pay").isEmpty());
        String zyOrder = sdkOrder("/pay/wxpay");
        assertPay(20, zyOrder, "cp-w1", "未安装微信或者微信版本过低");
        screen.pause().resume(); // back on the screen, it asks the server how the order stands
        yes(dialog("订单未支付"));
        // When the screen resumes, it asks the server about the order; the server has not marked
        // it paid, so status 5 follows the dialog.
        assertPay(5, zyOrder, "cp-w1", "订单未支付");

        // From here on, the OpenSDK finds WeChat, so the H5 path opens WebViewWxpayActivity
        // instead of failing.
        installWeChat();
        screen = payScreen(ZYH5PayAct.class, "600", "cp-w2");
        chooseWeChatAndConfirm(screen.get());
        WebViewWxpayActivity page = open(WebViewWxpayActivity.class);
        String payUrl = page.getIntent().getStringExtra("payUrl");
        assertTrue(payUrl, payUrl.startsWith("https://wx.tenpay.com/"));
        WebView web = page.findViewById(R.id.webView_wxpay);
        // The web view loads a relay page with the encoded pay URL in its query, not the pay URL
        // itself.
        assertEquals("https://payment.h5relay.example/sdk_h5_snap.html?a=" + ZYCodeUtils.encode(payUrl), shadowOf(web).getLastLoadedUrl());
        // The pay link that WeChat's page would navigate to, built from the prepay_id in the pay
        // URL.
        String link = "weixin://wap/pay?prepayid%3D" + Uri.parse(payUrl).getQueryParameter("prepay_id");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, toWeChat.getAction());
        assertEquals(link, toWeChat.getDataString());
        assertTrue(page.isFinishing());
        String paid = sdkOrder("/pay/wxpay");
        // The server must mark the order paid before the resume below, because the resume is what
        // queries it.
        ZhuyuePayBackend.markPaid(paid);
        screen.pause().resume();
        yes(dialog("支付成功"));
        assertPay(1, paid, "cp-w2", "支付成功");
        // Success was found by the H5 WeChat order query for this exact order.
        assertEquals(paid, StubServer.last("/pay/query_h5wx_order").param("order"));
    }

    @Test
    public void appPay() throws Exception {
        login();
        // The native pay screen is tried first with Alipay succeeding.
        PayTask.setResultStatus("9000");
        ZYPayAct pay = payScreen(ZYPayAct.class, "600", "cp-p1").get();
        pay.findViewById(R.id.btn_sure_pay).performClick();
        yes(dialog("支付成功"));
        // The native screen's Alipay request goes to the SDK's own pay host.
        assertEquals("pay.sdkhost.example", StubServer.last("/pay/alipay").host);
        assertPay(1, sdkOrder("/pay/alipay"), "cp-p1", "支付成功");

        pay = payScreen(ZYPayAct.class, "600", "cp-p2").get();
        chooseWeChatAndConfirm(pay);
        // Without WeChat installed, the native WeChat path sends no pay message; its failure shows
        // only as an analytics event, which the test waits for instead.
        Wait.until(() -> StubServer.last("/pay/wxpay_app") != null && event("sdk_recharge_result",
                sdkOrder("/pay/wxpay_app"), "WeChat payment failed：未安装微信或者微信版本过低"));
        Thread.sleep(2100); // past the screen's 2 s double-click guard
        pay.findViewById(R.id.btn_sure_pay).performClick();
        // A second press on the same screen, once an order exists, gives the "order in progress"
        // dialog and status 5.
        yes(dialog("订单进行中"));
        assertPay(5, sdkOrder("/pay/wxpay_app"), "cp-p2", "支付进行中");

        installWeChat();
        chooseWeChatAndConfirm(payScreen(ZYPayAct.class, "600", "cp-p3").get());
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        // With WeChat installed, the OpenSDK starts an activity in WeChat's package; the test
        // takes that intent off the queue and answers for WeChat.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        PayResp answer = new PayResp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        // An ERR_OK answer delivered through WXPayEntryActivity gives the success dialog and
        // status 1.
        weChatAnswers(answer);
        yes(dialog("支付成功"));
        assertPay(1, sdkOrder("/pay/wxpay_app"), "cp-p3", "支付成功");
    }

    // ---- helpers ----

    private static String order(String money, String cpOrder) {
        // Builds the game's order JSON; only the money and the game's order id vary, so messages
        // and requests can be matched on the order id.
        return "{\"user_id\":\"u1\",\"zone_id\":\"s1\",\"money\":\"" + money + "\",\"currency\":\"CNY\",\"notify_url\":\"https://game.example/notify\","
                + "\"role_id\":\"r1\",\"role_name\":\"hero\",\"ext\":\"x\",\"product_name\":\"60 gems\",\"product_id\":\"gem60\",\"order_id\":\"" + cpOrder + "\"}";
    }

    /** Unity asks to pay; the SDK starts ZYH5PayAct. ZYPayAct, which nothing starts, is built from the same intent. */
    private <T extends Activity> ActivityController<T> payScreen(Class<T> cls, String money, String cpOrder) {
        // The SDK's pay call alone decides whether ZYH5PayAct starts; started() waits for that
        // intent and drops any others queued before it.
        ZhuyueSDKUtils.pay(order(money, cpOrder));
        // setClass keeps the extras but retargets the intent, so ZYPayAct gets the same order
        // data.
        Intent intent = started(ZYH5PayAct.class).setClass(app, cls);
        // setup() runs create, start and resume, so the screen is live and clickable.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The signature must equal WeChat's certificate, or the OpenSDK does not count WeChat as
        // installed.
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle(); // the pay entry WeChat's manifest names
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        // Registered in the shadow package manager, which is what the OpenSDK's checks query.
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** WeChat hands its answer to the app's wxapi.WXPayEntryActivity through the OpenSDK's own channel. */
    private void weChatAnswers(PayResp resp) {
        Bundle bundle = new Bundle();
        // The PayResp fields go into the bundle, along with the token key that the OpenSDK channel
        // passes with it.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // Overriding getPackageName makes the message look as if it comes from WeChat's package
        // and not from the app itself.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // The entry activity handles the answer in its setup and finishes at once.
        WXPayEntryActivity entry = open(WXPayEntryActivity.class);
        assertTrue(entry.isFinishing());
    }

    private static void chooseWeChatAndConfirm(Activity pay) {
        // The WeChat row must be clicked before the pay button; pressing pay alone uses Alipay, as
        // h5AliPay shows.
        pay.findViewById(R.id.rl_pay_wx).performClick();
        pay.findViewById(R.id.btn_sure_pay).performClick();
    }

    /** A password login through the real screens, up to the game's login message (the pay token is then saved). */
    private static String login() {
        // Pre-increment, so the first login of the class is payer1.
        String name = "payer" + (++payers);
        ZhuyueLoginBackend.addAccount(name, "abc123", 1, 1);
        loginWithPassword(name, "abc123");
        return name;
    }

    private static Dialog dialog(String message) {
        // Waits for the newest dialog to be a shown QuitDialog with exactly this message; an older
        // or already closed dialog with the same text does not match.
        Wait.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof QuitDialog && d.isShowing() && message.equals(text(d.findViewById(R.id.tv_quit_message)));
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void yes(Dialog d) {
        d.findViewById(R.id.btn_quit_yes).performClick();
        // Waits for the dialog to close, because its button's work can finish only after looper
        // turns.
        Wait.until(() -> !d.isShowing());
    }

    /** The game's newest pay message: {"action":"pay","data":"{status, zyOrderId, cpOrderId, resultMsg}"}. */
    private static void assertPay(int status, String zyOrder, String cpOrder, String msg) throws Exception {
        // Passes only on a pay message newer than the last assertPay, because that method clears
        // the messages as it ends.
        Wait.until(() -> !messages("pay").isEmpty());
        List<JSONObject> pays = messages("pay");
        // The message's data field is itself a JSON string, so it is parsed a second time.
        JSONObject data = new JSONObject(pays.get(pays.size() - 1).getString("data"));
        assertEquals(status, data.getInt("status"));
        assertEquals(zyOrder, data.getString("zyOrderId"));
        assertEquals(cpOrder, data.getString("cpOrderId"));
        assertEquals(msg, data.getString("resultMsg"));
        // Clearing here means the next assertPay cannot pass on this same message.
        UnityPlayer.messages.clear();
    }

    /** The SDK order id in the "params" JSON of the newest request to a pay endpoint. */
    private static String sdkOrder(String path) {
        StubServer.Request r = StubServer.last(path);
        // Gives "" when no request has reached the path yet, so the result can be compared with
        // the empty order id of a flow that made no order.
        return r == null ? "" : com.alibaba.fastjson.JSONObject.parseObject(r.param("params")).getString("orderid");
    }

    /** Whether the analytics collector got this event for this SDK order. */
    private static boolean event(String name, String zyOrder, String msg) {
        for (com.alibaba.fastjson.JSONObject e : ZhuyueBackend.trackedEvents()) {
            com.alibaba.fastjson.JSONObject p = e.getJSONObject("properties");
            if (name.equals(e.getString("#event_name")) && zyOrder.equals(p.getString("sdk_order_id")) && msg.equals(p.getString("msg"))) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(android.view.View v) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not found.
        return ((TextView) v).getText().toString();
    }
}
