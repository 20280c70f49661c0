/*
 * Turns a login response into the user object held by ZYGameCenter, saves its tokens and account
 * numbers to shared preferences, then routes the user by the auth value read from the decoded
 * middle segment of id_token. The response must carry code, err and a data object with id_token
 * and refresh_token, and the decoded segment must be JSON holding the fields read below. Auth 0 or
 * 4 opens real-name entry, and auth 2 with minor_allow 0 opens the minor screen. The remaining
 * verified cases either start the time-count screen or report login success, chosen by startTime.
 * Any parsing error is logged and swallowed.
 */
package com.zendalia.chal_zhuyue.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.login.ZYMinorityActivity;
import com.zendalia.chal_zhuyue.login.ZYRealnameActivity;
import com.zendalia.chal_zhuyue.login.ZYtimeCountAct;
import com.zendalia.chal_zhuyue.login.entity.ZyUserEntity;
import com.zendalia.utils.ZYToastUtils;

import zyzhuyue.gamesdk.R;

public class ZYSaveInfoUtils {


    /**
     * 保存用户信息
     */
    public static void saveUserInfo(String number, String response, Context context, boolean startTime) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(response);
            if (jsonObject == null) {
                ZYLogUtils.e("Invalid response format");
                return;
            }

            ZyUserEntity mUser = new ZyUserEntity();
            // The (int) casts expect fastjson to return an Integer. A missing key yields null and
            // a NullPointerException, which the outer catch only logs.
            mUser.setCode((int) jsonObject.get("code"));
            mUser.setErr((String) jsonObject.get("err"));

            // 检查data字段是否存在
            JSONObject dataObj = jsonObject.getJSONObject("data");
            if (dataObj == null) {
                ZYLogUtils.e("Missing data in response");
                return;
            }

            ZyUserEntity.DataBean dataBean = new ZyUserEntity.DataBean();
            dataBean.setId_token((String) dataObj.get("id_token"));
            dataBean.setRefresh_token((String) dataObj.get("refresh_token"));
            mUser.setData(dataBean);
            // This is set before the token is decoded, so if later parsing fails the game center
            // already holds a user with tokens but no UserInfo.
            ZYGameCenter.getInstance().setmUser(mUser);

