package com.daldara.game.common.code.impl;

import com.daldara.game.common.util.Md5;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The "authcode" cipher: an MD5-derived RC4-style keystream over
 * [10-digit expiry][16-char check][text], base64 without padding, led by a 4-char random salt.
 * MD5Decode.authcodeDecode is its inverse.
 */
public class MD5Encode {

    static final int CKEY_LENGTH = 4;

    public String authEncode(String src, String key) {
        String keyHash = Md5.MD5(key);
        String keyb = Md5.MD5(keyHash.substring(16, 32));
        String keyc = Md5.MD5(System.nanoTime() + "" + Math.random()).substring(32 - CKEY_LENGTH);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] head = ("0000000000" + Md5.MD5(src + keyb).substring(0, 16)).getBytes(StandardCharsets.UTF_8);
        byte[] text = src.getBytes(StandardCharsets.UTF_8);
        data.write(head, 0, head.length);
        data.write(text, 0, text.length);
        byte[] result = crypt(data.toByteArray(), keyHash, keyc);
        return keyc + Base64.getEncoder().encodeToString(result).replace("=", "");
    }

    /** XORs data with the keystream made from the hashed key and the salt keyc (its own inverse). */
    static byte[] crypt(byte[] data, String keyHash, String keyc) {
        String keya = Md5.MD5(keyHash.substring(0, 16));
        byte[] cryptkey = (keya + Md5.MD5(keya + keyc)).getBytes(StandardCharsets.US_ASCII);
        int[] box = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + cryptkey[i % cryptkey.length]) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        byte[] result = new byte[data.length];
        for (int i = 0, a = 0, j = 0; i < data.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int tmp = box[a];
            box[a] = box[j];
            box[j] = tmp;
            result[i] = (byte) (data[i] ^ box[(box[a] + box[j]) % 256]);
        }
        return result;
    }
}
