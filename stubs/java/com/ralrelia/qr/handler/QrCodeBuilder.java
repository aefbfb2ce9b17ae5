package com.ralrelia.qr.handler;

import java.util.List;

/**
 * Stands in for the door-QR library's code builder, called by ScanQrCodeDialog. build(...) builds the text
 * of a gate QR code: the owner's id, the keys it opens, the code's life and the reader's auth code,
 * with a checksum over all of it. Fields are joined by '|', keys by ','; the last field is the
 * CRC32 (8 hex digits) of everything before it, salted with the auth code.
 */
public class QrCodeBuilder {

    /**
     * @param ownerId     the user's id at the door service
     * @param keyIds      the door keys the code opens
     * @param validMinutes how many minutes the code is valid after it is made
     * @param useTimes    how many times it may be used
     * @param startDelay  minutes before it becomes valid
     * @param authCode    the reader's auth code
     */
    public static String build(String ownerId, List<String> keyIds, int validMinutes, int useTimes, int startDelay, String authCode) {
        long start = System.currentTimeMillis() / 1000 + startDelay * 60L;
        StringBuilder keys = new StringBuilder();
        if (keyIds != null) {
            for (String k : keyIds) {
                if (keys.length() > 0) {
                    keys.append(',');
                }
                keys.append(k);
            }
        }
        String body = "QR1|" + (ownerId == null ? "" : ownerId) + "|" + keys + "|" + start + "|"
                + (start + validMinutes * 60L) + "|" + useTimes;
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update((body + (authCode == null ? "" : authCode)).getBytes(java.nio.charset.Charset.forName("UTF-8")));
        return body + "|" + String.format("%08X", crc.getValue());
    }
}
