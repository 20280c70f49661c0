/*
 * Reverses MD5Encode.authEncode: the first 4 characters of src are the salt, and the rest is
 * base64 of the XORed bytes, which decrypt to a 10-digit expiry, a 16-character check and the
 * text.
 */
package com.daldara.game.common.code.impl;

import com.daldara.game.common.util.Md5;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * Inverse of MD5Encode.authEncode. Returns "" when the text was not made with this key (the check
 * part does not match) or has expired.
 */
public class MD5Decode {

    public String authcodeDecode(String src, String key) {
        try {
            String keyHash = Md5.MD5(key);
            String keyb = Md5.MD5(keyHash.substring(16, 32));
            String keyc = src.substring(0, MD5Encode.CKEY_LENGTH);
            byte[] data = Base64.getDecoder().decode(src.substring(MD5Encode.CKEY_LENGTH));
            byte[] result = MD5Encode.crypt(data, keyHash, keyc);
            // Expiry is in Unix seconds; 0, which authEncode always writes, means no expiry.
            long expiry = Long.parseLong(new String(result, 0, 10, StandardCharsets.US_ASCII));
            String check = new String(result, 10, 16, StandardCharsets.US_ASCII);
            String text = new String(Arrays.copyOfRange(result, 26, result.length), StandardCharsets.UTF_8);
            if ((expiry == 0 || expiry > System.currentTimeMillis() / 1000)
                    && check.equals(Md5.MD5(text + keyb).substring(0, 16))) {
                return text;
            }
        } catch (Exception e) {
            // Short input, bad base64 or a non-numeric expiry land here and yield "".
            e.printStackTrace();
        }
        return "";
    }
}
