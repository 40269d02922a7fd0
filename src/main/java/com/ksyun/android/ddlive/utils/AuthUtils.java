/*
 * Signs text with HMAC-SHA1, keyed by the UTF-8 bytes of key, and turns the raw digest into Base64
 * text; callers pass the result of HmacSHA1Encrypt to base64.
 */
package com.ksyun.android.ddlive.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing: HMAC-SHA1 then Base64.
 */
public class AuthUtils {
    private static final String HMAC_SHA1 = "HmacSHA1";

    public static byte[] HmacSHA1Encrypt(String key, String text)
            throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException {
        Mac mac = Mac.getInstance(HMAC_SHA1);
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), HMAC_SHA1));
        return mac.doFinal(text.getBytes("UTF-8"));
    }

    public static String base64(byte[] data) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
