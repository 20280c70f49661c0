/*
 * Hosts every login step in one FrameLayout and swaps the visible view with showView, so moving
 * between steps never opens another dialog. The constructor picks the first view: the countdown
 * auto-login for the saved account unless that is disabled, otherwise the account form. A
 * successful password login and a phone registration both reach onLoginSuccess, which stores the
 * session and then chains bind phone and real name, each step calling the next from its listener.
 * Every path ends in onResult: a refusal (211) keeps the dialog open for another try, while
 * success and cancel close it and finish the activity.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.data.LoginHistoryService;
import com.daldara.game.sdk.data.bean.LoginHistory;
import com.daldara.game.sdk.platform.PlatformLogin;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.sdk.task.liulian.LoginComplete;
import com.daldara.game.sdk.task.liulian.LoginData;
import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.widget.SelectHistoriesUserDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's own login screen (SDKActivity position 1): auto login of the saved account, account
 * and password login, phone registration, the saved-accounts picker, then the bind-phone prompt
 * and the real name when the login data asks for them. The result goes to the game's login
 * listener (SdkManager.getOnLoginListener): 210 with the message, 211 refused, 212 cancelled.
 */
public class LoginHomeDialog extends Dialog implements View.OnClickListener, OnLoginTypeListener,
        PhoneLoginView.OnLoginSuccessListener {

    /**
     * The host activity; onResult finishes it together with the dialog when a login completes or
     * is cancelled.
     */
    private final Activity mActivity;

    /** Skip the auto-login countdown (after "switch account"). */
    private final boolean isNotAutoLogin;

    /**
     * The single content view. Every screen replaces its children, so the fields below may point
     * at an account form that is no longer shown.
     */
    private final FrameLayout mContainer;

    /**
     * Null until showAccountLogin first runs; the failure path of doLogin checks mEdtAccount to
     * tell whether the form was ever built.
     */
    private EditText mEdtAccount;
    private EditText mEdtPassword;
    private View mBtnLogin, mBtnRegister, mBtnHistory, mBtnClose;

    /** Filled by SelectHistoriesUserDialog (what 1: account, password). */
    private final Handler mHistoryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The null check drops a pick that arrives before the account form exists.
            if (msg.what == 1 && mEdtAccount != null) {
                mEdtAccount.setText(msg.getData().getString("account"));
                mEdtPassword.setText(msg.getData().getString("password"));
            }
        }
    };

    public LoginHomeDialog(Activity activity, boolean isNotAutoLogin, boolean isLoginSimple) {
        super(activity, SbResUtils.getStyleId(activity, "br_dialog_login"));
        mActivity = activity;
        this.isNotAutoLogin = isNotAutoLogin;
        mContainer = new FrameLayout(activity);
        setContentView(mContainer);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The width comes from UtilDPI.getInt for 400; the height is left as the style gives it.
        layoutParams.width = UtilDPI.getInt(activity, 400);
        getWindow().setAttributes(layoutParams);
        // With outside touches ignored, only the close button or the back key cancels the dialog,
        // and the listener below reports that as 212.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onResult(212, "取消登录");
            }
        });
        showFirstView();
    }

    /** The saved account logs in by itself unless isNotAutoLogin; else the account login. */
    private void showFirstView() {
        // The last account from UserCookies is looked up in the saved history. With no history
        // entry there is no auto login, even when an account is stored.
        final LoginHistory history = findHistory(UserCookies.getInstance(mActivity).getAccount());
        if (isNotAutoLogin || history == null) {
            showAccountLogin();
            return;
        }
        showView(new AutoLoginView(mActivity, new AutoLoginView.OnAutoLoginListener() {
            @Override
            public void onAutoLoginListener() {
                // The saved password is decoded with the device id as the key, and doLogin then
                // encodes it again for the request.
                doLogin(history.getAccount(), new MD5Decode().authcodeDecode(history.getPassword(),
                        Utils.getInstance().getDeviceId(mActivity)));
            }
        }, new AutoLoginView.OnSwitchAccountListener() {
            @Override
            public void onSwitchAccountListener() {
                showAccountLogin();
            }
        }));
    }

    private LoginHistory findHistory(String account) {
        // An empty stored account skips the history lookup and gives null.
        return TextUtils.isEmpty(account) ? null : new LoginHistoryService(mActivity).findByAccount(account);
    }

    private void showView(View view) {
        mContainer.removeAllViews();
        mContainer.addView(view);
    }

    private void showAccountLogin() {
        View view = View.inflate(mActivity, SbResUtils.getLayoutId(mActivity, "br_account_login"), null);
        mEdtAccount = (EditText) view.findViewById(SbResUtils.getId(mActivity, "br_accountLoginAccount"));
        mEdtPassword = (EditText) view.findViewById(SbResUtils.getId(mActivity, "br_accountLoginPassword"));
        mBtnLogin = view.findViewById(SbResUtils.getId(mActivity, "br_accountLoginSubmit"));
        mBtnRegister = view.findViewById(SbResUtils.getId(mActivity, "br_accountLoginRegister"));
        mBtnHistory = view.findViewById(SbResUtils.getId(mActivity, "br_accountLoginHistory"));
        mBtnClose = view.findViewById(SbResUtils.getId(mActivity, "br_accountLoginClose"));
        mBtnLogin.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
        mBtnHistory.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        // Prefills the last stored account; the password field stays empty.
        mEdtAccount.setText(UserCookies.getInstance(mActivity).getAccount());
        showView(view);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnLogin) {
            // The account is trimmed but the password is taken exactly as typed, so spaces in a
            // password are kept.
            String account = mEdtAccount.getText().toString().trim();
            String password = mEdtPassword.getText().toString();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                Utils.getInstance().toast(mActivity, "请输入账号和密码");
                return;
            }
            doLogin(account, password);
        } else if (v == mBtnRegister) {
            // The phone view gets this dialog both as its type listener (type 3 goes back) and as
            // the success listener that leads into onLoginSuccess.
            showView(new PhoneLoginView(mActivity, this, this));
        } else if (v == mBtnHistory) {
            List<LoginHistory> histories = null;
            // A failed history read is logged and then treated like an empty history.
            try {
                histories = new LoginHistoryService(mActivity).getAll();
            } catch (Exception e) {
                Log.i(SdkManager.DaldaRaSdkTag, "LoginHomeDialog histories " + e);
            }
            if (histories == null || histories.isEmpty()) {
                Utils.getInstance().toast(mActivity, "暂无登录记录");
                return;
            }
            // The picked entry comes back through mHistoryHandler on the main looper and only
            // fills the form; it does not log in.
            new SelectHistoriesUserDialog(mActivity, mHistoryHandler, histories).show();
        } else if (v == mBtnClose) {
            // Calls cancel rather than dismiss, so the cancel listener reports 212 and the
            // activity is finished.
            cancel();
        }
    }

    /** From PhoneLoginView: 3 is back to the account login. */
    @Override
    public void onLoginClickListener(int type) {
        // Any other type is ignored here.
        if (type == 3) {
            showAccountLogin();
        }
    }

    private void doLogin(String account, final String password) {
        // checkNet has already shown a toast when offline. No result goes to the game, so the
        // screen waits for another try.
        if (!Utils.getInstance().checkNet(mActivity)) {
            return;
        }
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("account", account);
        // The request carries the password only as userTemp, encoded by authEncode with a fixed
        // key; the plain password stays in this method for onLoginSuccess.
        postMap.put("userTemp", new MD5Encode().authEncode(password, "YOUR_SDK_AUTH_CODE"));
        Utils.getInstance().showProgress(mActivity, "登录中");
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN), new NewFetchSdkUrlParams(mActivity).fetchParams(postMap),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        Map<String, Object> dataMap = (Map<String, Object>) new JsonObjectCoder().decode(new String(responseBody), null);
                        // Success needs HTTP 200, a decoded body and a JSON status of 1. For
                        // example, status 0 with a msg takes the refusal branch and shows that
                        // msg.
                        if (statusCode == 200 && dataMap != null && Integer.parseInt(dataMap.get("status").toString()) == 1) {
                            onLoginSuccess(dataMap, password);
                        } else {
                            String errMsg = dataMap == null ? "登录失败" : dataMap.get("msg").toString();
                            Utils.getInstance().toast(mActivity, errMsg);
                            // After a failed auto login the account form does not exist yet, so it
                            // is built here so the user can retry by hand.
                            if (mEdtAccount == null) {
                                showAccountLogin();
                            }
                            // Code 211 leaves the dialog open, so the game hears of each refusal
                            // while the user can still log in.
                            onResult(211, errMsg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        // The progress handler's own failure handling runs first; then the game
                        // gets 211 and the dialog stays open.
                        super.onFailure(statusCode, headers, responseBody, error);
                        onResult(211, "登录失败");
                    }
                });
    }

    /** A login or a phone registration answered: history and account, login data, then the binds. */
    @Override
    public void onLoginSuccess(final Map<String, Object> dataMap, String password) {
        // PlatformLogin builds the LoginData from the answer and from the plain password passed
        // in.
        final LoginData loginData = PlatformLogin.loginData(dataMap, password);
        // Once a login has been accepted, the back key no longer cancels the dialog or reports
        // 212.
        setCancelable(false);
        // LoginDataContainer is filled only after LoginComplete reports back, and the message it
        // passes is the one finally sent with 210.
        LoginComplete.getInstance().onCompletes(mActivity, loginData, true, new LoginComplete.OnHandleCompleteListener() {
            @Override
            public void onHandleComplete(String msg) {
                LoginDataContainer.getInstance().initData(dataMap);
                showBindPhone(dataMap, loginData.isBindPhone(), msg);
            }
        });
    }

    /** The bind-phone prompt when the account has no phone, then the real name. */
    private void showBindPhone(final Map<String, Object> dataMap, boolean isBindPhone, final String msg) {
        if (isBindPhone) {
            showIdentify(dataMap, msg);
            return;
        }
        // The token is read after LoginDataContainer was filled in onLoginSuccess, so it belongs
        // to this login.
        final String userToken = LoginDataContainer.getInstance().getUserToken();
        showView(new BindPhoneTipsView(mActivity, null, new BindPhoneTipsView.OnBindPhoneDialogClickListener() {
            @Override
            public void bindDialogClick(int type) {
                // Any choice other than BIND_PHONE goes straight on to the real-name step.
                if (type != BindPhoneTipsView.BIND_PHONE) {
                    showIdentify(dataMap, msg);
                    return;
                }
                showView(new BindPhoneView(mActivity, userToken, new BindPhoneView.OnBindPhoneListener() {
                    @Override
                    public void bindPhoneClick(int type) {
                        // The bind view's result type is ignored: bound or not, the flow moves on
                        // to the real name.
                        showIdentify(dataMap, msg);
                    }
                }));
            }
        }));
    }

    /** The real name when the login data asks for it (showIdentify "1"), then 210. */
    private void showIdentify(Map<String, Object> dataMap, final String msg) {
        // String.valueOf turns a missing key into "null", so only the string "1" or an Integer 1
        // asks for the real name; anything else finishes at once with 210.
        if (!TextUtils.equals(String.valueOf(dataMap.get("showIdentify")), "1")) {
            onResult(210, msg);
            return;
        }
        showView(new BindIdentifyView(mActivity, LoginDataContainer.getInstance().getUserToken(),
                new BindIdentifyView.OnBindIdentifyListener() {
                    @Override
                    public void bindIdentifyClick(int type) {
                        // As in the phone step, the result type is not checked, and 210 is sent
                        // with the login message.
                        onResult(210, msg);
                    }
                }));
    }

    /** Reports to the game; a login or a cancel also closes the screen. */
    private void onResult(int code, String msg) {
        // Only a refusal keeps the dialog open. Codes 210 and 212 dismiss it and finish the host
        // activity before the game is told.
        if (code != 211) {
            dismiss();
            mActivity.finish();
        }
        // With no login listener set, the result is dropped.
        SDKCallBackListener listener = SdkManager.defaultSDK().getOnLoginListener();
        if (listener != null) {
            listener.callBack(code, msg);
        }
    }
}
