/*
 * Runs the first step of phone-based password recovery as a full-screen dialog. The user types a
 * phone number and asks for an SMS code, which starts a countdown on the code-request text.
 * Tapping next step then posts the phone and code to the recovery endpoint with an empty password.
 * A failure reply mentioning "password is nil" opens ZYSetPasWordSureDialog with the phone and
 * code, and this dialog closes. The commit button can also post a new password straight from this
 * layout, and a successful post logs out through the SDK service. The countdown is cancelled
 * whenever the dialog is dismissed or cancelled.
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

public class ZYSetPasWordDialog extends Dialog {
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
     * Used for toasts, string resources and HTTP calls. It is also cast to Activity for customer
     * service, so it must be an Activity when either question icon is tapped.
     */
    Context mContext;
    /**
     * Kept only so the first back icon can rebuild the user center dialog for the same user.
     */
    private ZyCustomEntity mUserInfo;

    /**
     * The dialog takes the usercenter_dialog_style theme; its views are not bound until onCreate
     * runs on the first show.
     */
    public ZYSetPasWordDialog(ZyCustomEntity userInfo, Context context) {
        super(context, R.style.usercenter_dialog_style);
        mContext = context;
        this.mUserInfo = userInfo;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zy_set_pas_word);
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
        // initView wires listeners onto every view looked up above, so it must run after those
        // lookups.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the status and navigation bars each time the dialog starts, while keeping the
        // layout stable as the bars come and go.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE);

    }

    protected void initView() {

        // Built once per onCreate with a span of 59 × 1000 = 59,000 ms in 1,000 ms steps, bound to
        // the code-request text.
        mTimeCount = new TimeCount(tvVerificationCode, 59 * 1000, 1000);

        // The phone field is capped at 11 characters and both new-password fields at 12. With the
        // six-character minimum checked on commit, accepted passwords are 6 to 12 characters long.
        // The SMS code field has no cap.
        InputFilter filterNum = new InputFilter.LengthFilter(11);
        etNumber.setFilters(new InputFilter[]{filterNum});
        InputFilter filterPass = new InputFilter.LengthFilter(12);
        etPasswordTwo.setFilters(new InputFilter[]{filterPass});
        InputFilter filterPas = new InputFilter.LengthFilter(12);
        etRepassword.setFilters(new InputFilter[]{filterPas});

        tvVerificationCode.setOnClickListener(view -> {
            // request SMS code
            if (!ZYTextUtils.isPhone(etNumber.getText().toString())) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_please_right_phone_number));
                return;
            }
            // The countdown starts before the request is sent, so it keeps running even if the
            // request later fails. A number that fails isPhone returns above and starts nothing.
            mTimeCount.start();
            Map<String, String> params = new HashMap<>();
            params.put("phonenumber",etNumber.getText().toString());
            params.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
            ZYHttpKit.jsonPost(mContext, "https://api.example/passport/smscode", params, new ZYHttpCallback() {
                @Override
                public void successFul(String response) {
                    // Copies the reply's rs, code and err into a ZySmsCodeEntity; success does
                    // nothing else, since the countdown is already running.
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    ZySmsCodeEntity zySmsCodeEntity = new ZySmsCodeEntity();
                    zySmsCodeEntity.setRs((String) jsonObject.get("rs"));
                    zySmsCodeEntity.setCode(jsonObject.getInteger("code"));
                    zySmsCodeEntity.setErr((String) jsonObject.get("err"));

                }

                @Override
                public void failFul(int code, String msg) {
                    // Codes 111 or 121 map to the too-frequent message and 112 or 122 to the
                    // daily-limit message. Codes 20 and 30 are mapped only when msg is non-null,
                    // so code 20 with a null msg falls to the last branch and shows msg itself.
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

        ivBackOne.setOnClickListener(view -> {
            // The user center dialog is built from the stored user and shown before this dialog is
            // cancelled, so going back swaps one screen for the other.
            ZYUserCenterDialog userCenterDialog = new ZYUserCenterDialog(mUserInfo ,mContext);
            userCenterDialog.show();
            cancel();
        });
        // customer service
        tvQuestionOne.setOnClickListener(view -> CustomerSDK.getInstance().goCustomerService(new ZyCustomEntity(), (Activity)mContext));
        btnNextStep.setOnClickListener(view -> {
            // step one: verify the SMS code

            if (!ZYTextUtils.isPhone(etNumber.getText().toString())) {
                ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_please_right_phone_number));
                return;
            }
            // The phone is trimmed for the request, although isPhone checked the untrimmed text.
            // The SMS code is trimmed and sent even when empty.
            Map<String, String> params = new HashMap<>();
            params.put("username",etNumber.getText().toString().trim());
            params.put("smscode",etPasswordOne.getText().toString().trim());
            params.put("game", ZYGameCenter.getInstance().getmGameCode());
            // An empty passwd turns this call into a check of the code alone; the outcome is read
            // from the failure message in failFul.
            params.put("passwd","");
            ZYHttpKit.jsonPost(mContext, "https://api.example/passport/passwd_recovery", params, new ZYHttpCallback() {
                // A success reply leaves the dialog unchanged; only failure messages move the flow
                // on.
                @Override
                public void successFul(String response) {
                }

                @Override
                public void failFul(int code, String msg) {
                    // an empty password is rejected once the code matches, so move on to setting it
                    if (msg != null && msg.contains("password is nil")){
                        // The next dialog receives the trimmed phone and code and sends them
                        // again, together with the password, on its own commit.
                        ZYSetPasWordSureDialog zySetPasWordSureDialog = new ZYSetPasWordSureDialog(mContext,etNumber.getText().toString().trim(),etPasswordOne.getText().toString().trim());
                        zySetPasWordSureDialog.show();
                        // Cancelling ends in dismiss, which stops this dialog's countdown.
                        cancel();
                    }else if (msg != null && msg.contains("smscode not match")){
                        // "smscode not match" gives the localized code-error toast; any other
                        // failure shows the server's msg unchanged.
                        ZYToastUtils.showToast(mContext,mContext.getResources().getString(R.string.zy_msg_code_error));
                    }else {
                        ZYToastUtils.showToast(mContext,msg);
                    }
                }
            });
        });


        btnCommit.setOnClickListener(view -> {
            // step two: set the new password
            if (TextUtils.isEmpty(etPasswordTwo.getText().toString())||TextUtils.isEmpty(etRepassword.getText().toString())){
                // Checks run in order and stop at the first failure, so an empty field is reported
                // before a mismatch, and a mismatch before a length problem.
                ZYToastUtils.showToast(mContext,mContext.getResources().getString(R.string.zy_password_is_null));
                return;
            }else if (!TextUtils.equals(etRepassword.getText().toString(),etPasswordTwo.getText().toString())){
                ZYToastUtils.showToast(mContext,mContext.getResources().getString(R.string.zy_input_is_not_same));
                return;
            }else if (etRepassword.getText().toString().trim().length() < 6) {
                // Length is measured after trimming: " abc12" is six characters as typed but five
                // after trim, so it is refused as too short.
                ZYToastUtils.showToast(mContext,mContext.getResources().getString(R.string.zy_password_must_more_than_six));
                return;
            }else if (!ZYTextUtils.isPassword(etRepassword.getText().toString())){
                // isPassword runs on the untrimmed text, and only after the length check has
                // passed.
                ZYToastUtils.showToast(mContext,mContext.getResources().getString(R.string.zy_password_must_include_number_letters));
                return;
            }else {
                Map<String, String> params = new HashMap<>();
                // The username and code are read from this dialog's own fields, so those fields
                // must still hold the phone and code used to request the SMS.
                params.put("username",etNumber.getText().toString().trim());
                params.put("smscode",etPasswordOne.getText().toString().trim());
                params.put("game", ZYGameCenter.getInstance().getmGameCode());
                // The password is sent untrimmed; the equality check above ensures it matches the
                // repeat field.
                params.put("passwd",etPasswordTwo.getText().toString());
                ZYHttpKit.jsonPost(mContext, "https://api.example/passport/passwd_recovery", params, new ZYHttpCallback() {
                    @Override
                    public void successFul(String response) {
                        // A successful change logs the session out through the SDK service, then
                        // closes the dialog.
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

        // This back icon only closes the dialog, whereas the first one reopens the user center.
        ivBackTwo.setOnClickListener(view -> {
            cancel();
        });

        // customer service
        tvQuestionTwo.setOnClickListener(view -> CustomerSDK.getInstance().goCustomerService(new ZyCustomEntity(), (Activity)mContext));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key goes to the default Dialog handling; for back, that path ends in onBackPressed
        // below, which ignores it.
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
        // Dialog.cancel() ends in dismiss(), so each cancel() in this class also stops the
        // countdown here.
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
        // The attributes are read after super.show(), once the window exists. They are applied at
        // the end so the window fills the screen in both directions.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        // transparent background
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Zero decor padding lets the layout reach the screen edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // show the dialog full screen
        getWindow().
                setAttributes(attributes);
    }
}
