package com.prisalin.ydbox.common.utils.des;

import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) over UTF-8 text with Base64 cipher text. The first 8 bytes of the key
 * are used. Every method returns null when the key can't be used (null or shorter than 8 bytes) or
 * the input is not a cipher text of that key.
 */
public class DESUtil {
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }

    public static String encrypt(String key, String data) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String key, String data) {
        try {
            byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** encrypt, then URL-encoded (UTF-8) so that it travels in a header or a query. */
    public static String encryptWithURLEncoder(String key, String data) {
        try {
            String encrypted = encrypt(key, data);
            return encrypted == null ? null : URLEncoder.encode(encrypted, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** URL-decodes (UTF-8), then decrypt. */
    public static String decryptWithURLDecoder(String key, String data) {
        try {
            return decrypt(key, URLDecoder.decode(data, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}
