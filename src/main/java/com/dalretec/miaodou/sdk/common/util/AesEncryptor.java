/*
 * Encrypts upload text with PKCS5 padding, using a key that AesEcbEncryptor.keyOf derives from
 * TRANSPORT_KEY, so the server can derive the same key.
 */
package com.dalretec.miaodou.sdk.common.util;

import android.util.Base64;

import javax.crypto.Cipher;

/**
 * Encrypts the SDK's upload bodies: AES/ECB/PKCS5 under the SDK's transport key, Base64 text.
 */
public class AesEncryptor {

    /** The transport key shared with the SDK's server. */
    public static final String TRANSPORT_KEY = "miaodou-sdk";

    public static String encryptAes(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, AesEcbEncryptor.keyOf(TRANSPORT_KEY));
        // NO_WRAP keeps the Base64 output on a single line, so it can be sent as one field value.
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
