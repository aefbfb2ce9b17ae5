/*
 * Hashes text to upper-case hex MD5. Null is treated as empty text, and any failure while hashing
 * returns empty text.
 */
package com.dalretec.miaodou.sdk.common.util;

import java.security.MessageDigest;

/**
 * MD5 of a text, as 32 upper-case hex digits.
 */
public class HashUtil {

    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Encoding as UTF-8 fixes the hashed bytes, so the same text gives the same digest on
            // every device.
            return AppUtil.bytesToHex(md.digest((text == null ? "" : text).getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }
}
