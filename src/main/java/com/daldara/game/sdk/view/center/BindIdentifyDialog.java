/*
 * Collects a real name and an ID number in a dialog, checks both locally, and posts them with the
 * logged-in user's token to the bind_identify endpoint. Every outcome that ends the dialog passes
 * through onCallbackListener, which reports a code to the optional PlatformCallBackListener and
 * then cancels the dialog. The close icon reports -10 with "0", and a server reply with status 1
 * reports 10 with an age message. Other replies only show a toast and leave the dialog open for
 * another try. The cancelable flag, set at construction, decides whether Back and the close icon
 * can dismiss it.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.platform.PlatformCallBackListener;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定实名认证
 */
public class BindIdentifyDialog extends Dialog implements View.OnClickListener {

    private ImageView brCancel;
    private Activity mActivity;
    private PlatformCallBackListener listener;
    private EditText editRealName;
    private EditText editCertificationNumber;

    private Button btnConfirm;
    private JsonObjectCoder mJsonObjectCoder;
    /**
     * Defaults to true; the three-argument constructor overwrites it before initViews reads it.
     */
    private boolean cancelable = true;


    /**
     * Creates a cancelable dialog without a listener, so results only close the dialog and report
     * nothing.
     */
    public BindIdentifyDialog(Activity context) {
        this(context, null);
    }

    public BindIdentifyDialog(Activity context, PlatformCallBackListener listener) {
        this(context, listener, true);
        this.listener = listener;
    }


    /**
     * The other constructors all funnel here; the dialog theme is looked up by its resource name.
     */
    public BindIdentifyDialog(Activity context, PlatformCallBackListener listener, boolean cancelable) {
        super(context, SbResUtils.getStyleId(context, "br_dialog_tips_black"));
        this.cancelable = cancelable;
        mJsonObjectCoder = new JsonObjectCoder();
        this.mActivity = context;
        this.listener = listener;
        initViews();
    }

    @Override
    public void show() {
        super.show();
    }

    private void initViews() {
        View mMainRootView = View.inflate(mActivity, SbResUtils.getLayoutId(mActivity, "br_bind_identify"), null);
        setContentView(mMainRootView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is derived from 400 through UtilDPI; only the width attribute is replaced, and
        // the rest of the window attributes are written back unchanged.
        params.width = UtilDPI.getInt(mActivity, 400);
        getWindow().setAttributes(params);
        // Touching outside never dismisses; only Back can, and only when cancelable is true.
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);// 按下返回键能否取消
        editRealName = (EditText) findViewById(SbResUtils.getId(mActivity, "br_bindIdentifyName"));
        editCertificationNumber = (EditText) findViewById(SbResUtils.getId(mActivity, "br_bindIdentifyNumber"));
        brCancel = (ImageView) findViewById(SbResUtils.getId(mActivity, "br_bindIdentifyCancel"));
        btnConfirm = (Button) findViewById(SbResUtils.getId(mActivity, "br_bindIdentifySubmit"));
        brCancel.setVisibility(cancelable ? View.VISIBLE : View.GONE); //不可取消时隐藏关闭按钮
        brCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == brCancel) {
            onCallbackListener(-10, "0");
        } else if (v == btnConfirm) {
            doBindIdentify();
        }
    }

    /**
     * The listener receives the code, the message and false; the dialog is cancelled whether or
     * not a listener was given.
     */
    private void onCallbackListener(int code, String msg) {
        if (listener != null) {
            listener.callBack(code, msg, false);
        }
        cancel();

    }

    private void doBindIdentify() {
        final String realName = editRealName.getText().toString();
        final String certificationNumber = editCertificationNumber.getText().toString();
        // Each format check returns false on bad input, and then nothing is sent; the name is
        // checked first, so a bad name stops before the ID number is examined.
        if (!Utils.getInstance().formatRealName(mActivity, realName)) {
            return;
        }
        if (!Utils.getInstance().formatIdentify(mActivity, certificationNumber)) {
            return;
        }
        // The token is read from LoginDataContainer at submit time, so binding needs an account
        // already logged in; an empty or null token shows a toast and sends nothing.
        final String userToken = LoginDataContainer.getInstance().getUserToken();
        if (TextUtils.isEmpty(userToken)) {
            Utils.getInstance().toast(mActivity, "账号异常，请退出游戏后重试");
            return;
        }
        final Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("userToken", userToken);
        postMap.put("realName", realName);
        postMap.put("identify", certificationNumber);
        // Progress is shown before the post, and the response goes to a progress-bar handler built
        // on the same Activity.
        Utils.getInstance().showProgress(mActivity, "认证中");
        TwitterRestClient.post(
                SdkUrl.getNewUserUrl("/user/bind_identify"),
                new NewFetchSdkUrlParams(mActivity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(
                        mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                        // The body is decoded into a map before the status check, and status, age
                        // and msg are read through toString, so the reply must carry whichever of
                        // them the branch uses.
                        final Map<String, Object> dataMap = (Map<String, Object>) mJsonObjectCoder
                                .decode(new String(response), null);
                        Log.e(BindIdentifyDialog.class.getSimpleName(), new String(response));
                        if (statusCode == 200) {
                            if (Integer.parseInt(dataMap.get("status").toString()) == 1) {
                                Utils.getInstance().toast(mActivity, "实名认证完成");
                                // The age number from the reply becomes the message passed with
                                // code 10, through Utils.formatAgeMsg.
                                doFinal(Integer.parseInt(dataMap.get("age").toString()));
                            } else {
                                Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
                            }
                        } else {
                            // A non-200 status shows a generic toast and keeps the dialog open.
                            Utils.getInstance().toast(mActivity, "认证失败，请重试");
                        }
                    }

                });
    }

    /**
     * This is the only path that reports success, with code 10, and it closes the dialog through
     * onCallbackListener.
     */
    private void doFinal(int ageNumber) {
        onCallbackListener(10, Utils.formatAgeMsg(ageNumber));
    }
}
