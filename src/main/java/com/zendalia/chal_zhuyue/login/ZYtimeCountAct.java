/*
 * Shows a countdown screen with the user's number and, when TimeCountLogin reports that it has
 * finished, logs in silently with the stored refresh token. initView starts the countdown with
 * this activity as its listener, and onTimeFinish posts the token. A success hands the response to
 * ZYSaveInfoUtils, and a failure opens code login. The user can also switch to code login at any
 * time, which clears the stored user and closes this screen. onDestroy cancels the countdown so
 * the callback cannot run after the activity is gone.
 */
package com.zendalia.chal_zhuyue.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.utils.ZYSaveInfoUtils;
import com.zendalia.chal_zhuyue.widget.TimeCountLogin;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

public class ZYtimeCountAct extends ZYBaseActivity implements TimeCountLogin.FinishListener{

    private TimeCountLogin mTimeCount;
    /**
     * Time of the last accepted tap; starting at 0 lets the first tap always pass.
     */
    private long lastClickTime = 0L;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_zy_time_count);
    }

    @Override
    protected void initView() {
        TextView tvChange = findViewById(R.id.tv_change);
        TextView tvChangeUser2 = findViewById(R.id.tv_change_user2);
        // onTimeFinish is this activity's FinishListener callback for this countdown.
        mTimeCount = new TimeCountLogin(this,tvChange, 1000L, 1000L,this);
        mTimeCount.start();
        String number = getIntent().getStringExtra("number");
        if (!TextUtils.isEmpty(number)) {
            tvChangeUser2.setText(number);
        }
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentTimeMillis = System.currentTimeMillis();
                // Ignores taps within 1000 ms of the last accepted one: after a tap at 5000 ms, a
                // tap at 5800 ms is dropped and one at 6001 ms is accepted.
                if(currentTimeMillis - lastClickTime > 1000){
                    lastClickTime = currentTimeMillis;
                    // The stored user is cleared before code login opens, and finish() leads to
                    // onDestroy, which stops the countdown so no silent login starts.
                    ZhuyueSDK.getInstance().clearUserInfo();
                    ZYtimeCountAct.this.startActivity(new Intent(ZYtimeCountAct.this,ZYCodeLoginAct.class));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a countdown still running could call onTimeFinish and post a login after
        // the user has left.
        if (mTimeCount != null) {
            mTimeCount.cancel();
        }
    }

    @Override
    public void onTimeFinish() {
        // Both values default to an empty string when nothing is stored.
        String refreshtoken = ZYSPUtils.getString(this, ZYSPUtils.REFRESHTOKEN, "");
        String localNumber = ZYSPUtils.getString(this, ZYSPUtils.USERNUMBERREAL, "");
        // With no refresh token stored, no request is made and the screen stays as it is.
        if (!TextUtils.isEmpty(refreshtoken) && !TextUtils.isEmpty(refreshtoken)) {
            Map<String, String> map = new HashMap<>();
            map.put("token", refreshtoken);
            ZYHttpKit.jsonPost(this, "https://ocplatform.sdkvendor.example/passport/refresh_token", map, new ZYHttpCallback() {
                @Override
                public void successFul(String response) {
                    // A null response is ignored, with no message and no navigation.
                    if (response != null) {
                        ZYLogUtils.i("静默登录response received");
                        ZYSaveInfoUtils.saveUserInfo(localNumber, response, ZYtimeCountAct.this, false);
                    }
                }

                @Override
                public void failFul(int type, String error) {
                    // 30: 刷新令牌已过期
                    if (type == 30) {
                        ZYToastUtils.showToast(ZYtimeCountAct.this,getResources().getString(R.string.zy_local_userinfo_Expired));
                    }
                    // Every failure, not only code 30, opens code login; this activity is not
                    // finished here.
                    ZYtimeCountAct.this.startActivity(new Intent(ZYtimeCountAct.this,ZYCodeLoginAct.class));
                }
            });
        }
    }
}
