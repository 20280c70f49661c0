/*
 * Process-wide entry point for login, payment, logout and user-center flows. getInstance returns
 * one lazily created object holding the game code, orientation flag, logged-in user and pending
 * login callback. login picks a screen from saved credentials and stores the callback, which
 * setLoginSuccess later invokes, while pay and userCenter launch screens using the shared state.
 */
package com.zendalia.chal_zhuyue;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zendalia.chal_zhuyue.linstener.ZYLoginCallback;
import com.zendalia.chal_zhuyue.login.ZYCodeLoginAct;
import com.zendalia.chal_zhuyue.login.ZYUserCenterDialog;
import com.zendalia.chal_zhuyue.login.ZYtimeCountAct;
import com.zendalia.chal_zhuyue.login.entity.ZyUserEntity;
import com.zendalia.chal_zhuyue.pay.ZYH5PayAct;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.ZyCustomEntity;
import com.zendalia.utils.ZYToastUtils;

import zyzhuyue.gamesdk.R;

public class ZYGameCenter {

    private ZyUserEntity mUser;
    private static ZYGameCenter instance;
    private String mGameCode;
    private boolean mIsCurOriLand;
    /**
     * Set by login and read by setLoginSuccess. It stays null until login is called, and each
     * later login replaces it.
     */
    private ZYLoginCallback mLoginCallback = null;
    /**
     * Time of the last user-center opening in milliseconds. It starts at 0, so the first call
     * always opens the dialog.
     */
    private long lastClickTime;

    public boolean isCurOriLand() {
        return mIsCurOriLand;
    }

    public String getmGameCode() {
        return mGameCode;
    }

    public ZyUserEntity getmUser() {
        return mUser;
    }

    public void setmUser(ZyUserEntity mUser) {
        this.mUser = mUser;
    }

    public static ZYGameCenter getInstance() {
        if (instance == null)
            instance = new ZYGameCenter();
        return instance;
    }


    /**
     * oriLand is auto-unboxed, so passing null throws NullPointerException.
     */
    public void init(String code, Boolean oriLand) {
        mGameCode = code;
        mIsCurOriLand = oriLand;
    }

    /**
     * 支付
     */
    public void pay(Context mContext, PayParams data) {

        ZyUserEntity user = getmUser();
        // Payment needs a user set through setmUser; without one, only a "please login" toast is
        // shown.
        if (user == null) {
            ZYToastUtils.showToast(mContext, mContext.getResources().getString(R.string.zy_please_login_first));
        } else {
            Intent intent = new Intent(mContext, ZYH5PayAct.class);
            intent.putExtra("price", data.getMoney());
            intent.putExtra("productId", data.getProductId());
            intent.putExtra("roleId", data.getRoleId());
            intent.putExtra("notifyUri", data.getNotifyUri());
            // Price, product, role and notify URI go as separate extras, and the whole PayParams
            // is attached as well.
            intent.putExtra("PayParams", data);
            mContext.startActivity(intent);
        }
    }

    /**
     * 注销登陆
     */
    public boolean loginOut(Context context) {
        // The context is unused; logout only clears stored user info in ZhuyueSDK and returns that
        // result.
        return ZhuyueSDK.getInstance().clearUserInfo();
    }


    /**
     * 个人中心
     */
    public void userCenter(ZyCustomEntity mEntity, Context context) {

        // 防止重复点击
        if (System.currentTimeMillis() - lastClickTime > 2000) {
            lastClickTime = System.currentTimeMillis();
            ZYLogUtils.i("---打开个人中心");
            new ZYUserCenterDialog(mEntity, context).show();
        }
    }


    /**
     * 登陆
     */
    public void login(Context context, ZYLoginCallback callback) {
        this.mLoginCallback = callback;
        String mRefreshToken = ZYSPUtils.getString(context, ZYSPUtils.REFRESHTOKEN, "");
        String mUserName = ZYSPUtils.getString(context, ZYSPUtils.USERNUMBER, "");
        // Both a saved user number and a refresh token are needed to resume through the countdown
        // screen; otherwise the code login screen opens.
        if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mRefreshToken)) {
            Intent intent = new Intent(context, ZYtimeCountAct.class);
            intent.putExtra("number", mUserName);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ZYCodeLoginAct.class);
            context.startActivity(intent);
        }
    }


    public void setLoginSuccess(String userName, String uid, String tokenStr) {
        if (mLoginCallback != null) {
            ZYLogUtils.i("setLoginSuccess:" + userName + "  " + uid);
            // If login was never called, success is only logged and no callback runs.
            mLoginCallback.loginListener(userName, uid, tokenStr);
        } else {
            ZYLogUtils.i("setLoginSuccess:mLoginCallback is null");

        }

    }

}
