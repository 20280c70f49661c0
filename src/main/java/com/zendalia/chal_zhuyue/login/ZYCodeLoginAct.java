/*
 * Runs the phone-number login screen. It checks the entered number and the agreement box, posts
 * the number and game code to the SMS-code endpoint, and on success finishes and opens
 * ZYInputCodeAct with the number. The layout holds two panels: the main login panel, which
 * initView shows, and a bind-phone panel, which starts hidden. A failure with code 20 in
 * tapSignWithBind swaps them. Both send buttons share lastClickTime, and the bind path also
 * forwards the mackey and token saved by tapSignWithBind. The back key is absorbed, so the screen
 * is left through the back icons, the password-login switch or a successful send.
 */
package com.zendalia.chal_zhuyue.login;

import android.content.Intent;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.login.entity.ZySmsCodeEntity;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYSaveInfoUtils;
import com.zendalia.chal_zhuyue.utils.ZYTextUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

/**
 * 验证码登陆
 */

public class ZYCodeLoginAct extends ZYBaseActivity {

    /**
     * The main send button refuses to post while this box is unchecked, and so does the tap icon's
     * handler.
     */
    private CheckBox cbAgreement;
    private TextView tvCbAgreement;
    private EditText etNumber;
    /**
     * Time in milliseconds of the last accepted tap on either send button; sharing it means a tap
     * on one button also blocks the other for a second. Because it starts at 0, the first tap
     * always passes.
     */
    private long lastClickTime = 0;
    private EditText et_number_bindphone;
    private ImageView iv_back_bindphone;
    private TextView tv_question_bindphone;
    private RelativeLayout rl_main;
    private Button btn_login;
    private RelativeLayout rl_bind_phone;
    private Button btn_bind_phone;
    /**
     * Both tap values are assigned only in tapSignWithBind and are forwarded by the bind-phone
     * button; until then they are null.
     */
    private String mTapAccessToken;
    private String mTapMackey;

    @Override
    protected void setContentView() {

        setContentView(R.layout.activity_zy_login);
        // The same animation pair is used for every transition this screen makes, including the
        // one it makes on entry.
        overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
    }

