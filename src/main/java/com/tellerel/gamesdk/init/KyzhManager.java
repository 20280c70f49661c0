/*
 * Serves as the game's single entry point into the SDK. onKyzhInit must run first, because login,
 * pay and the floating button all use the activity it stores. Login opens KyzhLoginActivity after
 * storing accountListener, and LoginPages calls that listener when a sub-account is chosen. Pay
 * stores its listener in ThredSdk and opens the H5 cashier, so the result arrives later through
 * ThredSdk.pay. The class shares state through statics: KyzhSdk.context, KyzhSession.sdkToken and
 * KyzhRequests.appId.
 */
package com.tellerel.gamesdk.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tellerel.gamesdk.KyzhRequests;
import com.tellerel.gamesdk.KyzhServer;
import com.tellerel.gamesdk.KyzhSession;
import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.beans.PayBean;
import com.tellerel.gamesdk.beans.RoleBean;
import com.tellerel.gamesdk.listener.AccountListener;
import com.tellerel.gamesdk.listener.GuestLoginListener;
import com.tellerel.gamesdk.listener.IKyzhApi;
import com.tellerel.gamesdk.listener.InitListener;
import com.tellerel.gamesdk.listener.LogoutListener;
import com.tellerel.gamesdk.listener.NoticeListener;
import com.tellerel.gamesdk.listener.PayListener;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.pager.browser.BrowserActivity;
import com.tellerel.gamesdk.pager.login.KyzhLoginActivity;
import com.tellerel.gamesdk.utils.SPUtils;
import com.tellerel.gamesdk.utils.ThredSdk;

public class KyzhManager implements IKyzhApi {
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final KyzhManager instance = new KyzhManager();
    public AccountListener accountListener;
    public LogoutListener logoutListener;
    /** The game's activity given at init. */
    private Activity activity;
    /**
     * Holds the floating button while it is attached. null means no button is shown.
     */
    private View floatingView;

    public static KyzhManager getInstance() {
        return instance;
    }

    @Override
    public void onKyzhPermission(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // the SDK asks for no permission
    }

    @Override
    public void onKyzhInit(Activity activity, String appId, String cpgameid, InitListener initListener) {
        this.activity = activity;
        // Keeps a context that was already set, for example by onKyzhAppCreate or onKyzhAttach,
        // and fills it in only when it is still null.
        if (KyzhSdk.context == null)
            KyzhSdk.context = activity.getApplicationContext();
        // init stores appId before posting, so later requests carry app_id even before the server
        // answers. The server's message is dropped, and the listener gets only success or error.
        KyzhRequests.init(appId, cpgameid, new RequestListener<String>() {
            @Override
            public void onSuccess(String msg) {
                initListener.success();
            }

            @Override
            public void error(String msg) {
                initListener.error();
            }
        });
    }

    @Override
    public void onKyzhShowPact(InitListener initListener) {
        // The dialog goes over the newest SDK screen if one is live, and over the game's activity
        // if not.
        Activity top = KyzhSdk.activitys.isEmpty() ? activity : KyzhSdk.activitys.get(KyzhSdk.activitys.size() - 1);
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎！请阅读并同意");
        link(top, text, "《用户协议》", "kyzh/agreement");
        text.append("和");
        link(top, text, "《隐私政策》", "kyzh/privacy");
        text.append("后开始游戏。");
        TextView view = new TextView(top);
        view.setText(text);
        // Without LinkMovementMethod, taps would not reach the ClickableSpans, and the two links
        // would be plain text.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        // These paddings are raw pixels and are not scaled for screen density.
        view.setPadding(48, 32, 48, 32);
        new AlertDialog.Builder(top)
                .setTitle("用户协议与隐私政策")
                .setView(view)
                .setCancelable(false)
                .setPositiveButton("同意", (d, w) -> initListener.success())
                .setNegativeButton("拒绝", (d, w) -> initListener.error())
                .show();
    }

