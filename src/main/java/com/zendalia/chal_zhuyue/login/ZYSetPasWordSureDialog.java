/*
 * Runs the password-setting step of phone-based recovery as a full-screen dialog. It opens with a
 * phone number and an SMS code taken from the previous step. The user enters a new password twice.
 * Commit checks it locally, then posts the stored phone, the stored code and the password to the
 * recovery endpoint; success logs out through the SDK service and closes the dialog. The layout
 * also carries code-request and next-step controls that read the on-screen fields, but commit does
 * not use those fields. The countdown is cancelled whenever the dialog is dismissed or cancelled.
 */
package com.zendalia.chal_zhuyue.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.login.entity.ZySmsCodeEntity;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYTextUtils;
import com.zendalia.chal_zhuyue.widget.TimeCount;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

public class ZYSetPasWordSureDialog extends Dialog {
    private Button btnCommit;
    private Button btnNextStep;
    private EditText etNumber;
    private EditText etPasswordOne;
    private EditText etPasswordTwo;
    private EditText etRepassword;
    private String fromPage;
    private ImageView ivBackOne;
    private ImageView ivBackTwo;
    private TimeCount mTimeCount;
    private RelativeLayout rlStepOne;
    private RelativeLayout rlStepTwo;
    private ImageView tvQuestionOne;
    private ImageView tvQuestionTwo;
    private TextView tvVerificationCode;
    /**
     * Needed for toasts, resources and HTTP calls. It is cast to Activity when a question icon is
     * tapped, so it must be an Activity by then.
     */
    Context mContext;
    /**
     * Set once by the constructor and read only by commit, so the password post reuses the
     * previous step's phone regardless of what is on screen.
     */
    private String mUsername;
    /**
     * The previous step's SMS code, read only by commit and paired with mUsername in the request.
     */
    private String smsCode;

