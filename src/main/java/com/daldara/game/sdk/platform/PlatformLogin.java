/*
 * Logs a player in through the channel SDK, then exchanges the channel's user id for an SDK
 * account on the server. platformLogin either starts the channel login on the UI thread or opens
 * the SDK's own login screen in SDKActivity, which happens when the channel is locked or the
 * platform is "yxchannelmain". The channel answers through mPlatformCallBackListener. Code 3
 * carries the user id, which is prefixed with the platform name and posted to
 * "/v2/platform/login". A successful answer becomes login data, goes through LoginComplete and
 * optional tips and identity dialogs, and reaches the game listener as 210. Failures arrive as 211
 * and a cancel as 212.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.daldara.game.sdk.task.liulian.LoginComplete;
import com.daldara.game.sdk.task.liulian.LoginData;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.view.center.BindIdentifyDialog;
import com.daldara.game.sdk.view.center.BindTipsDialog;

import java.util.HashMap;
import java.util.Map;

public class PlatformLogin {

	private Activity mActivity;

	private IPlatformSdk mPlatformSdk;
	
	private DaldaRaSdkSetting mBoRanSdkSetting;

	private String mPlatform;

	private SDKCallBackListener mOnLoginListener;

	private boolean isAdult = false;

	private PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {
		@Override
		public void callBack(int resultCode, String msg, boolean isShowBrProgress) {
			Log.e("PlatformLogin", "code: " + resultCode + ", msg: " + msg);
			// For example, platform "abc" and msg "123" give the openid "abc_123". Code 4 becomes
			// a cancel (212), and every other code becomes 211 with the channel's msg.
			switch (resultCode) {
			case 3:
				String openid = mPlatform + "_" + msg;
				platformLoginBoRan(openid, isShowBrProgress);
				break;
			case 4:
				mOnLoginListener.callBack(212, "取消登录");
				break;
			default:
				mOnLoginListener.callBack(211, msg);
				break;
			}
		}
	};

	public PlatformLogin(Activity activity, DaldaRaSdkSetting boRanSdkSetting, IPlatformSdk platformSdk, SDKCallBackListener onLoginListener) {
		mActivity = activity;
		mBoRanSdkSetting = boRanSdkSetting;
		mPlatformSdk = platformSdk;
		mPlatform = SdkManager.defaultSDK().getPlatformName();
		mOnLoginListener = onLoginListener;
	}

	public void platformLogin(final boolean isLoginSimple) {
		// The own login screen reports to this listener however it opens: below, or through the
		// trumpet screen's "switch account" after a channel login.
		SdkManager.defaultSDK().setOnLoginListener(mOnLoginListener);
		// The channel login runs only when the lock status is not 1 and the platform is not
		// "yxchannelmain". Otherwise the SDK's own screen opens at position 1.
		if (SdkManager.defaultSDK().getBoRanSdkSetting().getLockLoginChannelStatus() != 1
				&& !SdkManager.defaultSDK().getPlatformName().equals("yxchannelmain")) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					platformLoginFinal();
				}
			});
		} else {
			Intent intent = new Intent(mActivity, SDKActivity.class);
			intent.putExtra("KEY_POSITION", 1);
			// IS_LOGIN_SIMPLE is added only when it is true, so a normal login leaves the extra
			// absent rather than false.
			if (isLoginSimple) {
				intent.putExtra("IS_LOGIN_SIMPLE", true);
			}
            SDKActivity.start(mActivity, intent);
		}
	}

	private void platformLoginFinal() {
		if (mPlatformSdk != null) {
			mPlatformSdk.loginPlatformSdk(mActivity, mBoRanSdkSetting, mPlatformCallBackListener);
		}
	}

	/** The login data a successful login answer carries (a channel login here, the SDK's own screens in LoginHomeDialog). */
	public static LoginData loginData(Map<String, Object> dataMap, String password) {
        // A missing isBindPhone means false. Boolean.parseBoolean accepts only "true" in any case,
        // so a value of 1 also gives false.
        Object tempIsBindPhone = dataMap.get("isBindPhone");
        boolean isBindPhone = false;
        if (tempIsBindPhone != null) {
        	isBindPhone = Boolean.parseBoolean(tempIsBindPhone.toString());
        }
        // userId, account, gameName and trumpetData must be present, because toString on a missing
        // value throws NullPointerException.
        LoginData loginData = new LoginData(dataMap.get("userId").toString(), dataMap.get("account").toString(),
                password, dataMap.get("gameName").toString(), isBindPhone);
        // trumpetData holds a JSON string that is decoded again. Its trumpetToken goes to the
        // shared LoginDataContainer, while openId and token go on the returned LoginData.
        Map<String, Object> trumpetData = (Map<String, Object>) new JsonObjectCoder()
                .decode(dataMap.get("trumpetData").toString(), null);
        LoginDataContainer.getInstance().setTrumpetToken(trumpetData.get("trumpetToken").toString());
        loginData.setTrumpetOpenId(trumpetData.get("openId").toString());
        loginData.setTrumpetToken(trumpetData.get("token").toString());
        return loginData;
	}

	private void platformLoginBoRan(final String openid, final boolean isShowBrProgress) {
		Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("openId", openid);
		// The progress is shown only when the channel asked for it, and onFinish dismisses it
		// under the same flag, so every show has a matching dismiss.
		if (isShowBrProgress) {
			Utils.getInstance().showProgress(mActivity, "加载中");
		}
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/v2/platform/login"),
				new NewFetchSdkUrlParams(mActivity).fetchParams(postMap), new SdkAsyncHttpStandardResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        Log.e("DaldaRa", "--> " + statusCode);
                        final Map<String, Object> dataMap = (Map<String, Object>) new JsonObjectCoder().decode(new String(responseBody), null);
                        // Success needs both a 200 status and a body that decodes. Anything else
                        // shows a toast and reports 211.
                        if (statusCode == 200 && dataMap != null) {
                            // A status other than 1 shows the server's msg as a toast and passes
                            // that same text with 211.
                            if (Integer.parseInt(dataMap.get("status").toString()) == 1) {
                                MD5Decode md5Decode = new MD5Decode();
                                // The game token is decoded with the authcode key, and the result
                                // becomes the password held in LoginData.
                                String password = md5Decode.authcodeDecode(dataMap.get("gameToken").toString(),
                                        "YOUR_AUTHCODE_KEY");
                                final LoginData loginData = loginData(dataMap, password);
                                LoginComplete.getInstance().onCompletes(mActivity, loginData,
                                        true, new LoginComplete.OnHandleCompleteListener() {
                                            @Override
                                            public void onHandleComplete(final String msg) {
                                            	// When dialogTips is present and non-null, a tips
                                            	// dialog may come before doEnd. In every branch
                                            	// doEnd runs exactly once, after the dialog closes
                                            	// if one is shown.
                                            	if (dataMap.containsKey("dialogTips") && dataMap.get("dialogTips") != null) {
                                                    Map<String, Object> dialogTipsMap = (Map<String, Object>) dataMap.get("dialogTips");
                                                    boolean isCancelTips = Boolean.parseBoolean(dialogTipsMap.get("isCancelTips").toString());
													int type = Integer.parseInt(dialogTipsMap.get("type").toString());
                                                    // The dialog is skipped only when it can be
                                                    // cancelled and the user turned off this tips type.
                                                    // For example, isCancelTips "true" with type 2
                                                    // turned off goes straight to doEnd, while
                                                    // isCancelTips "false" always shows the dialog.
                                                    if (isCancelTips && UserCookies.getInstance(mActivity).isNotShowTipsDialog(type)) {
                                                        doEnd(dataMap, msg);
                                                    } else {
                                                        String tipsMsg = dialogTipsMap.get("msg").toString();
                                                        String btnText = dialogTipsMap.get("btnText").toString();
                                                        String linkUrl = dialogTipsMap.get("linkUrl").toString();
                                                        BindTipsDialog dialog = new BindTipsDialog(mActivity, type, tipsMsg, btnText, linkUrl,
                                                                isCancelTips, new BindTipsDialog.OnCloseListener() {
                                                            @Override
                                                            public void onCloseListener() {
                                                                doEnd(dataMap, msg);
                                                            }
                                                        });
                                                        dialog.show();
                                                    }
                                                } else {
                                                    doEnd(dataMap, msg);
                                                }
                                            }
                                        });
                            } else {
                                String errMsg = dataMap.get("msg").toString();
                                Utils.getInstance().toast(mActivity, errMsg);
                                mOnLoginListener.callBack(211, errMsg);
                            }
                        } else {
                            Utils.getInstance().toast(mActivity, "登录失败");
                            mOnLoginListener.callBack(211, "登录失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        Utils.getInstance().toast(mActivity, "登录失败");
                        mOnLoginListener.callBack(211, "登录失败");
                    }

                    @Override
                    public void onFinish() {
                        if (isShowBrProgress) {
                            Utils.getInstance().dismissProgress();
                        }
                    }
                });
	}

    private void doEnd(Map<String, Object> dataMap, final String message) {
        // The container is filled before the game listener is called, so the game can read the
        // session data as soon as it hears 210.
        LoginDataContainer.getInstance().initData(dataMap);
        if (dataMap.containsKey("showIdentify") &&
                TextUtils.equals(String.valueOf(dataMap.get("showIdentify")), "1")) {
            new BindIdentifyDialog(mActivity, new PlatformCallBackListener() {
                @Override
                public void callBack(int resultCode, String msg, boolean isShowBrProgress) {
                    // Whatever code the identity dialog reports, the login finishes as 210 with
                    // the message from LoginComplete.
                    mOnLoginListener.callBack(210, message);
                }
            }, false).show();
        } else {
            mOnLoginListener.callBack(210, message);
        }
    }

}