    /**
     * Appends the title and makes exactly those characters clickable. For example, after the
     * 9-character greeting, "《用户协议》" covers [9, 15). With SPAN_EXCLUSIVE_EXCLUSIVE, the "和"
     * appended afterward does not join the link.
     */
    private static void link(Context context, SpannableStringBuilder text, String title, String path) {
        int start = text.length();
        text.append(title);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserActivity.start(context, title, KyzhServer.url + path);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onKyzhLogin(AccountListener accountListener) {
        // This listener is stored before the screen opens, because LoginPages.small calls it when
        // a sub-account is picked.
        this.accountListener = accountListener;
        KyzhLoginActivity.start(activity);
    }

    @Override
    public void onKyzhLogout(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
        // Logout is local only: it clears the token and reports success at once, with no server
        // call.
        onCleanData();
        logoutListener.success();
    }

    @Override
    public void onKyzhExit() {
        onCleanData();
        // The process exits right after the token is cleared, so nothing after this line runs.
        System.exit(0);
    }

    @Override
    public void onKyzhUpRole(RoleBean roleBean, GuestLoginListener guestLoginListener) {
        KyzhRequests.uploadRole(roleBean, new RequestListener<String>() {
            @Override
            public void onSuccess(String msg) {
                guestLoginListener.success();
            }

            @Override
            public void error(String msg) {
                guestLoginListener.error(msg);
            }
        });
    }

    @Override
    public void onKyzhPay(PayBean payBean, PayListener payListener) {
        // A second pay before the first one finishes replaces this listener. Only the latest
        // listener gets ThredSdk.pay's result, and that result clears it.
        ThredSdk.payListener = payListener;
        // Uri.Builder encodes each value. The cashier page gets the order and the current session
        // token in its query string.
        String url = Uri.parse(KyzhServer.url + "kyzh/h5/pay").buildUpon()
                .appendQueryParameter("app_id", KyzhRequests.appId)
                .appendQueryParameter("sdk_token", KyzhSession.sdkToken)
                .appendQueryParameter("cp_order_id", payBean.getCpOrderId())
                .appendQueryParameter("money", payBean.getMoney())
                .appendQueryParameter("product_name", payBean.getProductName())
                .build().toString();
        BrowserActivity.start(activity, "支付", url);
    }

    @Override
    public void onKyzhnoticeID(NoticeListener noticeListener) {
        KyzhRequests.realNameStatus(new RequestListener<LoginBean.Data>() {
            @Override
            public void onSuccess(LoginBean.Data data) {
                // Only idcard_verify == 1 counts as verified. Any other value reports "未实名认证".
                if (data.getIdcard_verify() == 1)
                    noticeListener.success();
                else
                    noticeListener.error("未实名认证");
            }

            @Override
            public void error(String msg) {
                noticeListener.error(msg);
            }
        });
    }

    @Override
    public void openFloatingView() {
        // This guard keeps repeated calls from adding a second button.
        if (floatingView != null)
            return;
        Button button = new Button(activity);
        button.setText("账号");
        // The lambda reads sdkToken when the button is clicked, so the account page always opens
        // with the current login.
        button.setOnClickListener(v -> BrowserActivity.start(activity, "个人中心",
                Uri.parse(KyzhServer.url + "kyzh/h5/account").buildUpon().appendQueryParameter("sdk_token", KyzhSession.sdkToken).build().toString()));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Adds the button to the activity's content FrameLayout, on the start edge and vertically
        // centered.
        content.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        floatingView = button;
    }

    @Override
    public void closeFloatingView() {
        if (floatingView == null)
            return;
        ((ViewGroup) floatingView.getParent()).removeView(floatingView);
        // Resetting the field lets openFloatingView add a new button later.
        floatingView = null;
    }

    @Override
    public void setChangeAmountListener(LogoutListener logoutListener) {
        // Replaces the listener that onKyzhLogout reports to.
        this.logoutListener = logoutListener;
    }

    @Override
    public void setChangeSmallListener(AccountListener accountListener) {
        // Replaces the listener that the sub-account page calls. It is the same field that
        // onKyzhLogin sets.
        this.accountListener = accountListener;
    }

    @Override
    public void setAppListenable(boolean listenable) {
        // nothing in the SDK reads it
    }

    @Override
    public void setAndroidIDenable(boolean enable) {
        // params reads this on every later request, and adds android_id only while it is true.
        KyzhRequests.androidId = enable;
    }

    @Override
    public void onKyzhRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // the SDK asks for no permission
    }

    @Override
    public void onKyzhActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // the outside login app answers KyzhLoginActivity itself
    }

    @Override
    public void onKyzhAppCreate(Application application) {
        // Overwrites any context set earlier. Whichever of this, onKyzhAttach and init ran last
        // decides the context the helpers use.
        KyzhSdk.context = application;
    }

    @Override
    public Context onKyzhAttach(Context base) {
        KyzhSdk.context = base;
        return base;
    }

    @Override
    public void onKyzhConfiguration(Configuration newConfig) {
        // the SDK screens and the floating button follow the new size by themselves
    }

    @Override
    public void onCleanData() {
        KyzhSession.sdkToken = null;
        // The stored token becomes "", which SPUtils also returns when no token was ever saved.
        // The auto-login flag is left unchanged.
        SPUtils.setSPAccountToken("");
    }
}
