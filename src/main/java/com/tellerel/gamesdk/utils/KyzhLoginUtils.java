/*
 * Turns the outside login app's activity result into a server login.
 */
package com.tellerel.gamesdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tellerel.gamesdk.KyzhRequests;
import com.tellerel.gamesdk.beans.LoginBean;
import com.tellerel.gamesdk.listener.RequestListener;

/** Login through the outside login app: it answers with the uid of its signed-in user. */
public class KyzhLoginUtils {
    public static final String ACTION = "kyzh.app.LOGIN";
    public static final int REQUEST_CODE = 0x4b5a;

    public static void getLoginByAppUid(Activity activity, int requestCode, int resultCode, Intent data,
                                        RequestListener<LoginBean.Data> listener) {
        // Results for other request codes return without calling the listener.
        if (requestCode != REQUEST_CODE)
            return;
        String uid = data == null ? null : data.getStringExtra("uid");
        // A non-OK result, or a missing or empty uid, reports "取消登录". Otherwise
        // KyzhRequests.appLogin exchanges the uid for login data.
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(uid)) {
            listener.error("取消登录");
            return;
        }
        KyzhRequests.appLogin(uid, listener);
    }
}