    /**
     * Neither argument is checked; null or empty values go into the request map as given.
     */
    public ZYSetPasWordSureDialog(Context context, String username, String code) {
        super(context, R.style.usercenter_dialog_style);
        mContext = context;
        mUsername = username;
        smsCode = code;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zy_set_pas_word_sure);
        etNumber = (EditText) findViewById(R.id.et_number);
        tvQuestionTwo = (ImageView) findViewById(R.id.tv_question_two);
        tvQuestionOne = (ImageView) findViewById(R.id.tv_question_one);
        etPasswordTwo = (EditText) findViewById(R.id.et_password_two);
        etRepassword = (EditText) findViewById(R.id.et_repassword);
        tvVerificationCode = (TextView) findViewById(R.id.tv_Verification_code);
        ivBackOne = (ImageView) findViewById(R.id.iv_back_one);
        btnNextStep = (Button) findViewById(R.id.btn_next_step);
        etPasswordOne = (EditText) findViewById(R.id.et_password_one);
        rlStepOne = (RelativeLayout) findViewById(R.id.rl_step_one);
        rlStepTwo = (RelativeLayout) findViewById(R.id.rl_step_two);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        ivBackTwo = (ImageView) findViewById(R.id.iv_back_two);
        // The listeners set up in initView need every view above bound, so this call stays last.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplies immersive full screen on every start, so the status and navigation bars are
        // hidden while the dialog is visible.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE);

    }

    protected void initView() {

        // Countdown of 59 × 1000 = 59,000 ms in 1,000 ms steps, shown on the code-request text.
        mTimeCount = new TimeCount(tvVerificationCode, 59 * 1000, 1000);

        // Caps the phone at 11 characters and each password field at 12; combined with the minimum
        // of six on commit, a password must be 6 to 12 characters.
        InputFilter filterNum = new InputFilter.LengthFilter(11);
        etNumber.setFilters(new InputFilter[]{filterNum});
        InputFilter filterPass = new InputFilter.LengthFilter(12);
        etPasswordTwo.setFilters(new InputFilter[]{filterPass});
        InputFilter filterPas = new InputFilter.LengthFilter(12);
        etRepassword.setFilters(new InputFilter[]{filterPas});

        tvVerificationCode.setOnClickListener(view -> {
            //获取验证码
            if (!ZYTextUtils.isPhone(etNumber.getText().toString())) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_please_right_phone_number));
                return;
            }
            // Started before the request goes out, so a failed request still leaves the countdown
            // running; an invalid number returns earlier and starts nothing.
            mTimeCount.start();
            Map<String, String> params = new HashMap<>();
            params.put("phonenumber",etNumber.getText().toString());
            params.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
            ZYHttpKit.jsonPost(mContext, "https://api.example/passport/smscode", params, new ZYHttpCallback() {
                @Override
                public void successFul(String response) {
                    // Copies rs, code and err from the JSON reply into an entity; nothing else
                    // reacts to a successful send.
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    ZySmsCodeEntity zySmsCodeEntity = new ZySmsCodeEntity();
                    zySmsCodeEntity.setRs((String) jsonObject.get("rs"));
                    zySmsCodeEntity.setCode(jsonObject.getInteger("code"));
                    zySmsCodeEntity.setErr((String) jsonObject.get("err"));

                }

                @Override
                public void failFul(int code, String msg) {
                    // 111 or 121 mean requests are too frequent, and 112 or 122 mean the daily
                    // limit is reached. 20 and 30 are mapped only with a non-null msg; otherwise
                    // the raw msg is shown.
                    if (code==111||code==121){
                        ZYToastUtils.showToast(mContext,mContext.getResources().getString(R.string.zy_get_sms_too_often));
                    }else if (code==112||code==122){
                        ZYToastUtils.showToast(mContext,mContext.getResources().getString(R.string.zy_today_sms_has_limit));
                    }else if (msg!=null&&code==20){
                        ZYToastUtils.showToast(mContext,mContext.getResources().getString(R.string.zy_send_sms_failed));
                    }else if (msg!=null&&code==30){
                        ZYToastUtils.showToast(mContext,mContext.getResources().getString(R.string.zy_please_input_phone_number));
                    }else {
                        ZYToastUtils.showToast(mContext,msg);
                    }
                }
            });
        });

        // Both back icons in this dialog only close it; no other dialog is reopened.
        ivBackOne.setOnClickListener(view -> {
            cancel();
        });
        //客服
        tvQuestionOne.setOnClickListener(view -> CustomerSDK.getInstance().goCustomerService(new ZyCustomEntity(), (Activity)mContext));
        btnNextStep.setOnClickListener(view -> {
            //忘记密码第一部分验证

            if (!ZYTextUtils.isPhone(etNumber.getText().toString())) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_please_right_phone_number));
                return;
            }
            // Sends the trimmed phone and code from the on-screen fields with an empty passwd, so
            // this request only tests the code.
            Map<String, String> params = new HashMap<>();
            params.put("username",etNumber.getText().toString().trim());
            params.put("smscode",etPasswordOne.getText().toString().trim());
            params.put("game", ZYGameCenter.getInstance().getmGameCode());
            params.put("passwd","");
            ZYHttpKit.jsonPost(mContext, "https://api.example/passport/passwd_recovery", params, new ZYHttpCallback() {
                @Override
                public void successFul(String response) {

                }

                @Override
                public void failFul(int code, String msg) {
                    // "password is nil" means the code still matches; this dialog is already the
                    // password step, so this branch stays silent and leaves the user here.
                    if (msg != null && msg.contains("password is nil")){
                        // no message for this case
                    }else if (msg != null && msg.contains("smscode not match")){
                        // A code mismatch shows the localized error; other failures show the
                        // server's msg unchanged.
                        ZYToastUtils.showToast(mContext,mContext.getResources().getString(R.string.zy_msg_code_error));
                    }else {
                        ZYToastUtils.showToast(mContext,msg);
                    }
                }
            });
        });


        btnCommit.setOnClickListener(view -> {
            //忘记密码第二部分验证
            if (TextUtils.isEmpty(etPasswordTwo.getText().toString())||TextUtils.isEmpty(etRepassword.getText().toString())){
                // The first failing check shows its toast and returns, so later checks never run
                // for that tap.
                ZYToastUtils.showToast(mContext,mContext.getResources().getString(R.string.zy_password_is_null));
                return;
            }else if (!TextUtils.equals(etRepassword.getText().toString(),etPasswordTwo.getText().toString())){
                ZYToastUtils.showToast(mContext,mContext.getResources().getString(R.string.zy_input_is_not_same));
                return;
            }else if (etRepassword.getText().toString().trim().length() < 6) {
                // Trimmed length decides here: "abcde " is six characters as typed but five after
                // trim, so it is rejected.
                ZYToastUtils.showToast(mContext,mContext.getResources().getString(R.string.zy_password_must_more_than_six));
                return;
            }else if (!ZYTextUtils.isPassword(etRepassword.getText().toString())){
                // Run on the untrimmed text, and only once the length check has passed.
                ZYToastUtils.showToast(mContext,mContext.getResources().getString(R.string.zy_password_must_include_number_letters));
                return;
            }else {
                Map<String, String> params = new HashMap<>();
                // Taken from the constructor, not from etNumber or etPasswordOne, so commit works
                // even when those fields are left empty.
                params.put("username",mUsername);
                params.put("smscode",smsCode);
                params.put("game", ZYGameCenter.getInstance().getmGameCode());
                // Sent untrimmed; it already equals the repeat field because of the check above.
                params.put("passwd",etPasswordTwo.getText().toString());
                ZYHttpKit.jsonPost(mContext, "https://api.example/passport/passwd_recovery", params, new ZYHttpCallback() {
                    @Override
                    public void successFul(String response) {
                        // After the password change succeeds, the session is logged out through
                        // the SDK service before the dialog closes.
                        ZhuyueSDK.getInstance().getService().logout(mContext);
                        cancel();
                    }

                    @Override
                    public void failFul(int code, String msg) {
                        ZYToastUtils.showToast(mContext,msg);
                    }
                });
            }

        });

        ivBackTwo.setOnClickListener(view -> {
            cancel();
        });

        //客服
        tvQuestionTwo.setOnClickListener(view -> CustomerSDK.getInstance().goCustomerService(new ZyCustomEntity(), (Activity)mContext));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All keys reach the default Dialog handling; a back press ends up in onBackPressed, which
        // does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // The countdown is cancelled when a dismiss listener is registered, and at dismissal.
        if (mTimeCount != null)
            mTimeCount.cancel();

    }

    @Override
    public void dismiss() {
        // A closed dialog's countdown stops, so it no longer holds this dialog's views.
        if (mTimeCount != null)
            mTimeCount.cancel();
        // cancel() on a Dialog finishes in dismiss(), so every cancel() here stops the countdown
        // too.
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // back key is ignored
        return;
    }

    @Override
    public void show() {
        super.show();
        // Read after super.show(), once the window exists, then widened to fill the screen in both
        // directions.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        //透明背景
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Removing the decor padding lets the content reach every edge of the screen.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        //强制将Dialog显示到全屏状态
        getWindow().
                setAttributes(attributes);
    }
}
