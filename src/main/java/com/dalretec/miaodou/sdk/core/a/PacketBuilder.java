/*
 * Builds framed, encrypted byte packets and reads fields at fixed offsets from received bytes.
 * buildPacket pads the plaintext to a multiple of 16 bytes and encrypts it with AES in ECB mode,
 * using a key string made from the formatted time plus a hex suffix. It then calls encodePacket,
 * which joins the header fields, the encrypted body and the trailer, and encrypts the whole frame
 * again when an aesKey was given. The two methods share state through lengthHex and encryptedBody,
 * so encodePacket sends whatever body the last buildPacket call left. The static helpers cut byte
 * arrays into 16-byte blocks and extract fixed-offset slices.
 */
package com.dalretec.miaodou.sdk.core.a;

import android.annotation.SuppressLint;

import com.dalretec.miaodou.sdk.common.util.AesEcbEncryptor;
import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.DataUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;

@SuppressLint({"SimpleDateFormat"})
public class PacketBuilder {
    private String deviceId;
    private String lengthHex;
    // Set by buildPacket and reused by every later encodePacket call until the next build; while
    // it is null, the frame carries no body section.
    private byte[] encryptedBody;
    private String dateText;
    private String prefix = "";
    private String typeCode = "";
    private String codeOn = "";
    private String codeOff = "";
    private String counter = "000000";
    private String payloadTail;
    private String header;
    private String fixedSuffix = "00000000";
    private String footer = "";
    // When null, encodePacket returns the frame without the outer encryption.
    private String aesKey = null;

    // typeCode is chosen once here, so a packet's type cannot change without a new builder.
    public PacketBuilder(String deviceId, String aesKey, boolean typeOn) {
        this.deviceId = deviceId;
        this.aesKey = aesKey;
        if (typeOn) {
            this.typeCode = this.codeOn;
        } else {
            this.typeCode = this.codeOff;
        }
    }

    public byte[] buildPacket(String textPlain, String mdPnc, String counter, String hex, String sequence, long time) {
        this.header = "";
        String dateText = new SimpleDateFormat("").format(new Date(time)) + hex;
        // Counts the characters of the unpadded text, so the header carries the real payload
        // length rather than the padded one; for example, 20 characters give "14".
        lengthHex = Integer.toHexString((textPlain + mdPnc + counter).length());
        try {
            String cont = padToBlockSize(textPlain + mdPnc + counter);
            encryptedBody = AesEcbEncryptor.encryptEcb(dateText, cont.getBytes());
            // encryptedBody must be assigned before this call, because encodePacket reads the body
            // from the field rather than from its arguments.
            byte[] radpws = encodePacket(cont, sequence, time);
            return radpws;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] encodePacket(String hex, String sequence, long time) {
        this.counter = sequence;
        this.dateText = new SimpleDateFormat("").format(new Date(time));
        String md4text = typeCode + deviceId + header + dateText + counter + lengthHex + hex + fixedSuffix;
        payloadTail = "";

        byte[] rawpws;
        if (encryptedBody == null) {
            rawpws = DataUtil.concatBytes((new byte[][]{(prefix + typeCode + deviceId + header + dateText + counter + lengthHex).getBytes(), (fixedSuffix + payloadTail + footer).getBytes()}));
        } else {
            rawpws = DataUtil.concatBytes((new byte[][]{(prefix + typeCode + deviceId + header + dateText + counter + lengthHex).getBytes(), encryptedBody, (fixedSuffix + payloadTail + footer).getBytes()}));
        }

        // If the outer encryption throws, the exception is printed and the unencrypted frame is
        // returned instead.
        if (aesKey != null) {
            try {
                rawpws = AesEcbEncryptor.encryptEcb(aesKey, rawpws);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rawpws;
    }

    // The block count is length/16, so a trailing partial block is never returned. With 40 bytes
    // there are 2 blocks: index 0 returns bytes 0–15 with its hex index "0" appended, index 1 is
    // the last block and returns bytes 16–31 with no index, and index 2 or higher returns null.
    // Index 10 is appended as "a" and index 16 as "10".
    public static byte[] getBlock(byte[] textPlain, int index) {
        int len = textPlain.length / 16;
        if (index > len - 1) {
            return null;
        } else if (index == len - 1) {
            byte[] query = DataUtil.subBytes(textPlain, index * 16, 16);
            return DataUtil.concatBytes((new byte[][]{"".getBytes(), query, "".getBytes()}));
        } else {
            byte[] query = DataUtil.subBytes(textPlain, index * 16, 16);
            String memkey = Integer.toHexString(index);
            if (memkey.length() <= 1) {
                memkey = "" + memkey;
            }

            return DataUtil.concatBytes((new byte[][]{"".getBytes(), query, memkey.getBytes()}));
        }
    }

    public static byte[] wrapData(byte[] fileContent) {
        return DataUtil.concatBytes((new byte[][]{"".getBytes(), fileContent, "".getBytes()}));
    }

    // Requires at least 20 bytes and a non-blank decoded string; returns the 16 bytes at offsets
    // 2–17, otherwise null.
    public static byte[] extractKey(byte[] bytes) {
        String test;
        if (AppUtil.isNotBlank(test = new String(bytes)) && test.startsWith("") && bytes.length >= 20) {
            return DataUtil.subBytes(bytes, 2, 16);
        } else {
            return null;
        }
    }

    // Reads the 2 bytes at offsets 18–19, just after the slice extractKey returns, and decodes
    // them as a string.
    public static String extractCode(byte[] bytes) {
        String test;
        if (AppUtil.isNotBlank(test = new String(bytes)) && test.startsWith("")) {
            return new String(DataUtil.subBytes(bytes, 18, 2));
        } else {
            return null;
        }
    }

    // A null scannedBytes returns plainContent unchanged. If no key can be extracted from the
    // scanned bytes, the result is null and plainContent is dropped as well. Otherwise the 16-byte
    // key is appended to plainContent, or returned alone when plainContent is null.
    public static byte[] appendPacket(byte[] plainContent, byte[] scannedBytes) {
        if (scannedBytes == null) {
            return plainContent;
        } else {
            byte[] result;
            if ((result = extractKey(scannedBytes)) != null) {
                if (plainContent != null) {
                    return DataUtil.concatBytes((new byte[][]{plainContent, result}));
                }

                return result;
            } else {
                return null;
            }
        }
    }

    // Rounds the byte length up to the next multiple of 16 and fills the gap with '0' characters:
    // 20 bytes get 12 fill characters to reach 32, 32 bytes get none, and an empty string stays
    // empty. At most 15 fill characters are ever taken from the literal.
    private String padToBlockSize(String s) {
        int sourceLength = s.getBytes().length;
        int maxLength = sourceLength % 16 == 0 ? sourceLength : (sourceLength / 16 + 1) * 16;
        String sFill = "00000000000000000000000000000000000000000000000000000000".substring(0, maxLength - sourceLength);
        return s + sFill;
    }
}
