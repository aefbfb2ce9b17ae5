/*
 * AES in ECB mode with a key derived by hashing key text with MD5. keyOf is also used by the other
 * encryptors in this package, so they all derive keys the same way.
 */
package com.dalretec.miaodou.sdk.common.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB with zero padding to whole 16-byte blocks; the 128-bit key is the first 16 bytes of the
 * MD5 of the key text.
 */
public class AesEcbEncryptor {

    /**
     * An MD5 digest is always 16 bytes, which is exactly an AES-128 key. The text is encoded as
     * UTF-8, and a null keyText throws.
     */
    static SecretKeySpec keyOf(String keyText) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(keyText.getBytes("UTF-8"));
        return new SecretKeySpec(digest, "AES");
    }

    public static byte[] encryptEcb(String keyText, byte[] data) throws Exception {
        // Rounds the length up to a multiple of 16: 5 bytes give 16, 16 give 16, and 17 give 32.
        // An empty input gives 0, which Math.max raises to one all-zero block.
        int len = (data.length + 15) / 16 * 16;
        byte[] padded = new byte[Math.max(len, 16)];
        System.arraycopy(data, 0, padded, 0, data.length);
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(keyText));
        return cipher.doFinal(padded);
    }

    public static byte[] decryptEcb(String keyText, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(keyText));
        // No padding is removed, so trailing zero bytes added by encryptEcb stay in the result.
        // Data whose length is not a multiple of 16 makes doFinal throw.
        return cipher.doFinal(data);
    }
}
