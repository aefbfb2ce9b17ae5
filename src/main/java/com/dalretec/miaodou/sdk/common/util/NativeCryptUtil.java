/*
 * Encrypts and decrypts secrets with AES/ECB/PKCS5 under a key from AesEcbEncryptor.keyOf,
 * carrying the ciphertext as single-line Base64. Every failure comes back as empty text, so
 * callers test for empty text instead of catching exceptions. Failures include a wrong key, bad
 * padding and malformed Base64.
 */
package com.dalretec.miaodou.sdk.common.util;

import android.util.Base64;

import javax.crypto.Cipher;

/**
 * Secrets of keys and the cached user: AES/ECB/PKCS5 under the given key text, Base64 text.
 * Anything that cannot be decrypted gives "".
 */
public class NativeCryptUtil {

    public static String encrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, AesEcbEncryptor.keyOf(key));
            // A null text or key throws inside the try, so it also yields empty text.
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String key, String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, AesEcbEncryptor.keyOf(key));
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String decryptDecode(String key, String encrypted) {
        // Delegates to decrypt unchanged, so both methods give identical results.
        return decrypt(key, encrypted);
    }
}
