/*
 * Holds the API paths and builds request URLs and signed parameter strings. getNewUserUrl and
 * getNewPayUrl put the user or pay domain from SdkUrlMain in front of a path, using the test
 * domain when the static DEBUG flag is set. genParamsStr joins the parameters in the map's own
 * iteration order and appends a sign that getSign computes over the same parameters plus the key,
 * sorted by name.
 */
package com.daldara.game.sdk.util;

import com.daldara.game.common.util.Md5;

import java.util.Map;
import java.util.TreeMap;

public class SdkUrl {

    /**
     * Read on every URL build, so setting it sends all later requests to the test domains.
     */
    public static boolean DEBUG = false;

    //api接口版本号
    private static final String API_VERSION = "/v2";

    public static final String SDK_UPDATE_CHECK = "/sdk/update";
    public static final String USER_INIT = "/init";
    /**
     * Some paths already start with /v2 and others do not; each value is appended to a domain
     * exactly as written.
     */
    public final static String USER_LOGIN = "/v2/login";
    public final static String USER_REGIST_AUTO = "/v2/register/auto";
    public final static String USER_PLATFORM_LOGIN = "/v2/platform/login";    //third-party platform login
    public static final String USER_LOGIN_USER_NAME = "/v2/register/user_name";
    public static final String USER_LOGIN_AUTH_PHONE = "/v2/register/auth_phone";
    public static final String USER_LOGIN_GET_PHONE = "/v2/register/get_phone";
    public static final String USER_BIND_IDENTIFY = "/user/bind_identify";
    public static final String USER_BIND_PHONE_GET_CODE = "/user/bind_phone/get_code";
    public static final String USER_BIND_PHONE_AUTH_CODE = "/user/bind_phone/auth";
    public static final String USER_ADULT_SEND_AGE = "/user/send/age_type";
    public static final String USER_ADULT_CHECK_AGE = "/user/check/age_type";
    public static final String USER_GAME_ROLE = "/v2/game/role";
    public static final String PAY_INIT = "/v2/game/init";
    public static final String USER_TRUMPET_LIST = "/v2/user/trumpet_list";
    public static final String USER_TRUMPET_ADD = "/v2/user/trumpet_add";
    public static final String USER_TRUMPET_UPDATE = "/v2/user/trumpet_update";
    public static final String USER_TRUMPET_ENTER = "/v2/user/trumpet_enter";

    public static String getNewUserUrl(String cmd) {
        return DEBUG ? SdkUrlMain.NEW_USER_DOMAIN_TEST + cmd : SdkUrlMain.NEW_USER_DOMAIN + cmd;
    }

    public static String getNewPayUrl(String cmd) {
        return DEBUG ? SdkUrlMain.NEW_PAY_DOMAIN_TEST + cmd : SdkUrlMain.NEW_PAY_DOMAIN + cmd;
    }

    /**
     * With an empty map the loop adds nothing and the result is just "&sign=" followed by the
     * hash, starting with an ampersand.
     */
    public static String genParamsStr(Map<String, String> params, String key) {
        StringBuilder baseStrBuilder = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (isFirst) {
                baseStrBuilder.append(entry.getKey());
                baseStrBuilder.append("=");
                baseStrBuilder.append(entry.getValue());
                isFirst = false;
            } else {
                baseStrBuilder.append("&");
                baseStrBuilder.append(entry.getKey());
                baseStrBuilder.append("=");
                baseStrBuilder.append(entry.getValue());
            }
        }
        baseStrBuilder.append("&sign=");
        baseStrBuilder.append(getSign(params, key));
        return baseStrBuilder.toString();
    }

    public static String getSign(Map<String, String> params, String key) {
        // The TreeMap sorts keys in natural String order, so the signed text does not depend on
        // the caller's map order; a null key in params throws here.
        TreeMap<String, String> signMap = new TreeMap<>();
        signMap.putAll(params);
        // Put after the copy, so it overwrites any caller entry also named key.
        signMap.put("key", key);
        StringBuilder signStrBuilder = new StringBuilder();
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : signMap.entrySet()) {
            if (isFirst) {
                signStrBuilder.append(entry.getKey());
                signStrBuilder.append("=");
                signStrBuilder.append(entry.getValue());
                isFirst = false;
            } else {
                signStrBuilder.append("&");
                signStrBuilder.append(entry.getKey());
                signStrBuilder.append("=");
                signStrBuilder.append(entry.getValue());
            }
        }
        // For example, params {b=2, a=1} with key k are hashed as the string "a=1&b=2&key=k".
        return Md5.MD5(signStrBuilder.toString());
    }
}
