/*
 * One static routine, also reachable as encode, turns a string into its digest in hex; no state is
 * kept between calls.
 */
package com.elvafen.rh.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password digest sent to the server in place of the typed password: the MD5 of its UTF-8 bytes
 * as 32 lower-case hex digits.
 */
public class CryptoUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * null stays null.
     */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Two hex digits per byte: the 16-byte MD5 digest gives 32 characters.
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask is needed because bytes are signed: 0xA5 is -91, shifting gives -6, and
                // masking leaves 10, so the byte is written "a5".
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Both are required on every Java and Android runtime.
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String text) {
        // Another name for encrypt, with the same result and null handling.
        return encrypt(text);
    }
}
