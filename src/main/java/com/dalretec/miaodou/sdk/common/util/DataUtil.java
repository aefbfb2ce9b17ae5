/*
 * Byte-array helpers for building and splitting door protocol frames, plus thin wrappers over
 * MDNativeKeyUtil for random codes and key expiry.
 */
package com.dalretec.miaodou.sdk.common.util;

import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;
import com.dalretec.miaodou.sdk.core.protocol.MDNativeKeyUtil;

import java.io.ByteArrayOutputStream;

/**
 * Byte-array helpers for the door protocol.
 */
public class DataUtil {

    /** length bytes from start; null when the source is null or too short. */
    public static byte[] subBytes(byte[] src, int start, int length) {
        // The range is checked before copying, so a bad range yields null instead of
        // ArrayIndexOutOfBoundsException. For example, a 10-byte source with start 8 and length 3
        // needs 11 bytes and gives null.
        if (src == null || start < 0 || length < 0 || start + length > src.length) {
            return null;
        }
        byte[] out = new byte[length];
        System.arraycopy(src, start, out, 0, length);
        return out;
    }

    /** first followed by second; either may be null. */
    public static byte[] appendBytes(byte[] first, byte[] second) {
        if (first == null) {
            // When one side is null, the other array itself is returned rather than a new one.
            return second;
        }
        if (second == null) {
            return first;
        }
        return concatBytes(new byte[][]{first, second});
    }

    public static byte[] concatBytes(byte[][] parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            // Null parts are skipped, and an empty parts array gives a zero-length array.
            if (part != null) {
                out.write(part, 0, part.length);
            }
        }
        return out.toByteArray();
    }

    /** Four random upper-case hex digits. */
    public static String randomHex4() {
        return MDNativeKeyUtil.randomCode();
    }

    /** The text's characters in reverse order, as upper-case hex of their bytes. */
    public static String reverseAndHex(String text) {
        if (text == null) {
            return "";
        }
        // getBytes uses the platform default charset. For example, "ab" is reversed to "ba", which
        // becomes "6261".
        return AppUtil.bytesToHex(new StringBuilder(text).reverse().toString().getBytes());
    }

    public static boolean isKeyExpired(MDVirtualKey key) {
        // A null or invalid key counts as expired. A blank time skips the MDNativeKeyUtil check,
        // so such a key never expires by date.
        return key == null || key.invalid || (AppUtil.isNotBlank(key.time) && MDNativeKeyUtil.isKeyExpired(key));
    }
}
