/*
 * Wires each login page after NavUtils.jumpTo inflates it. Account login stores the token, then
 * goes to the sub-account page if the account is verified and to real-name if not. After real-name
 * succeeds, the sub-account page follows. Choosing a sub-account reports it through KyzhManager's
 * accountListener and closes the login screen.
 */
package com.tellerel.gamesdk.pager.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tellerel.gamesdk.KyzhRequests;
import com.tellerel.gamesdk.KyzhSession;
import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.beans.Nav;
import com.tellerel.gamesdk.beans.SmallBean;
import com.tellerel.gamesdk.init.KyzhManager;
import com.tellerel.gamesdk.listener.RequestListener;
import com.tellerel.gamesdk.utils.CPResourceUtil;
import com.tellerel.gamesdk.utils.KyzhLoginUtils;
import com.tellerel.gamesdk.utils.NavUtils;
import com.tellerel.gamesdk.utils.SPUtils;
import com.tellerel.gamesdk.utils.ToastUtils;

/** The pages NavUtils shows: SDK0000 (login), SDK1006 (sub-accounts), 3 (real-name). */
public class LoginPages {

    /** SDK0000: account and password, or the outside login app. */
    public static void account(Activity activity, View page) {
        // The views are found by resource name through CPResourceUtil, so the page layout must
        // define kyzh_account, kyzh_password, kyzh_login and kyzh_app_login.
        EditText account = page.findViewById(CPResourceUtil.getId("kyzh_account"));
        EditText password = page.findViewById(CPResourceUtil.getId("kyzh_password"));
        // The fields are read when the button is tapped, not when the page is set up.
        page.findViewById(CPResourceUtil.getId("kyzh_login")).setOnClickListener(v ->
                KyzhRequests.login(account.getText().toString(), password.getText().toString(), new RequestListener<LoginBean.Data>() {
                    @Override
                    public void onSuccess(LoginBean.Data data) {
                        // The token goes into memory for the later requests, and into preferences
                        // along with the auto-login flag.
                        KyzhSession.sdkToken = data.getSdk_token();
                        SPUtils.setSPAccountToken(KyzhSession.sdkToken);
                        SPUtils.setSPAutoLogin(true);
                        // The next page has no back button, so the user cannot go back to the
                        // login form from it. The real-name page is given o "0".
                        if (data.getIdcard_verify() == 1)
                            NavUtils.jumpTo(activity, new Nav.NavBuilder("小号选择", "SDK1006").setBack(false).build());
                        else
                            NavUtils.jumpTo(activity, new Nav.NavBuilder("实名认证", "3").setO("0").setBack(false).build());
                    }

                    @Override
                    public void error(String msg) {
                        ToastUtils.showL(activity, msg);
                    }
                }));
        page.findViewById(CPResourceUtil.getId("kyzh_app_login")).setOnClickListener(v -> {
            try {
                // The result comes back under REQUEST_CODE, which lets
                // KyzhLoginUtils.getLoginByAppUid tell it apart. If no app handles ACTION, this
                // shows a toast instead.
                activity.startActivityForResult(new Intent(KyzhLoginUtils.ACTION), KyzhLoginUtils.REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showL(activity, "未安装登录App");
            }
        });
    }

    /** SDK1006: the account's sub-accounts; choosing one ends the login. */
    public static void small(Activity activity, View page) {
        LinearLayout list = page.findViewById(CPResourceUtil.getId("kyzh_small_list"));
        // jumpTo inflates a fresh page each time, so the list starts empty and buttons are not
        // added twice.
        KyzhRequests.smallList(new RequestListener<SmallBean[]>() {
            @Override
            public void onSuccess(SmallBean[] smalls) {
                // One button per sub-account. An empty array leaves the list empty with no
                // message.
                for (SmallBean small : smalls) {
                    Button button = new Button(activity);
                    button.setText(small.getName());
                    button.setOnClickListener(v -> {
                        // accountListener must have been set by onKyzhLogin or
                        // setChangeSmallListener. The token is read when the button is clicked.
                        KyzhManager.getInstance().accountListener.success(small.getSub_user_id(), KyzhSession.sdkToken);
                        // Finishing the hosting activity ends the login flow.
                        activity.finish();
                    });
                    list.addView(button);
                }
            }

            @Override
            public void error(String msg) {
                ToastUtils.showL(activity, msg);
            }
        });
    }

    /** 3: real-name verification (name and ID number), then SDK1006. */
    public static void realName(Activity activity, View page) {
        EditText name = page.findViewById(CPResourceUtil.getId("kyzh_name"));
        EditText idCard = page.findViewById(CPResourceUtil.getId("kyzh_id_card"));
        page.findViewById(CPResourceUtil.getId("kyzh_submit")).setOnClickListener(v ->
                KyzhRequests.realName(name.getText().toString(), idCard.getText().toString(), new RequestListener<String>() {
                    @Override
                    public void onSuccess(String msg) {
                        // The server's message is ignored, and success always moves on to the
                        // sub-account page.
                        NavUtils.jumpTo(activity, new Nav.NavBuilder("小号选择", "SDK1006").setBack(false).build());
                    }

                    @Override
                    public void error(String msg) {
                        ToastUtils.showL(activity, msg);
                    }
                }));
    }
}
