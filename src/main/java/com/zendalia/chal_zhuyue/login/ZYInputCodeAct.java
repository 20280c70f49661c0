/*
 * Screen for entering the SMS code sent to the phone number passed in the "number" extra. Opening
 * it starts a 59-second countdown on the resend label, and tapping the label restarts the
 * countdown and posts a new smscode request. When the code view reports a complete code, a signin
 * request is posted. On success the response is either saved and the screen closes, or, when both
 * the tapmackey and taptoken extras were passed, the id_token from the response goes to thirdBind,
 * whose bind response is saved instead and whose outcome is reported through reportShushuBind.
 * Each request failure becomes a toast chosen by its error code.
 */
package com.zendalia.chal_zhuyue.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.thinkingdata.analytics.TDAnalytics;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.login.entity.ZySmsCodeEntity;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSaveInfoUtils;
import com.zendalia.chal_zhuyue.utils.ZYTextUtils;
import com.zendalia.chal_zhuyue.widget.TimeCount;
import com.zendalia.chal_zhuyue.widget.VerificationCodeInputView;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.CustomerSDK;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.DeviceUtils;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import zyzhuyue.gamesdk.R;

/**
 * 输入验证码
 */
public class ZYInputCodeAct extends ZYBaseActivity {
    /**
     * Countdown shown on the resend label. It is started in initView and again on every resend
     * tap, and cancelled in onDestroy so it stops once the screen is gone.
     */
    private TimeCount mTimeCount;
    /**
     * Phone number from the "number" extra. It is sent as phonenumber when resending, as username
     * when signing in, and is the username saved after an SMS login.
     */
    private String number;
    /**
     * When both this and mTapAccessToken are non-empty, a successful sign-in goes on to thirdBind
     * instead of saving the SMS login.
     */
    private String mTapMackey;
    /**
     * Sent as "token" in the bind request, while mTapMackey is sent as "bid".
     */
    private String mTapAccessToken;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_zy_input_vercode);
    }

    @Override
    protected void initView() {
        TextView tvReget = findViewById(R.id.tv_reget);
        TextView tvCodeNumber = findViewById(R.id.tv_get_codenumber);
        ImageView ivQuestion = findViewById(R.id.tv_question);
        ImageView ivBack = findViewById(R.id.iv_back);
        VerificationCodeInputView vciCode = findViewById(R.id.vciv_code);

        // The countdown gets 59 000 ms in total and a 1 000 ms interval.
        mTimeCount = new TimeCount(tvReget, 59 * 1000, 1000);
        // Extras are read and the countdown started only when an intent is present; otherwise
        // number stays null.
        if (getIntent() != null) {
            number = getIntent().getStringExtra("number");
            mTapMackey=getIntent().getStringExtra("tapmackey");
            mTapAccessToken = getIntent().getStringExtra("taptoken");
            // The label is the localized "sent to" text followed by number as returned by
            // ZYTextUtils.tokenPhone.
            tvCodeNumber.setText(getResources().getString(R.string.zy_send_msg_to) + ZYTextUtils.tokenPhone(number));
            mTimeCount.start();
        }
        // 在线客服
        ivQuestion.setOnClickListener(v -> {
            ZyCustomEntity customEntity = new ZyCustomEntity();
            CustomerSDK.getInstance().goCustomerService(customEntity, ZYInputCodeAct.this);
        });
        tvReget.setOnClickListener(v -> {
            // The countdown restarts before the request is sent, so it runs whether or not the
            // resend succeeds.
            mTimeCount.start();
            Map<String, String> params = new HashMap<>();
            params.put("phonenumber", number);
            params.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
            ZYHttpKit.jsonPost(ZYInputCodeAct.this, "https://ocplatform.example/passport/smscode", params, new ZYHttpCallback() {

                @Override
                public void successFul(String result) {
                    // On success nothing is shown. The casts assume rs and err are strings and
                    // code is an integer in the response.
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    ZySmsCodeEntity codeEntity = new ZySmsCodeEntity();
                    codeEntity.setRs((String) jsonObject.get("rs"));
                    codeEntity.setCode((Integer) jsonObject.get("code"));
                    codeEntity.setErr((String) jsonObject.get("err"));
                }

                @Override
                public void failFul(int errCode, String errMsg) {
                    // Codes 111/121 mean requests are too frequent and 112/122 mean the daily
                    // limit is reached. Codes 20 and 30 get their own text only when errMsg is
                    // non-null; any other case shows errMsg as sent, so a code of 20 with a null
                    // errMsg falls through to the last branch.
                    if (errCode == 111 || errCode == 121) {
                        ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_get_sms_too_often));
                        return;
                    } else if (errCode == 112 || errCode == 122) {
                        ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_today_sms_has_limit));
                        return;
                    } else if (errMsg != null && errCode == 20) {
                        ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_send_sms_failed));
                        return;
                    } else if (errMsg != null && errCode == 30) {
                        ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_please_input_phone_number));
                        return;
                    } else {
                        ZYToastUtils.showToast(ZYInputCodeAct.this, errMsg);
                        return;
                    }
                }
            });
        });
        // The back icon is the way out of this screen, because onBackPressed is empty. It closes
        // this screen and reopens ZYCodeLoginAct.
        ivBack.setOnClickListener(v -> {
            finish();
            Intent intent = new Intent(this, ZYCodeLoginAct.class);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
        });
        // 验证码输入
        vciCode.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onComplete(String content) {
                // Runs once the view holds a full code, which is sent as smscode with utype "0"
                // and the phone number as username, plus the local IP and Android ID.
                Map<String, String> params = new HashMap<>();
                params.put("utype", "0");
                params.put("username", number);
                params.put("smscode", content);
                params.put("gamecode", ZYGameCenter.getInstance().getmGameCode());
                params.put("ip", DeviceUtils.getLocalIpAddress_(ZYInputCodeAct.this));
                params.put("devinfo", DeviceUtils.getAndroidId_(ZYInputCodeAct.this));
                ZYHttpKit.jsonPost(ZYInputCodeAct.this, "https://ocplatform.example/passport/signin", params, new ZYHttpCallback() {

                    @Override
                    public void successFul(String result) {
                        // On this path the sign-in result is never saved here; only the bind
                        // response from thirdBind is saved, under an empty username.
                        if(!TextUtils.isEmpty( mTapMackey)&&!TextUtils.isEmpty( mTapAccessToken)){//打开三方绑定
                            ZYLogUtils.i("开始绑定三方渠道");
                            //这里要处理自动绑定,先拿token，然后调用绑定请求
                            JSONObject mResultObject = JSONObject.parseObject(result);
                            // Expects the signin response to hold a data object carrying id_token.
                            JSONObject data= mResultObject.getJSONObject("data");
                            String idToken= (String) data.get("id_token");
                            thirdBind(idToken);
                        }else if (result != null) {
                            ZhuyueSDK.getInstance().setLoginType("短信登录");
                            // Saved with number as username and the flag true, whereas thirdBind
                            // saves with an empty username and false.
                            ZYSaveInfoUtils.saveUserInfo(number, result, ZYInputCodeAct.this,true);
                            finish();
                            overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
                        } else {
                            ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_login_failed));
                        }
                    }

                    @Override
                    public void failFul(int errCode, String errMsg) {
                        // Codes 50, 20, 30, 60 and 200 map to fixed texts only when errMsg is
                        // non-null; anything else shows errMsg directly.
                        if (errMsg != null && errCode == 50) {
                            ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_create_new_account_faild));
                            return;
                        } else if (errMsg != null && errCode == 20) {
                            ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_sms_error));
                            return;
                        } else if (errMsg != null && errCode == 30) {
                            ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_password_error));
                            return;
                        } else if (errMsg != null && errCode == 60) {
                            ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_create_account_token_error));
                            return;
                        } else if (errMsg != null && errCode == 200) {
                            ZYToastUtils.showToast(ZYInputCodeAct.this, getResources().getString(R.string.zy_ip_or_device_has_limied));
                            return;
                        } else {
                            ZYToastUtils.showToast(ZYInputCodeAct.this, errMsg);
                        }
                    }
                });
            }

            @Override
            public void onInput() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating a label after the screen is destroyed.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The check has no effect: every key, back included, goes to the superclass, and the back
        // action then ends in the empty onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 不拦截返回键，交给父类处理
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Left empty, so the system back action never closes this screen.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回
    }

    /**
     * Posts the id token from signin together with mTapMackey as bid, mTapAccessToken as token and
     * ntype "4". A non-null response sets the login type, reports success, saves the response and
     * closes the screen. A null response does nothing, and the screen stays open without a
     * message.
     */
    private void thirdBind( String idtoken) {
        Map<String,String> params=new HashMap<>();
        params.put("idtoken",idtoken);
        params.put("bid", mTapMackey);
        params.put("token", mTapAccessToken);
        params.put("ntype","4");
        ZYHttpKit.jsonPost(ZYInputCodeAct.this, "https://ocplatform.example/passport/bind_account", params, new ZYHttpCallback() {
            @Override
            public void successFul(String result) {
                if (result != null) {
                    ZhuyueSDK.getInstance().setLoginType("Tap登录");
                    // The success event is sent before the user info is saved and the screen
                    // finishes.
                    reportShushuBind("sueecss","绑定Tap成功");
                    ZYSaveInfoUtils.saveUserInfo("", result, ZYInputCodeAct.this,false);
                    finish();
                    overridePendingTransition(R.anim.anim_zy_in, R.anim.anim_zy_out);
                }
            }
            @Override
            public void failFul(int errCode, String errMsg) {
                // The failure is reported first, with errMsg appended to the message, and only
                // then shown. Unlike the other callbacks, toasts here use Toast.makeText directly.
                reportShushuBind("fail","绑定Tap失败："+errMsg);
                // Each specific code needs a non-null errMsg to get its resource text; otherwise
                // errMsg itself is shown.
                if (errMsg != null && errCode == 10) {
                    Toast.makeText(ZYInputCodeAct.this, R.string.error_get_idtoken_exc, Toast.LENGTH_SHORT).show();
                } else if (errMsg != null && errCode == 20) {
                    Toast.makeText(ZYInputCodeAct.this, R.string.error_uuid_res, Toast.LENGTH_SHORT).show();
                } else if (errMsg != null && errCode == 30) {
                    Toast.makeText(ZYInputCodeAct.this, R.string.error_third_has_binded, Toast.LENGTH_SHORT).show();
                } else if (errMsg != null && errCode == 10010) {
                    Toast.makeText(ZYInputCodeAct.this, R.string.error_third_setting_exc_bind, Toast.LENGTH_SHORT).show();
                } else if (errMsg != null && errCode == 10020) {
                    Toast.makeText(ZYInputCodeAct.this, R.string.error_thred_token_exc, Toast.LENGTH_SHORT).show();
                } else if (errMsg != null && errCode == 20010) {
                    Toast.makeText(ZYInputCodeAct.this, R.string.error_get_userinfo_fail, Toast.LENGTH_SHORT).show();
                } else if (errMsg != null && errCode == 20011) {
                    Toast.makeText(ZYInputCodeAct.this, R.string.error_this_user_has_binded, Toast.LENGTH_SHORT).show();
                } else if (errMsg != null && errCode == 20012) {
                    Toast.makeText(ZYInputCodeAct.this, R.string.error_db_exc, Toast.LENGTH_SHORT).show();
                } else if (errMsg != null && errCode == 20013) {
                    Toast.makeText(ZYInputCodeAct.this, R.string.error_bind_acc_exc, Toast.LENGTH_SHORT).show();
                } else if (errMsg != null && errCode == 20014) {
                    Toast.makeText(ZYInputCodeAct.this, R.string.error_ntype_exc, Toast.LENGTH_SHORT).show();
                } else if (errMsg != null && errCode == 30010) {
                    Toast.makeText(ZYInputCodeAct.this, R.string.error_bind_get_sid_fail, Toast.LENGTH_SHORT).show();
                } else if (errMsg != null && errCode == 30020) {
                    Toast.makeText(ZYInputCodeAct.this, R.string.error_bind_token_create_fail, Toast.LENGTH_SHORT).show();
                }  else {
                    Toast.makeText(ZYInputCodeAct.this, errMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the attributes state, msg and a fixed bind_type of "tap", and sends them as the
     * sdk_account_bind event. A JSONException from building them is only printed, so callers never
     * see a failure.
     */
    public void reportShushuBind(String state, String msg) {
        try {
            org.json.JSONObject attributes = new org.json.JSONObject();
            attributes.put("state", state);
            attributes.put("msg", msg);
            attributes.put("bind_type", "tap");
            TDAnalytics.track("sdk_account_bind", attributes);
            ZYLogUtils.i("上报数数绑定结果事件："+attributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
