/*
 * Runs after a successful login. It stores the account in UserCookies, optionally saves a
 * login-history row, then builds a JSON message for the game from the trumpet id and token and
 * passes it to the listener. The listener is called whether or not saving the history worked.
 */
package com.daldara.game.sdk.task.liulian;

import android.app.Activity;
import android.util.Log;

import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.LoginHistoryService;
import com.daldara.game.sdk.data.bean.LoginHistory;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Bookkeeping after a login: remembers the account, keeps it in the login history (password
 * encoded with the device id), then hands the game's login message to the listener.
 */
public class LoginComplete {

    private static final LoginComplete instance = new LoginComplete();

    public interface OnHandleCompleteListener {
        void onHandleComplete(String msg);
    }

    public static LoginComplete getInstance() {
        return instance;
    }

    public void onCompletes(Activity activity, LoginData loginData, boolean isSaveHistory, OnHandleCompleteListener listener) {
        UserCookies.getInstance(activity).setAccount(loginData.getAccount());
        if (isSaveHistory) {
            try {
                // Encoded with authEncode keyed by this device's id, so MD5Decode.authcodeDecode
                // recovers it only with the same id.
                String password = new MD5Encode().authEncode(loginData.getPassword(), Utils.getInstance().getDeviceId(activity));
                new LoginHistoryService(activity).saveOrUpdate(new LoginHistory(null, loginData.getUserId(), loginData.getAccount(),
                        password, "", loginData.getGameName(), null));
            } catch (Exception e) {
                // Any failure, such as a null password or a database error, is only logged, so the
                // login still completes.
                Log.i(SdkManager.DaldaRaSdkTag, "LoginComplete save history " + e);
            }
        }
        // HashMap gives no key order, so the JSON's field order is not fixed.
        Map<String, String> gameData = new HashMap<String, String>();
        gameData.put("msg", "登录成功");
        // The game gets the trumpet open id and token, not loginData's userId.
        gameData.put("userId", loginData.getTrumpetOpenId());
        gameData.put("token", loginData.getTrumpetToken());
        listener.onHandleComplete(new JsonObjectCoder().encode(gameData, null));
    }
}