    @Override
    protected void initView() {

        TextView tvQuestion = findViewById(R.id.tv_question);
        TextView tvPrivacy = findViewById(R.id.tv_privacy);
        TextView tvAgreement = findViewById(R.id.tv_agreement);
        ImageView ivTaptap = findViewById(R.id.iv_taptap);
        etNumber = findViewById(R.id.et_number);

        LinearLayout llChangeLogin = findViewById(R.id.ll_changeLogin);
        ImageView ivBack = findViewById(R.id.iv_back);
        cbAgreement = findViewById(R.id.cb_agreement);
        tvCbAgreement = findViewById(R.id.tv_cb_agreement);
        et_number_bindphone = findViewById(R.id.et_number_bindphone);
        iv_back_bindphone = (ImageView) findViewById(R.id.iv_back_bindphone);
        tv_question_bindphone = (TextView) findViewById(R.id.tv_question_bindphone);

        // The main back icon starts hidden. The initial state shows the main panel and login
        // button and hides the bind panel and button, and tapSignWithBind's code 20 failure
        // reverses this.
        ivBack.setVisibility(View.GONE);
        rl_main = (RelativeLayout) findViewById(R.id.rl_main);
        btn_login = (Button) findViewById(R.id.btn_login);
        rl_bind_phone = (RelativeLayout) findViewById(R.id.rl_bind_phone);
        btn_bind_phone = (Button) findViewById(R.id.btn_bind_phone);
        rl_main.setVisibility(View.VISIBLE);
        btn_login.setVisibility(View.VISIBLE);
        rl_bind_phone.setVisibility(View.GONE);
        btn_bind_phone.setVisibility(View.GONE);

        // The tap icon is shown only when the ZY_MEDIA_ID property is exactly the string 888888;
        // any other value hides it.
        if (ZhuyueSDK.getInstance().getPropertiesValue("ZY_MEDIA_ID").equals("888888")) {
            ivTaptap.setVisibility(View.VISIBLE);
        }else {
            ivTaptap.setVisibility(View.GONE);
        }
        tapRegister();
        // Caps typing at 11 characters; whether those characters form a valid number is decided
        // later by ZYTextUtils.isPhone.
        etNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        //转换登录监听
        llChangeLogin.setOnClickListener(v -> {
            // Finishing before starting the password screen means this screen is not left
            // underneath it.
            finish();
            startActivity(new Intent(ZYCodeLoginAct.this, ZYPasWordLoginAct.class));
            overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
        });

        //返回按钮监听
        ivBack.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
            // Besides closing the screen, this tells the SDK service through closeLogin; the bind
            // panel's back icon below does the same.
            ZhuyueSDK.getInstance().getService().closeLogin(ZYCodeLoginAct.this);
        });
        iv_back_bindphone.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
            ZhuyueSDK.getInstance().getService().closeLogin(ZYCodeLoginAct.this);
        });

        ivTaptap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cbAgreement.isChecked()) {
                    ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_read_blow_agreement));
                }
            }
        });
        //获取验证码监听
        btn_login.setOnClickListener(v -> {
                    // Debounce example: with taps at 5000 and 5600 ms, the second gives 600, which
                    // is not over 1000, so it is ignored; a tap at 6100 gives 1100 and passes. The
                    // timer is updated before validation, so a tap rejected for a bad number still
                    // restarts the one-second window.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime > 1000) {
                        lastClickTime = currentTime;
                        // The number is checked before the agreement, so when both fail only the
                        // phone-number toast appears.
                        if (!ZYTextUtils.isPhone(etNumber.getText().toString())) {
                            ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_please_right_phone_number));
                            return;
                        }
                        if (!cbAgreement.isChecked()) {
                            ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_read_blow_agreement));
                            return;
                        }

                        /**
                         * 发送给后台
                         */
                        Map<String, String> map = new HashMap<>();
                        map.put("phonenumber", etNumber.getText().toString());
                        map.put("gamecode", ZYGameCenter.getInstance().getmGameCode());

                        // The screen's only reaction to the request happens inside this callback,
                        // on success or on failure.
                        ZYHttpKit.jsonPost(ZYCodeLoginAct.this, ZYHttpConstants.SMSCODE, map, new ZYHttpCallback() {
                            @Override
                            public void successFul(String result) {
                                // The casts expect code to parse as an Integer and rs and err as
                                // strings; a value of another JSON type would throw
                                // ClassCastException here.
                                JSONObject object = JSONObject.parseObject(result);
                                ZySmsCodeEntity smsCodeEntity = new ZySmsCodeEntity();
                                smsCodeEntity.setRs((String) object.get("rs"));
                                smsCodeEntity.setCode((Integer) object.get("code"));
                                smsCodeEntity.setErr((String) object.get("err"));
                                Intent intent = new Intent(ZYCodeLoginAct.this, ZYInputCodeAct.class);
                                // This path passes only the number, so the code-entry screen gets
                                // no tap values from it.
                                intent.putExtra("number", etNumber.getText().toString());
                                // Finishing first drops this screen, so returning from the
                                // code-entry screen does not come back here.
                                finish();
                                startActivity(intent);
                            }

                            @Override
                            public void failFul(int code, String error) {
                                // Codes 111 and 121 map to the too-often message and 112 and 122
                                // to the daily-limit message. Codes 20 and 30 get fixed messages
                                // only when error is non-null; for example, code 20 with a null
                                // error falls through to the last branch, which toasts error as
                                // given.
                                if (code == 111 || code == 121) {
                                    ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_get_sms_too_often));
                                } else if (code == 112 || code == 122) {
                                    // 当前手机号码今日发送短信已超过限制
                                    ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_today_sms_has_limit));
                                } else if (error != null && code == 20) {
                                    ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_send_sms_failed));
                                } else if (error != null && code == 30) {
                                    ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_please_input_phone_number));
                                } else {
                                    ZYToastUtils.showToast(ZYCodeLoginAct.this, error);
                                }
                            }
                        });
                    }
                }
        );
        btn_bind_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // This uses the same shared timer as the main button, but a too-soon tap leaves
                // through the else branch. Only the number is validated on this path; the
                // agreement box is not consulted.
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                    if (!ZYTextUtils.isPhone(et_number_bindphone.getText().toString())) {
                        ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_please_right_phone_number));
                        return;
                    }
                } else {
                    return;
                }
                /**
                 * 发送给后台
                 */
                Map<String, String> map = new HashMap<>();
                map.put("phonenumber", et_number_bindphone.getText().toString());
                map.put("gamecode", ZYGameCenter.getInstance().getmGameCode());

                ZYHttpKit.jsonPost(ZYCodeLoginAct.this, ZYHttpConstants.SMSCODE, map, new ZYHttpCallback() {
                    @Override
                    public void successFul(String result) {
                        JSONObject object = JSONObject.parseObject(result);
                        ZySmsCodeEntity smsCodeEntity = new ZySmsCodeEntity();
                        smsCodeEntity.setRs((String) object.get("rs"));
                        smsCodeEntity.setCode((Integer) object.get("code"));
                        smsCodeEntity.setErr((String) object.get("err"));
                        Intent intent = new Intent(ZYCodeLoginAct.this, ZYInputCodeAct.class);
                        intent.putExtra("number", et_number_bindphone.getText().toString());
                        // The mackey and token saved by tapSignWithBind travel with the number, so
                        // the code-entry screen receives all three on this path.
                        intent.putExtra("tapmackey", mTapMackey);
                        intent.putExtra("taptoken", mTapAccessToken);
                        finish();
                        startActivity(intent);
                    }

                    @Override
                    public void failFul(int code, String error) {
                        if (code == 111 || code == 121) {
                            ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_get_sms_too_often));
                        } else if (code == 112 || code == 122) {
                            // 当前手机号码今日发送短信已超过限制
                            ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_today_sms_has_limit));
                        } else if (error != null && code == 20) {
                            ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_send_sms_failed));
                        } else if (error != null && code == 30) {
                            ZYToastUtils.showToast(ZYCodeLoginAct.this, getResources().getString(R.string.zy_please_input_phone_number));
                        } else {
                            ZYToastUtils.showToast(ZYCodeLoginAct.this, error);
                        }
                    }
                });
            }
        });

        // The box has already toggled itself when this runs, so each branch sets the state it
        // already has, and the tap simply keeps the new value.
        cbAgreement.setOnClickListener(v -> {
            if (!cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        });


        tvCbAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label flips the box, for example from unchecked to checked, so the
                // text acts as part of the checkbox.
                if (!cbAgreement.isChecked()) {
                    cbAgreement.setChecked(true);
                } else {
                    cbAgreement.setChecked(false);
                }
            }
        });


        // Each tap on either help label opens customer service with a fresh, empty ZyCustomEntity.
        tvQuestion.setOnClickListener(v -> CustomerSDK.getInstance().goCustomerService(new ZyCustomEntity(), ZYCodeLoginAct.this));
        tv_question_bindphone.setOnClickListener(v -> CustomerSDK.getInstance().goCustomerService(new ZyCustomEntity(), ZYCodeLoginAct.this));
        tvAgreement.setOnClickListener(v -> {
            // The user agreement and privacy links both open in ZYWebViewAct, which reads the page
            // address from the webUrl extra.
            Intent intent = new Intent(ZYCodeLoginAct.this, ZYWebViewAct.class);
            intent.putExtra("webUrl", "https://static.platform.example/site/site-policy-user.html");
            startActivity(intent);
        });
        tvPrivacy.setOnClickListener(v -> {
            Intent intent = new Intent(ZYCodeLoginAct.this, ZYWebViewAct.class);
            intent.putExtra("webUrl", "https://static.platform.example/site/site-privacy.html");
            startActivity(intent);
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        // The back key still reaches the superclass, but the resulting back press ends in the
        // empty onBackPressed below, so the screen stays open.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts a sign-in-with-bind request with ntype 4, sending mackey as bid. Both arguments are
     * stored before the post, so the bind-phone button can forward them after a code 20 failure.
     */
    private void tapSignWithBind(String mackey, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("game", ZYGameCenter.getInstance().getmGameCode());
        map.put("bid", mackey);
        map.put("token", token);
        map.put("ntype", "4");
        mTapMackey = mackey;
        mTapAccessToken = token;
        ZYHttpKit.jsonPost(ZYCodeLoginAct.this, ZYHttpConstants.SIGNWITHBIND, map, new ZYHttpCallback() {
            @Override
            public void successFul(String result) {
                // A null result leaves the screen open. Otherwise the raw result goes to
                // saveUserInfo with an empty first argument and false, and the screen then closes.
                if (result != null) {
                    ZYSaveInfoUtils.saveUserInfo("", result, ZYCodeLoginAct.this, false);
                    finish();
                    overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
                }
            }

            @Override
            public void failFul(int code, String error) {
                // Code 20 hides the main panel and login button and shows the bind panel and
                // button; every other failure code is silently ignored.
                if (code == 20) {
                    Toast.makeText(ZYCodeLoginAct.this, "当前账户未绑定手机号，请绑定手机号", Toast.LENGTH_SHORT).show();
                    rl_main.setVisibility(View.GONE);
                    btn_login.setVisibility(View.GONE);
                    rl_bind_phone.setVisibility(View.VISIBLE);
                    btn_bind_phone.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void tapRegister(){

    }


    /**
     * The empty body absorbs back presses, so the back icons, the password switch or a successful
     * send are the only ways out.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
