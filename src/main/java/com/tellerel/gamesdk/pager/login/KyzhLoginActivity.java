/*
 * Drives the login flow: on create, it either tries a saved-token login or opens the SDK0000
 * screen. Targets are Nav objects. Some are opened directly with NavUtils.jumpTo, while others are
 * posted as JSON strings on EventBus and come back through onMessage. That relies on this activity
 * being registered between onCreate and onDestroy. Results returned by other apps' login screens
 * arrive in onActivityResult, and KyzhLoginUtils resolves them. Backing out reports "关闭登录" to the
 * manager's accountListener.
 */
package com.tellerel.gamesdk.pager.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tellerel.gamesdk.KyzhRequests;
import com.tellerel.gamesdk.KyzhSession;
import com.tellerel.gamesdk.base.KyzhBaseActivity;
import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.KyzhLoginUtils;
import com.tellerel.gamesdk.utils.NavUtils;
import com.tellerel.gamesdk.utils.SPUtils;
import com.tellerel.gamesdk.utils.ToastUtils;
import com.tellerel.gamesdk.utils.eventbus.EventBus;
import com.tellerel.gamesdk.utils.eventbus.KyzhSubscribe;
import com.tellerel.gamesdk.utils.gson.Gson;

public class KyzhLoginActivity extends KyzhBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("kyzh_activity_login"));
        // Registering before tokenLogin lets onMessage receive the navigation that its success
        // handler posts.
        EventBus.getInstance().register(this);
        // Auto-login runs only when the flag is on and a stored token exists; otherwise the
        // SDK0000 screen opens directly.
        if (SPUtils.getSPAutoLogin() && !TextUtils.isEmpty(SPUtils.getSPAccountToken())) {
            KyzhRequests.tokenLogin(SPUtils.getSPAccountToken(), new RequestListener<LoginBean.Data>() {
                @Override
                public void onSuccess(LoginBean.Data data) {
                    KyzhSession.sdkToken = data.getSdk_token();
                    // The refreshed token replaces the stored one, so the next auto-login uses it.
                    SPUtils.setSPAccountToken(KyzhSession.sdkToken);

                    // An idcard_verify of 1 leads to screen SDK1006; any other value, for example
                    // 0, leads to screen "3" with o set to "0".
                    if (data.getIdcard_verify() == 1) {
                        EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("小号选择", "SDK1006").setBack(false).build()));
                    } else {
                        EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("实名认证", "3").setO("0").setBack(false).build()));

                    }
                }

                @Override
                public void error(String msg) {
                    // Clearing the rejected token makes the next launch skip auto-login and go
                    // straight to SDK0000.
                    SPUtils.setSPAccountToken("");
                    NavUtils.jumpTo(KyzhLoginActivity.this, new Nav.NavBuilder("首选登录", "SDK0000").setBack(false).build());
                }
            });
        } else {
            NavUtils.jumpTo(this, new Nav.NavBuilder("首选登录", "SDK0000").setBack(false).build());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, KyzhLoginActivity.class);
        context.startActivity(intent);
    }

    @KyzhSubscribe
    public void onMessage(String msg) {
        Log.i("kyzh_dev", "onMessage:" + msg + "Thread:" + Thread.currentThread().getName());
        // Empty events are ignored; a string that does not parse as a Nav is logged and dropped,
        // leaving the current screen in place.
        if (TextUtils.isEmpty(msg))
            return;
        try {
            NavUtils.jumpTo(KyzhLoginActivity.this, new Gson().fromJson(msg, Nav.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() closes this activity first, and the manager's accountListener must
        // be non-null, since it is called without a check.
        KyzhManager.getInstance().accountListener.error("关闭登录");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KyzhLoginUtils.getLoginByAppUid(this, requestCode, resultCode, data, new RequestListener<LoginBean.Data>() {
            @Override
            public void onSuccess(LoginBean.Data data) {
                // Unlike the token-login path, this stores sdkToken only in KyzhSession and not in
                // SPUtils, and it jumps directly instead of posting on EventBus.
                KyzhSession.sdkToken = data.getSdk_token();
                if (data.getIdcard_verify() == 1) {
                    NavUtils.jumpTo(KyzhLoginActivity.this, new Nav.NavBuilder("小号列表_login", "SDK1006").setBack(false).build());
                } else {
                    NavUtils.jumpTo(KyzhLoginActivity.this, new Nav.NavBuilder("实名认证_login", "3").setO("0").setBack(false).build());

                }
            }

            @Override
            public void error(String msg) {
                // Failures are only shown as a toast, and the login screen stays as it is.
                ToastUtils.showL(KyzhLoginActivity.this, msg);
            }
        });
    }
}
