package com.daldara.game.sdk.advertising;

import android.app.Activity;
import android.content.Context;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PayData;

/**
 * Contract for an advertising plugin. AdsSdkPlugin creates the implementation with
 * Class.newInstance, so it needs an accessible no-argument constructor.
 */
public interface IAdvertisingSdk {
    /**
     * 广告平台标识
     * @return
     */
    String getAdsPlatform();

    /**
     * 初始化
     * @param activity
     * @param setting
     */
    void adsInitialized(Activity activity,DaldaRaSdkSetting setting);

    /**
     * 广告SDK生命周期管理
     * @param context
     */
    void appInitonCreate(Context context);

    /**
     * 用户注册
     * @param activity
     * @param userId
     */
    void userRegistered(Activity activity,String userId);

    /**
     * 用户充值
     * @param activity
     * @param pay
     */
    void userPaid(Activity activity, PayData pay);

    /**
     * 用户登录
     * @param activity
     * @param userId
     */
    void userLogged(Activity activity,String userId);

    /**
     * 用户注销
     * @param activity
     */
    void userLogout(Activity activity);

    /**
     * 角色事件
     * @param activity
     * @param gameRoleInfo 角色信息
     */
    void roleEvent(Activity activity, GameRoleInfo gameRoleInfo);

    /**
     * 游戏退出
     * @param activity
     */
    void gameHasQuit(Activity activity);

    /**
     * 生命周期方法
     * @return
     */
    IAdvertisingSdkLifecycle getLifecycle();
}
