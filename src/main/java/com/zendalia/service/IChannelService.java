/*
 * Contract a channel integration implements. The host forwards Activity lifecycle events, new
 * intents, activity results and permission results to it. It also calls in for login, token
 * refresh, logout, payment, quit, user center, real-name registration, sharing, and the exit,
 * login, create-role and level-up reports. The report methods take an IZhuYueCallback for their
 * results.
 */
package com.zendalia.service;

import android.content.Context;
import android.content.Intent;

import com.zendalia.listener.ShareCallback;
import com.zendalia.service.entity.CreateRoleParams;
import com.zendalia.service.entity.LevelUpParams;
import com.zendalia.service.entity.LoginParams;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.ShareParams;
import com.zendalia.service.entity.ZyCustomEntity;

public interface IChannelService {

    void onCreate(Context context);

    void login(Context context);

    void refreshToken(Context context);

    boolean logout(Context context);

    void pay(PayParams payParams);

    void quit(Context context);

    void onStart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestory(Context context);

    void onReStart(Context context);

    /**
     * Takes only the Intent, with no Context, unlike the other lifecycle hooks.
     */
    void onNewIntent(Intent intent);

    /**
     * 关闭登入界面
     */
    void closeLogin(Context context);

    /**
     * Activity结果回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);


    /**
     * 实名认证
     */
    void realNameRegister();

    boolean isDyCloud();

    /**
     * 唤醒渠道的个人中心：
     */
    void userCenter(ZyCustomEntity entity);

    /**
     * 提交用户数据到渠道
     */

    void exitReport(LoginParams params, IZhuYueCallback iZhuYueCallback);

    /**
     * Each report method pairs a params object with an IZhuYueCallback, which carries init, login,
     * pay, quit and logout outcomes as separate methods.
     */
    void loginReport(LoginParams params, IZhuYueCallback iZhuYueCallback);

    void createRoleReport(CreateRoleParams params, IZhuYueCallback iZhuYueCallback);

    void levelUpReport(LevelUpParams params, IZhuYueCallback iZhuYueCallback);

    int getExitFlag();


    /**
     * 动态权限申请接口
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 分享接口，
     * 为了构建类型用1010配置type
     *
     * @param type        分享类型，1001：微信，1002：qq，1003：微博
     * @param shareParams 分享内容
     * @param shareCallback 分享结果回调
     */
    void share(int type, ShareParams shareParams, ShareCallback shareCallback);
}
