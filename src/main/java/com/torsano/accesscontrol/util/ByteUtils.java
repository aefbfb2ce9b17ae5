/*
 * Static conversions between byte arrays, hex text and numbers.
 */
package com.torsano.accesscontrol.util;

/**
 * Byte helpers for the card blocks and permission bitmaps.
 */
public class ByteUtils {

    /**
     * Big-endian unsigned value of up to 8 bytes.
     */
    public static long bytesToLong(byte[] bytes) {
        // Each byte shifts the value left by 8 bits: {0x01, 0xFF} gives 1, then 0x1FF = 511. Past
        // 8 bytes, the earliest bytes shift out.
        long value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /**
     * Two hex characters per byte; an odd trailing character is ignored.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each pair parses as 0 to 255 and narrows to a signed byte, so "ff" becomes -1; a
            // pair that is not hex throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
