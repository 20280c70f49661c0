/*
 * Runs an age check for the player and reports a pass as a JSON string through an
 * SDKCallBackListener. checkAge first needs a network connection. It then asks the channel's
 * IPlatformSdk, if one was set with setPlatformSdk, or otherwise posts to the SDK's own
 * "/user/check/age_type" endpoint. Both paths report a pass as 261 with msg and ageType fields,
 * and the server path reports problems as 262 with a message. One instance is shared through
 * getInstance, so an answer arriving after a newer checkAge call goes to the newer listener.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.CommonUtils;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.view.center.BindIdentifyDialog;

import java.util.HashMap;
import java.util.Map;

public class PlatformAdult {

    private static PlatformAdult instance;
    private Activity mActivity;

    private DaldaRaSdkSetting mBoRanSdkSetting;
    private SDKCallBackListener mOnCheckAgeListener;

    /**
     * Static, and set in the constructor. getInstance builds a new instance whenever it is null.
     */
    private static JsonObjectCoder jsonObjectCoder;

    private IPlatformSdk mPlatformSdk;
    
    /**
     * 平台调用回调数据的接口
     */
    private PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {
        @Override
        public void callBack(int resultCode, String msg, boolean isShowBrProgress) {
            // Codes -10, 11 and 10 all report 261 with the channel's msg as ageType. Any other
            // code is dropped and the game listener is not called.
            Map<String, String> gameDataMap = new HashMap<String, String>();
            gameDataMap.put("msg", "检测成功");
            switch (resultCode) {
                case -10:
                case 11:
                    gameDataMap.put("ageType", msg);
                    mOnCheckAgeListener.callBack(261, jsonObjectCoder.encode(gameDataMap, null));
                    break;
                case 10:
                    gameDataMap.put("ageType", msg);
                    mOnCheckAgeListener.callBack(261, jsonObjectCoder.encode(gameDataMap, null));
                    break;
            }
        }
    };

    private PlatformAdult(Activity activity) {
        mActivity = activity;
        jsonObjectCoder = new JsonObjectCoder();
        mBoRanSdkSetting = SdkManager.defaultSDK().getBoRanSdkSetting();
    }

    public static synchronized PlatformAdult getInstance(Activity activity) {
        // A new instance is built only when the instance or the static coder is missing. Otherwise
        // the activity argument is ignored and the first caller's activity is kept.
        if (instance == null || jsonObjectCoder == null) {
            instance = new PlatformAdult(activity);
        }
        return instance;
    }

    /**
     * Returns this, so calls can chain, as in getInstance(a).setPlatformSdk(sdk).checkAge(l).
     */
    public PlatformAdult setPlatformSdk(IPlatformSdk platformSdk) {
        mPlatformSdk = platformSdk;
        return this;
    }

    public void checkAge(SDKCallBackListener onCheckAgeListener) {
        // When offline, the check answers 232 at once and never reaches a server or channel. A
        // null listener is allowed here.
        if (!CommonUtils.getInstance().hasConnectedNetwork(mActivity)) {
            if (onCheckAgeListener != null) {
                onCheckAgeListener.callBack(232, "网络连接异常");
            }
            return;
        }
        // The listener is stored only after the network check, so an offline call leaves the
        // previous listener in place.
        mOnCheckAgeListener = onCheckAgeListener;
        if (mPlatformSdk == null) {
            boRanCheck();
        } else {
            platformSdkCheck();
        }
    }

    private void boRanCheck() {
        Map<String, String> postMap = new HashMap<String, String>();
        TwitterRestClient.post(SdkUrl.getNewUserUrl("/user/check/age_type"), new NewFetchSdkUrlParams(mActivity).fetchParams(postMap), new SdkAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                // A null listener passed to checkAge means no one hears the answer, so the
                // response is ignored.
                if (mOnCheckAgeListener == null) {
                    return;
                }
                if (statusCode == 200) {
                    Map<String, Object> dataMap = (Map<String, Object>) new JsonObjectCoder().decode(new String(responseBody), null);
                    if (dataMap != null) {
                        // A status of 1 passes with the server's ageType. For example, status 1
                        // and ageType 2 give 261 with msg and ageType "2". Any other status gives
                        // 262 with the server's msg.
                        if (Integer.parseInt(dataMap.get("status").toString()) == 1) {
                            Map<String, String> gameDataMap = new HashMap<String, String>();
                            gameDataMap.put("msg", "检测成功");
                            String ageType = dataMap.get("ageType").toString();
                            gameDataMap.put("ageType", ageType);
                            mOnCheckAgeListener.callBack(261, jsonObjectCoder.encode(gameDataMap, null));
                        } else {
                            mOnCheckAgeListener.callBack(262, dataMap.get("msg").toString());
                        }
                    } else {
                        // The two server-error messages differ only in their tag: (1) means the
                        // body did not decode, and (2) means the HTTP status was not 200.
                        mOnCheckAgeListener.callBack(262, "服务器异常，请联系游戏SDK技术(1)");
                    }
                } else {
                    mOnCheckAgeListener.callBack(262, "服务器异常，请联系游戏SDK技术(2)");
                }
            }
        });
    }

    private void platformSdkCheck() {
        if (mPlatformSdk != null) {
            mPlatformSdk.checkAge(mActivity, mBoRanSdkSetting, mPlatformCallBackListener);
        }
    }
    
    private void showIdentifyDialog() {
        new BindIdentifyDialog(mActivity, mPlatformCallBackListener).show();
    }

}
