/*
 * Defines the SDK surface a game calls. Host lifecycle hooks are forwarded into it: Application
 * attachBaseContext and onCreate, activity results, permission results and configuration changes.
 * Account, role, payment and notice calls report back through the listener interfaces in this
 * package. Every method returns void except onKyzhAttach, which returns a Context for the host's
 * attachBaseContext.
 */
package com.tellerel.gamesdk.listener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.tellerel.gamesdk.beans.PayBean;
import com.tellerel.gamesdk.beans.RoleBean;

public interface IKyzhApi {

    /**
     * Takes the same arguments as onKyzhRequestPermissionsResult further down.
     */
    void onKyzhPermission(Activity activity, int requestCode, String[] permissions, int[] grantResults);


    /**
     * 初始化
     */
    void onKyzhInit(Activity activity, String appId, String cpgameid, InitListener initListener);


    void onKyzhShowPact(InitListener initListener);

    /**
     * 登录
     */
    void onKyzhLogin(AccountListener accountListener);

    /**
     * 注销
     */
    void onKyzhLogout(LogoutListener logoutListener);

    /**
     * 退出接口
     */
    void onKyzhExit();


    /**
     * Role upload reports its outcome through GuestLoginListener, whose success carries no data.
     */
    void onKyzhUpRole(RoleBean roleBean, GuestLoginListener guestLoginListener);

    void onKyzhPay(PayBean payBean, PayListener payListener);


    void onKyzhnoticeID(NoticeListener noticeListener);

    void openFloatingView();

    void closeFloatingView();

    /**
     * Takes a LogoutListener, while setChangeSmallListener below takes an AccountListener instead.
     */
    void setChangeAmountListener(LogoutListener logoutListener);

    void setChangeSmallListener(AccountListener accountListener);

    void setAppListenable(boolean listenable);

    /**
     * 是否开启安卓ID并传输到服务器
     */
    void setAndroidIDenable(boolean enable);

    void onKyzhRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onKyzhActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Application的onCreate调用
     */
    void onKyzhAppCreate(Application application);

    /**
     * Application的attachBaseContext调用
     *
     * @param base context
     */
    Context onKyzhAttach(Context base);

    /**
     * 横竖屏切换
     */
    void onKyzhConfiguration(Configuration newConfig);

    void onCleanData();
}
