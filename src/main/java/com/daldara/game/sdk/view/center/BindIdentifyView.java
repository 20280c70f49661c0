/*
 * Embeds the real-name form as a FrameLayout and sends the name and ID number, with a token given
 * at construction, to the bind_identify endpoint. It reports only through OnBindIdentifyListener:
 * BIND_CANCEL when the close icon is pressed, BIND_CONFIRM when the server answers status 1.
 * Failed replies only show a toast. The view never removes itself, so the listener decides what
 * happens next, and the close icon is hidden whenever InitDataContainer demands forced
 * identification.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.sdk.data.InitDataContainer;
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
public class BindIdentifyView extends FrameLayout implements View.OnClickListener {

    private ImageView brCancel;
    private Activity mActivity;
    private OnBindIdentifyListener mBindIdentifyListener;
    private String mUserToken;
    private EditText editRealName;
    private EditText editCertificationNumber;

    private Button btnConfirm;
    private JsonObjectCoder mJsonObjectCoder;
    /**
     * Values passed to bindIdentifyClick; no other codes are ever sent, and the listener must be
     * non-null because it is called without a check.
     */
    public final static int BIND_CANCEL = 1;
    public final static int BIND_CONFIRM = 2;

    public interface OnBindIdentifyListener {
        void bindIdentifyClick(int type);
    }

    /**
     * The token is fixed at construction, unlike the dialog form, which reads it from
     * LoginDataContainer when the player submits.
     */
    public BindIdentifyView(Activity activity, String userToken, OnBindIdentifyListener listener) {
        super(activity);
        this.mActivity = activity;
        this.mBindIdentifyListener = listener;
        this.mUserToken = userToken;
        this.mJsonObjectCoder = new JsonObjectCoder();
        initViews();
    }

    private void initViews() {
        // Inflating into this view itself, with the view as parent, adds the form as this
        // FrameLayout's child.
        inflate(mActivity, SbResUtils.getLayoutId(mActivity, "br_bind_identify"), this);
        editRealName = (EditText) findViewById(SbResUtils.getId(mActivity, "br_bindIdentifyName"));
        editCertificationNumber = (EditText) findViewById(SbResUtils.getId(mActivity, "br_bindIdentifyNumber"));
        brCancel = (ImageView) findViewById(SbResUtils.getId(mActivity, "br_bindIdentifyCancel"));
        boolean isForceIdentify =  InitDataContainer.getInstance().isForceIdentify(); //是否为强制认证
        brCancel.setVisibility(isForceIdentify ? View.GONE:View.VISIBLE); //强制实名验证时，不可取消。
        btnConfirm = (Button) findViewById(SbResUtils.getId(mActivity, "br_bindIdentifySubmit"));
        brCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == brCancel) {
            // Cancel sends no request and only reports BIND_CANCEL.
            mBindIdentifyListener.bindIdentifyClick(BIND_CANCEL);
        } else if (v == btnConfirm) {
            doBindIdentify();
        }
    }

    private void doBindIdentify() {
        final String realName = editRealName.getText().toString();
        final String certificationNumber = editCertificationNumber.getText().toString();
        // Invalid input stops here with nothing sent; the name is checked before the ID number.
        if (!Utils.getInstance().formatRealName(mActivity, realName)) {
            return;
        }
        if (!Utils.getInstance().formatIdentify(mActivity, certificationNumber)) {
            return;
        }
        final Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("userToken", mUserToken);
        postMap.put("realName", realName);
        postMap.put("identify", certificationNumber);
        Utils.getInstance().showProgress(mActivity, "认证中");
        TwitterRestClient.post(
                SdkUrl.getNewUserUrl("/user/bind_identify"),
                new NewFetchSdkUrlParams(mActivity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(
                        mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
                        // The map is decoded before the status test, and status or msg is read
                        // through toString, so the reply must carry the key the branch uses.
                        final Map<String, Object> dataMap = (Map<String, Object>) mJsonObjectCoder
                                .decode(new String(response), null);
                        if (statusCode == 200) {
                            if (Integer.parseInt(dataMap.get("status").toString()) == 1) {
                                // A server status of 1 is the only way BIND_CONFIRM is reported;
                                // the age in the reply is not read here.
                                mBindIdentifyListener.bindIdentifyClick(BIND_CONFIRM);
                            } else {
                                Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
                            }
                        } else {
                            // A non-200 status gives a generic toast, and the form stays as it is
                            // for another try.
                            Utils.getInstance().toast(mActivity, "认证失败，请重试");
                        }
                    }

                });
    }

}
