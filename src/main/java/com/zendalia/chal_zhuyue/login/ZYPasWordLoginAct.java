/*
 * Password login screen. The user types a username of up to 18 characters, which may be a phone
 * number, and a password. Once the agreement box is checked, a login tap posts them to signin,
 * with taps less than a second apart ignored. A non-null response is saved and the screen closes,
 * and failure codes become toasts. Other controls lead back to ZYCodeLoginAct, to ZYSetPasWordAct
 * for a forgotten password, to customer service, and to two policy pages in ZYWebViewAct. The
 * system back action is disabled.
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
import android.widget.TextView;

import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYSaveInfoUtils;
import com.zendalia.chal_zhuyue.utils.ZYTextUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.DeviceUtils;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

/**
 * 密码登录页面
 */

public class ZYPasWordLoginAct extends ZYBaseActivity {
    /**
     * Minimum gap in ms between accepted login taps. Since lastClickTime starts at 0, the first
     * tap always passes. Example: with a tap accepted at 5000, a tap at 5800 is ignored (800 ≤
     * 1000), one at exactly 6000 is also ignored because the check is strict, and one at 6001 is
     * accepted.
     */
    private final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    private EditText etPassword;
    private CheckBox cbAgreement;
    private TextView tvCbAgreement;
    /**
     * Kept as a field because the success callback reads its text again for the saved username.
     */
    EditText etNumber;//手机号
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_zy_pawd_login);
    }

    @Override
    protected void initView() {
        ImageView ivQuestion = findViewById(R.id.tv_question);
        TextView tvPrivacy = findViewById(R.id.tv_privacy);
        TextView tvAgreement = findViewById(R.id.tv_agreement);
         etNumber = findViewById(R.id.et_number);
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvForgetPassword = findViewById(R.id.tv_forgetPassword);
        Button btnLogin = findViewById(R.id.btn_login);
        cbAgreement = findViewById(R.id.cb_agreement);
        tvCbAgreement = findViewById(R.id.tv_cb_agreement);
        etPassword = findViewById(R.id.et_password);

        //18位长度
        etNumber.setFilters(new InputFilter[]{new  InputFilter.LengthFilter(18)});

        ivBack.setOnClickListener( v -> {
            finish();
            Intent intent = new Intent(this, ZYCodeLoginAct.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
        });
        tvForgetPassword.setOnClickListener( v -> {
            finish();
            Intent intent = new Intent(this, ZYSetPasWordAct.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
        });
        btnLogin.setOnClickListener( v -> {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                // The time is recorded before the agreement check, so a tap refused for an
                // unchecked box still starts the one-second window.
                lastClickTime = currentTime;
                if (!cbAgreement.isChecked()) {
                    ZYToastUtils.showToast(ZYPasWordLoginAct.this, getResources().getString(R.string.zy_read_blow_agreement));
                } else {
                    Map<String, String> params = new HashMap<>();
                    // utype is "0" when the text passes ZYTextUtils.isPhone and "1" otherwise; the
                    // same text is sent as username either way.
                    if(ZYTextUtils.isPhone(etNumber.getText().toString())){
                        params.put("utype","0");
                    }else{
                        params.put("utype","1");
                    }
                    params.put("username", etNumber.getText().toString());
                    params.put("password", etPassword.getText().toString());
                    params.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
                    params.put("ip", DeviceUtils.getLocalIpAddress_(ZYPasWordLoginAct.this));
                    params.put("devinfo", DeviceUtils.getAndroidId_(ZYPasWordLoginAct.this));
                    ZYHttpKit.jsonPost(ZYPasWordLoginAct.this, "https://ocplatform.example/passport/signin", params, new ZYHttpCallback() {
                        @Override
                        public void successFul(String result) {
                            if (result != null) {
                                ZhuyueSDK.getInstance().setLoginType("账号密码登录");
                                // The username is read when the response arrives, not when the
                                // request was sent, so edits made in between are what gets saved.
                                ZYSaveInfoUtils.saveUserInfo(etNumber.getText().toString(), result, ZYPasWordLoginAct.this,true);
                                finish();
                                overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
                            } else {
                                ZYToastUtils.showToast(ZYPasWordLoginAct.this, getResources().getString(R.string.zy_login_failed));
                            }
                        }

                        @Override
                        public void failFul(int errCode, String errMsg) {
                            // Codes 50, 20, 30 and 60 map to fixed texts only when errMsg is
                            // non-null.
                            if (errMsg != null && errCode == 50) {
                                ZYToastUtils.showToast(ZYPasWordLoginAct.this, getResources().getString(R.string.zy_service_error));
                                return;
                            } else if (errMsg != null && errCode == 20) {
                                ZYToastUtils.showToast(ZYPasWordLoginAct.this, getResources().getString(R.string.zy_sms_error));
                                return;
                            } else if (errMsg != null && errCode == 30) {
                                ZYToastUtils.showToast(ZYPasWordLoginAct.this, getResources().getString(R.string.zy_password_error));
                                return;
                            } else if (errMsg != null && errCode == 60) {
                                ZYToastUtils.showToast(ZYPasWordLoginAct.this, getResources().getString(R.string.zy_create_account_token_error));
                                return;
                            }else if (errMsg != null&& errCode == 10||errCode ==40) {
                                ZYToastUtils.showToast(ZYPasWordLoginAct.this, getResources().getString(R.string.zy_account_or_password_error));
                                return;
                            }else {
                                ZYToastUtils.showToast(ZYPasWordLoginAct.this, errMsg);
                            }
                        }
                    });
                }
            }
        });
        cbAgreement.setOnClickListener( v -> {
            if (!cbAgreement.isChecked()) {
                cbAgreement.setChecked(false);
            } else {
                cbAgreement.setChecked(true);
            }
        });

        // Tapping the label next to the box flips its checked state.
        tvCbAgreement.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                if (!cbAgreement.isChecked()) {
                    cbAgreement.setChecked(true);
                } else {
                    cbAgreement.setChecked(false);
                }
            }
        });
        // 在线客服
        ivQuestion.setOnClickListener( v -> {
            ZyCustomEntity customEntity = new ZyCustomEntity();
            CustomerSDK.getInstance().goCustomerService(customEntity, ZYPasWordLoginAct.this);
        });
        // 用户服务
        tvAgreement.setOnClickListener( (v) -> {
            Intent zyintent = new Intent(ZYPasWordLoginAct.this, ZYWebViewAct.class);
            zyintent.putExtra("webUrl", "https://static.example/policy/policy-user.html");
            startActivity(zyintent);
        });
        // 隐私协议
        tvPrivacy.setOnClickListener( (v) -> {
            Intent zyintent = new Intent(ZYPasWordLoginAct.this, ZYWebViewAct.class);
            zyintent.putExtra("webUrl", "https://static.example/policy/privacy.html");
            startActivity(zyintent);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The check has no effect, since every key goes to the superclass; back then reaches the
        // empty onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 不拦截返回键，交给父类处理
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Left empty, so leaving this screen goes through the back icon, which reopens ZYCodeLoginAct.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回
    }
}
