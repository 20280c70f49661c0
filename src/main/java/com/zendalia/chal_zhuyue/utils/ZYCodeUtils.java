/*
 * Converts between UTF-8 text and URL-safe Base64.
 */
package com.zendalia.chal_zhuyue.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编解码
 */
public class ZYCodeUtils {

    /**
     * 解码 JWT 的载荷段（base64url，可不带补位）为文本
     */
    public static String decode(String str) {
        // Android's Base64.decode throws IllegalArgumentException on malformed input, and this
        // method does not catch it.
        byte[] bytes = Base64.decode(str, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * 编码为 URL 安全、不换行的 Base64，可直接拼进地址
     */
    public static String encode(String str) {
        // Padding is kept, so "ab" encodes to "YWI=".
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
