/*
 * Turns a UTF-8 string and a text key into Base64 ciphertext, returning "" when any step throws.
 */
package com.zendalia.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密：AES/ECB/PKCS5Padding，结果Base64（NO_WRAP）。同一内容同一key结果固定，可用同一key解密。
 * key为16/24/32字节时直接使用，其他长度取其MD5（16字节）。
 */
public class AESUtil {

    public static String encrypt(String content, String key) {
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            // Length is counted in UTF-8 bytes, so "abc" (3 bytes) is hashed to a 16-byte key and
            // uses AES-128.
            if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
                keyBytes = MessageDigest.getInstance("MD5").digest(keyBytes);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            // Padding always adds at least one byte, so a 5-byte input becomes one 16-byte block,
            // 24 Base64 characters, and even "" encrypts to 24 characters.
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // A null key or content also ends here as a NullPointerException and yields "".
            return "";
        }
    }
}
