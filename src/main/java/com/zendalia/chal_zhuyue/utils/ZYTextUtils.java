/*
 * Static checks and masking for phone numbers and passwords.
 */
package com.zendalia.chal_zhuyue.utils;

import android.text.TextUtils;

/**
 * 文本校验工具
 */
public class ZYTextUtils {

    /**
     * 是否为 11 位大陆手机号
     */
    public static boolean isPhone(String phone) {
        // "13812345678" passes; "12812345678" fails on its second digit, and any length other than
        // 11 fails.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 隐藏手机号中间四位，如 138****1234
     */
    public static String tokenPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.length() < 11) {
            return phone;
        }
        // An 11-digit number keeps 3 + 4 digits; a longer string still keeps only its first 3 and
        // last 4.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 密码须同时包含数字和字母
     */
    public static boolean isPassword(String password) {
        // There is no length rule: "a1" passes, while "abcdef" and "123456" fail.
        return password != null && password.matches(".*[0-9].*") && password.matches(".*[a-zA-Z].*");
    }
}
