/*
 * Password recovery in two steps shown as two panels of one screen. In step one the user enters a
 * phone number and an SMS code; the code button checks the number, starts a countdown and requests
 * an SMS. The next-step button posts the recovery request with an empty password, and only a
 * failure message containing "password is nil" reveals step two. Step two validates the new
 * password twice and posts the same endpoint with it; on success it logs out unless opened from
 * the user center, then finishes. The "fromPage" extra decides where the step-one back button
 * leads, and onDestroy cancels the countdown.
 */
package com.zendalia.chal_zhuyue.login;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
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

/**
 * 设置密码
 */
public class ZYSetPasWordAct extends ZYBaseActivity {
    private Button btnNextStep;
    private Button btnCommit;
    private EditText etNumber;
    private TextView tvVerificationCode;
    private EditText etPasswordOne;
    private EditText etPasswordTwo;
    private EditText etRepassword;
    private ImageView ivBackOne;
    private ImageView ivBackTwo;
    /**
     * Exactly one of these two panels is meant to be visible; the next-step and step-two back
     * handlers swap their visibility.
     */
    private RelativeLayout rlStepOne;
    private RelativeLayout rlStepTwo;
    private ImageView tvQuestionOne;
    private ImageView tvQuestionTwo;
    private TimeCount mTimeCount;
    /**
     * Compared against "initpasswd", "usercenter" and "smslogin"; a null or any other value falls
     * to the password-login route when going back.
     */
    String fromPage;
    /**
     * Binds every view that initView uses, so it must run before initView or its listeners would
     * act on null fields.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_zy_set_pas_word);
        etNumber=findViewById(R.id.et_number);
        tvQuestionTwo=findViewById(R.id.tv_question_two);
        tvQuestionOne=findViewById(R.id.tv_question_one);
        etPasswordTwo=findViewById(R.id.et_password_two);
        etRepassword=findViewById(R.id.et_repassword);
        tvVerificationCode=findViewById(R.id.tv_Verification_code);
        ivBackOne=findViewById(R.id.iv_back_one);
        btnNextStep=findViewById(R.id.btn_next_step);
        etPasswordOne=findViewById(R.id.et_password_one);

        rlStepOne=findViewById(R.id.rl_step_one);
        rlStepTwo=findViewById(R.id.rl_step_two);
        btnCommit=findViewById(R.id.btn_commit);
        ivBackTwo=findViewById(R.id.iv_back_two);
    }

    @Override
    protected void initView() {
        if(getIntent()!=null){
            fromPage=getIntent().getStringExtra("fromPage");
        }
        // The countdown gets the code button, a total of 59000 ms and a step of 1000 ms, and is
        // cancelled in onDestroy.
        mTimeCount = new TimeCount(tvVerificationCode, 59000, 1000);
        // The phone field is capped at 11 characters and both password fields at 12; with the
        // minimum of 6 checked on commit, accepted passwords are 6 to 12 characters. The SMS code
        // field has no cap.
        etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//限制字符长度为11
        etPasswordTwo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        etRepassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

        tvVerificationCode.setOnClickListener(view -> {
            if (!ZYTextUtils.isPhone(etNumber.getText().toString())) {
                ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_please_right_phone_number));
                return;
            }
            // The countdown starts before the request is sent, so it runs even when the SMS
            // request then fails.
            mTimeCount.start();
            Map<String, String> params = new HashMap<>();
            params.put("phonenumber", etNumber.getText().toString());
            params.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
            ZYHttpKit.jsonPost(ZYSetPasWordAct.this, "https://api.example/passport/smscode", params, new ZYHttpCallback() {
                @Override
                public void successFul(String result) {
                    JSONObject jsonObject=JSONObject.parseObject(result);
                    ZySmsCodeEntity zySmsCodeEntity=new ZySmsCodeEntity();
                    zySmsCodeEntity.setRs((String) jsonObject.get("rs"));
                    zySmsCodeEntity.setCode(jsonObject.getInteger("code"));
                    zySmsCodeEntity.setErr((String) jsonObject.get("err"));
                }

                @Override
                public void failFul(int errorId, String msg) {
                    // 111/121 and 112/122 map to fixed messages whatever msg holds; 20 and 30 map
                    // only when msg is non-null; everything else shows the server's msg as it is.
                    if (errorId == 111 || errorId == 121) {
                        ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_get_sms_too_often));
                    } else if (errorId == 112 || errorId == 122) {
                        ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_today_sms_has_limit));
                    } else if (msg != null && errorId == 20) {
                        ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_send_sms_failed));
                    } else if (msg != null && errorId == 30) {
                        ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_please_input_phone_number));
                    } else {
                        ZYToastUtils.showToast(ZYSetPasWordAct.this, msg);
                    }
                }
            });
        });

        // Every branch finishes this screen; "smslogin" and the default case also open the
        // SMS-login or password-login screen, and "usercenter" closes without the custom
        // animation.
        ivBackOne.setOnClickListener(view -> {
            if(TextUtils.equals(fromPage,"initpasswd")){
                finish();
                overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
            }else if(TextUtils.equals(fromPage,"usercenter")){
                finish();
            }else if(TextUtils.equals(fromPage,"smslogin")) {
                finish();
                startActivity(new Intent(ZYSetPasWordAct.this, ZYCodeLoginAct.class));
                overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
            }else{
                finish();
                startActivity(new Intent(ZYSetPasWordAct.this, ZYPasWordLoginAct.class));
                overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
            }
        });
        tvQuestionOne.setOnClickListener(view -> {
            ZyCustomEntity zyCustomEntity=new ZyCustomEntity();
            CustomerSDK.getInstance().goCustomerService(zyCustomEntity, ZYSetPasWordAct.this);
        });
        // Only the phone number is checked locally; the SMS code is sent as typed and trimmed, and
        // the empty passwd makes the server judge the number and code without changing anything.
        btnNextStep.setOnClickListener(view -> {
            if (!ZYTextUtils.isPhone(etNumber.getText().toString())) {
                ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_please_right_phone_number));
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("username", etNumber.getText().toString().trim());
            params.put("smscode", etPasswordOne.getText().toString().trim());
            params.put("game", ZYGameCenter.getInstance().getmGameCode());
            params.put("passwd", "");

            ZYHttpKit.jsonPost(ZYSetPasWordAct.this, "https://api.example/passport/passwd_recovery", params, new ZYHttpCallback() {
                @Override
                public void successFul(String result) {

                }

                @Override
                public void failFul(int errorId, String msg) {
                    // The step switch happens only here, keyed on the server's message text, so a
                    // change in that text would keep the user on step one.
                    if (msg != null && msg.contains("password is nil")) {
                        rlStepOne.setVisibility(View.GONE);
                        rlStepTwo.setVisibility(View.VISIBLE);
                    } else if (msg != null && msg.contains("smscode not match")) {
                        ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_msg_code_error));
                    } else {
                        ZYToastUtils.showToast(ZYSetPasWordAct.this, msg);
                    }
                }
            });

        });


        btnCommit.setOnClickListener(view -> {
            // Checks stop at the first failure: both fields filled, then equal, then at least 6
            // after trimming, then ZYTextUtils.isPassword on the untrimmed text. For example,
            // "abc12" typed twice fails the length check.
            if (TextUtils.isEmpty(etPasswordTwo.getText().toString()) || TextUtils.isEmpty(etRepassword.getText().toString())) {
                ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_password_is_null));
                return;
            }
            if (!TextUtils.equals(etRepassword.getText().toString(), etPasswordTwo.getText().toString())) {
                ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_input_is_not_same));
                return;
            }
            if (etRepassword.getText().toString().trim().length() < 6) {
                ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_password_must_more_than_six));
                return;
            }
            if(!ZYTextUtils.isPassword(etRepassword.getText().toString())){
                ZYToastUtils.showToast(ZYSetPasWordAct.this, getResources().getString(R.string.zy_password_must_include_number_letters));
                return;
            }
            Map<String, String> params = new HashMap<>();
            // Step two has no number or code inputs, so the request reuses the step-one fields,
            // which must still hold the values that passed step one.
            params.put("username", etNumber.getText().toString().trim());
            params.put("smscode", etPasswordOne.getText().toString().trim());
            params.put("game", ZYGameCenter.getInstance().getmGameCode());
            params.put("passwd", etPasswordTwo.getText().toString());
            ZYHttpKit.jsonPost(ZYSetPasWordAct.this, "https://api.example/passport/passwd_recovery", params, new ZYHttpCallback() {
                @Override
                public void successFul(String result) {
                    //重新登陆
                    if(!TextUtils.equals(fromPage,"usercenter")){
                        ZhuyueSDK.getInstance().getService().logout(ZYSetPasWordAct.this);
                    }

                    finish();
                    overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
                }

                @Override
                public void failFul(int errorId, String msg) {
                    ZYToastUtils.showToast(ZYSetPasWordAct.this,msg);
                }
            });
        });

        // Returning to step one keeps all typed text, so the user can correct the code and press
        // next again.
        ivBackTwo.setOnClickListener(view -> {
            rlStepOne.setVisibility(View.VISIBLE);
            rlStepTwo.setVisibility(View.GONE);
        });

        tvQuestionTwo.setOnClickListener(view -> {
                ZyCustomEntity zyCustomEntity=new ZyCustomEntity();
                CustomerSDK.getInstance().goCustomerService(zyCustomEntity, ZYSetPasWordAct.this);
        });


    }

    /**
     * Back presses do nothing; the screen leaves only through its own back buttons or a successful
     * commit.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView created the countdown.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }
}