            // 检查token格式
            int start = mUser.getData().getId_token().indexOf(".") + 1;
            int end = mUser.getData().getId_token().lastIndexOf(".");
            if (start >= 0 && end > start) {
                String token = mUser.getData().getId_token().substring(start, end);
                ZYLogUtils.i(token);
                String userinfo = ZYCodeUtils.decode(token);
                ZYLogUtils.i("current userinfo ：" + userinfo);

                JSONObject userinfoObj = JSONObject.parseObject(userinfo);
                ZyUserEntity.UserInfo userInfo = new ZyUserEntity.UserInfo();
                userInfo.setAge((int) userinfoObj.get("age"));
                userInfo.setAuth((int) userinfoObj.get("auth"));
                userInfo.setMinor_allow((int) userinfoObj.get("minor_allow"));
                userInfo.setBindphone((int) userinfoObj.get("bindphone"));
                userInfo.setSimp((String) userinfoObj.get("simp"));
                userInfo.setTakeover((int) userinfoObj.get("takeover"));
                // exp and iat are cast to int, so fastjson must parse them as Integer rather than
                // Long.
                userInfo.setExp((int) userinfoObj.get("exp"));
                userInfo.setIat((int) userinfoObj.get("iat"));
                userInfo.setKey((String) userinfoObj.get("key"));
                // The openid field is stored as the sid that is passed to login success below.
                userInfo.setSid((String) userinfoObj.get("openid"));
                userInfo.setNopwd((int) userinfoObj.get("nopwd"));
                userInfo.setTid((int) userinfoObj.get("tid"));
                mUser.setUserInfo(userInfo);

                // These screens open before the tokens are saved and before the switch runs, so
                // auth 0 and 4 still store their tokens; the switch only logs for them.
                if (mUser.getUserInfo().getAuth() == 0) {
                    Intent realname = new Intent(context, ZYRealnameActivity.class);
                    context.startActivity(realname);
                }
                if (mUser.getUserInfo().getAuth() == 4) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_realname_again));
                    Intent realname = new Intent(context, ZYRealnameActivity.class);
                    context.startActivity(realname);
                }

                // USERNUMBER holds the simp value from the token, while USERNUMBERREAL keeps the
                // number passed in by the caller.
                ZYSPUtils.putString(context, ZYSPUtils.IDTOKEN, mUser.getData().getId_token());
                ZYSPUtils.putString(context, ZYSPUtils.REFRESHTOKEN, mUser.getData().getRefresh_token());
                ZYSPUtils.putString(context, ZYSPUtils.USERNUMBER, mUser.getUserInfo().getSimp());
                ZYSPUtils.putString(context, ZYSPUtils.USERNUMBERREAL, number);
                // This is the same instance set earlier, now with UserInfo attached.
                ZYGameCenter.getInstance().setmUser(mUser);

                switch (mUser.getUserInfo().getAuth()) {
                    case 0:
                        ZYLogUtils.i("当前账号身份证绑定失败 auth:" + mUser.getUserInfo().getAuth());
                        break;
                    case 1:
                        if (startTime) {
                            // These reads return the values just written above, so the check
                            // amounts to refresh_token and simp being non-empty. The screen
                            // receives simp, not the number argument.
                            String refreshToken = ZYSPUtils.getString(context, ZYSPUtils.REFRESHTOKEN, "");
                            String userNumber = ZYSPUtils.getString(context, ZYSPUtils.USERNUMBER, "");

                            if (!TextUtils.isEmpty(userNumber) && !TextUtils.isEmpty(refreshToken)) {
                                Intent timeCountAct = new Intent(context, ZYtimeCountAct.class);
                                timeCountAct.putExtra("number", userNumber);
                                context.startActivity(timeCountAct);
                            }
                        } else {
                            // sid is passed for both of the first two arguments.
                            ZYGameCenter.getInstance().setLoginSuccess(mUser.getUserInfo().getSid(), mUser.getUserInfo().getSid(), mUser.getData().getId_token());
                        }
                        break;
                    case 3:
                        if (startTime) {
                            String refreshToken = ZYSPUtils.getString(context, ZYSPUtils.REFRESHTOKEN, "");
                            String userNumber = ZYSPUtils.getString(context, ZYSPUtils.USERNUMBER, "");

                            if (!TextUtils.isEmpty(userNumber) && !TextUtils.isEmpty(refreshToken)) {
                                Intent timeCountAct = new Intent(context, ZYtimeCountAct.class);
                                timeCountAct.putExtra("number", userNumber);
                                context.startActivity(timeCountAct);
                            }
                        } else {
                            ZYGameCenter.getInstance().setLoginSuccess(mUser.getUserInfo().getSid(), mUser.getUserInfo().getSid(), mUser.getData().getId_token());
                        }
                        break;
                    case 2:
                        // Auth 2 with minor_allow 0 goes only to the minor screen, with no time
                        // count and no login success. Any other minor_allow follows the same path
                        // as auth 1 and 3.
                        if (mUser.getUserInfo().getMinor_allow() == 0) {
                            Intent minor = new Intent(context, ZYMinorityActivity.class);
                            context.startActivity(minor);
                        } else {
                            if (startTime) {
                                String refreshToken = ZYSPUtils.getString(context, ZYSPUtils.REFRESHTOKEN, "");
                                String userNumber = ZYSPUtils.getString(context, ZYSPUtils.USERNUMBER, "");

                                if (!TextUtils.isEmpty(userNumber) && !TextUtils.isEmpty(refreshToken)) {
                                    Intent timeCountAct = new Intent(context, ZYtimeCountAct.class);
                                    timeCountAct.putExtra("number", userNumber);
                                    context.startActivity(timeCountAct);
                                }
                            } else {
                                ZYGameCenter.getInstance().setLoginSuccess(mUser.getUserInfo().getSid(), mUser.getUserInfo().getSid(), mUser.getData().getId_token());
                            }
                        }
                        break;
                    case 4:
                        ZYLogUtils.i("当前账号身份证绑定失败 auth:" + mUser.getUserInfo().getAuth());
                        break;
                    // Any other auth value leaves the user saved without opening a screen or
                    // reporting login.
                    default:
                        break;
                }
            } else {
                ZYLogUtils.e("Invalid token format");
            }
        } catch (Exception e) {
            ZYLogUtils.e("Error parsing user info: " + e.getMessage());
        }
    }

}
