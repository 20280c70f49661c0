/*
 * Offers stateless string helpers: a timestamp, an MD5 hex digest, an 18-digit ID check, and an
 * age computed from the ID's birth date.
 */
package com.zendalia.utils;

import android.content.Context;

import com.zendalia.chal_zhuyue.utils.ZYSPUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具：时间、MD5、身份证号
 */
public class Stringutils {
    /**
     * One weight per leading digit; the weighted sum modulo 11 indexes ID_CHECK_CODES to give the
     * expected last character.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime() {
        // A new formatter each call, since SimpleDateFormat is not thread-safe; Locale.US keeps
        // the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * 32位小写MD5
     */
    public static String MD5Encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so byte 0x0a becomes "0a" and the result is always 32
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 18位身份证号：格式、出生日期和校验位
     */
    public static boolean isIDNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects impossible dates such as 20230230 instead of rolling them into
        // March.
        format.setLenient(false);
        try {
            if (format.parse(id.substring(6, 14)).after(new Date())) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // If the sum is 13, 13 % 11 = 2 selects 'X', and the upper-casing lets a lowercase x match
        // too.
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /**
     * 按身份证出生日期计算周岁，以服务器时间（ipme返回的now）为准，没有则用本机时间
     */
    public static int getAgeByIDNumber(String id, Context context) {
        long serverSeconds = ZYSPUtils.getLong(context, ZYSPUtils.CURRENTIME, 0);
        Calendar now = Calendar.getInstance();
        if (serverSeconds > 0) {
            now.setTimeInMillis(serverSeconds * 1000);
        }
        // No checks here: id must hold digits in positions 6 to 13 or parsing throws; passing
        // isIDNumber first guarantees that.
        int year = Integer.parseInt(id.substring(6, 10));
        int monthDay = Integer.parseInt(id.substring(10, 14));
        int age = now.get(Calendar.YEAR) - year;
        // Month is zero-based, so add 1; born 0615 and today May 3 gives 503 < 615, so the
        // birthday is still ahead and age drops by one.
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }
}
