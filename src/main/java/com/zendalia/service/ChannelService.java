/*
 * Channel service for the SDK's own channel. Login, payment, real-name registration and the user
 * center are handed to ZYGameCenter or SDK screens, and results return through the IZYGameBack
 * given at construction. refreshToken posts the stored refresh token through ZYHttpKit.jsonPost
 * and saves the reply. logout and quit build small fastjson results for the game, role reports are
 * only logged, and the lifecycle hooks do nothing.
 */
package com.zendalia.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.login.ZYRealnameActivity;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.utils.ZYSaveInfoUtils;
import com.zendalia.listener.ShareCallback;
import com.zendalia.plugin.ZYShare;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.entity.CreateRoleParams;
import com.zendalia.service.entity.LevelUpParams;
import com.zendalia.service.entity.LoginParams;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.ShareParams;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.CustomPermissionUtil;
import com.zendalia.utils.ZYToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 自有渠道（筑月）的渠道服务：登录、支付、个人中心走 ZYGameCenter，结果经 IZYGameBack 回给 ZhuyueSDK。
 * 由 ZhuyueSDK 通过反射以 (Activity, IZYGameBack) 构造。
 */
public class ChannelService implements IChannelService {
    /**
     * The constructor's Activity is used by pay, realNameRegister and userCenter; the other calls
     * use the Context they are passed.
     */
    private final Activity activity;
    private final IZYGameBack gameBack;

    public ChannelService(Activity activity, IZYGameBack gameBack) {
        this.activity = activity;
        this.gameBack = gameBack;
    }

    @Override
    public void onCreate(Context context) {
    }

    /**
     * In login the channel argument of the result is dropped, and status 1 is passed ahead of the
     * user id and token.
     */
    @Override
    public void login(Context context) {
        // 登录成功回调的参数依次为 uid、token
        ZYGameCenter.getInstance().login(context, (userId, channel, token) -> gameBack.loginCallBack(1, userId, token));
    }

    /**
     * 静默登录：用保存的刷新令牌换新的登录信息（实名认证后调用）
     */
    @Override
    public void refreshToken(Context context) {
        Map<String, String> map = new HashMap<>();
        // When no refresh token is stored, an empty token is sent.
        map.put("token", ZYSPUtils.getString(context, ZYSPUtils.REFRESHTOKEN, ""));
        // Read before the request so the success handler saves the reply under the number stored
        // at call time.
        String localNumber = ZYSPUtils.getString(context, ZYSPUtils.USERNUMBERREAL, "");
        ZYHttpKit.jsonPost(context, ZYHttpConstants.REFRESH_TOKEN, map, new ZYHttpCallback() {
            @Override
            public void successFul(String response) {
                ZYSaveInfoUtils.saveUserInfo(localNumber, response, context, false);
            }

            @Override
            public void failFul(int code, String error) {
                ZYLogUtils.e("refreshToken fail " + code + " " + error);
                // The server's error text is shown to the player unchanged.
                ZYToastUtils.showToast(context, error);
            }
        });
    }

    @Override
    public boolean logout(Context context) {
        boolean result = ZYGameCenter.getInstance().loginOut(context);
        // The user is cleared whether or not loginOut succeeded.
        ZYGameCenter.getInstance().setmUser(null);
        JSONObject json = new JSONObject();
        // Success gives code 1 with 注销成功 and failure gives code 0 with 注销失败; the same boolean is
        // also returned to the caller.
        json.put("code", result ? 1 : 0);
        json.put("msg", result ? "注销成功" : "注销失败");
        gameBack.loginOutCallBack(json.toString());
        return result;
    }

    @Override
    public void pay(PayParams payParams) {
        ZYGameCenter.getInstance().pay(activity, payParams);
    }

    /**
     * 自有渠道没有退出弹窗，直接通知游戏
     */
    @Override
    public void quit(Context context) {
        // Reports code 1 at once on every call.
        JSONObject json = new JSONObject();
        json.put("code", 1);
        json.put("msg", "退出游戏");
        gameBack.quitCallBack(json.toString());
    }

    @Override
    public void onStart(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onStop(Context context) {
    }

    @Override
    public void onDestory(Context context) {
    }

    @Override
    public void onReStart(Context context) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void closeLogin(Context context) {
        gameBack.closeLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void realNameRegister() {
        // Started from the stored Activity, not from a passed Context.
        activity.startActivity(new Intent(activity, ZYRealnameActivity.class));
    }

    @Override
    public boolean isDyCloud() {
        return false;
    }

    @Override
    public void userCenter(ZyCustomEntity entity) {
        ZYGameCenter.getInstance().userCenter(entity, activity);
    }

    // 自有渠道没有角色上报接口，只记录日志
    @Override
    public void exitReport(LoginParams params, IZhuYueCallback iZhuYueCallback) {
        ZYLogUtils.i("exitReport: " + params);
    }

    @Override
    public void loginReport(LoginParams params, IZhuYueCallback iZhuYueCallback) {
        ZYLogUtils.i("loginReport: " + params);
    }

    @Override
    public void createRoleReport(CreateRoleParams params, IZhuYueCallback iZhuYueCallback) {
        ZYLogUtils.i("createRoleReport: " + params);
    }

    @Override
    public void levelUpReport(LevelUpParams params, IZhuYueCallback iZhuYueCallback) {
        ZYLogUtils.i("levelUpReport: " + params);
    }

    @Override
    public int getExitFlag() {
        // Integer.parseInt throws NumberFormatException when the ZY_EXIT_GAME value is null or not
        // a decimal integer; "1" returns 1.
        return Integer.parseInt(ZhuyueSDK.getInstance().getPropertiesValue("ZY_EXIT_GAME"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are handed to CustomPermissionUtil unchanged.
        CustomPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void share(int type, ShareParams shareParams, ShareCallback shareCallback) {
        // Sharing goes through the ZYShare singleton with the type, params and callback as given.
        ZYShare.getInstance().share(type, shareParams, shareCallback);
    }
}
