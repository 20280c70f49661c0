/*
 * Turns the init response JSON text into a UserInitRes. It reads status (default -1) and msg
 * first, and returns with only those when UserInitRes reports failure. Otherwise it copies the
 * remaining keys and reads the forced-update pair from the nested upGame object. Any exception is
 * printed and yields null, so callers must handle null as well as an unsuccessful result.
 */
package com.daldara.game.sdk.data;

import com.daldara.game.sdk.data.bean.UserInitRes;

import org.json.JSONObject;

public final class JsonDataParser {

    /** 初始化数据解析 */
    public static UserInitRes userInitInfoParser(String data) {
        try {
            JSONObject jsonRoot = new JSONObject(data);
            int status = jsonRoot.optInt("status", -1);
            String message = jsonRoot.optString("msg");
            UserInitRes userInitRes = new UserInitRes(status, message);
            if (!userInitRes.isSuccess()) return userInitRes;

            userInitRes.setGameName(jsonRoot.optString("gameName"));
            userInitRes.setLoginMode(jsonRoot.optInt("loginMode", 1));
            userInitRes.setFloatingMode(jsonRoot.optInt("floatingMode", 1));
            userInitRes.setSplash_p(jsonRoot.optString("splash_p"));
            userInitRes.setSplash_h(jsonRoot.optString("splash_h"));
            userInitRes.setForgotPwdUrl(jsonRoot.optString("forgotPwdUrl"));
            userInitRes.setLoginFbTips(jsonRoot.optString("loginFbTips"));
            userInitRes.setBulletinUrl(jsonRoot.optString("bulletinUrl"));
            userInitRes.setSdkTitle(jsonRoot.optString("sdkTitle"));
            // Server keys differ from the setter names here: userClauseUrl, ysUrl and fcmUrl feed
            // the protocol, policy and statement URLs.
            userInitRes.setLoginProtocolUrl(jsonRoot.optString("userClauseUrl"));
            userInitRes.setLoginPolicyUrl(jsonRoot.optString("ysUrl"));
            userInitRes.setStatementUrl(jsonRoot.optString("fcmUrl"));
            userInitRes.setSimulatorRegister(jsonRoot.optString("simulatorRegister"));
            userInitRes.setForceIdentify(jsonRoot.optString("identifyClose"));

            // 强制更新字段
            JSONObject upGameJSON = jsonRoot.optJSONObject("upGame");
            // Both keys must be present, or the update flag and download URL keep UserInitRes's
            // defaults. An isUp of 1 gives true and any other int false; an isUp that cannot be
            // read as an int throws, making the whole parse return null.
            if (upGameJSON != null && upGameJSON.has("dUrl") && upGameJSON.has("isUp")) {
                userInitRes.setForceUpdate(upGameJSON.getInt("isUp") == 1);
                userInitRes.setDownloadUrl(upGameJSON.getString("dUrl"));
            }

            return userInitRes;

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }
}
