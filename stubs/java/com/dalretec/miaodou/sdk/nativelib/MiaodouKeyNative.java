package com.dalretec.miaodou.sdk.nativelib;

import com.dalretec.miaodou.sdk.common.util.AesEcbEncryptor;

/**
 * Stands in for the Miaodou SDK's native library libmiaodou_key_1.so (its three JNI calls), which
 * no registry serves: the key's second id, the database-key check character and the decoding of a
 * lock's answer.
 */
public final class MiaodouKeyNative {

    private MiaodouKeyNative() {
    }

    /** The second id of a key: its serial (8 hex digits) followed by its date (yyyyMMdd). */
    public static byte[] id2(String serialNumber16, String unix16) {
        return (serialNumber16 + unix16).getBytes();
    }

    /** A check character of a key id: the sum of its characters, modulo 256. */
    public static char dbKey(String keyId) {
        int sum = 0;
        for (int i = 0; i < keyId.length(); i++) {
            sum += keyId.charAt(i);
        }
        return (char) (sum & 0xff);
    }

    /**
     * Decrypts a lock's 16-byte answer with the key's data password; the status digit it holds
     * (a digit followed by zero bytes), or null when the answer does not decrypt to one.
     */
    public static byte[] parseOpenData(byte[] openData, int length, String serverSsid2, String code, String dataPassword) {
        if (openData == null || length < 16 || dataPassword == null) {
            return null;
        }
        try {
            byte[] block = new byte[16];
            System.arraycopy(openData, 0, block, 0, 16);
            byte[] plain = AesEcbEncryptor.decryptEcb(dataPassword, block);
            if (plain[0] < '0' || plain[0] > '9') {
                return null;
            }
            for (int i = 1; i < plain.length; i++) {
                if (plain[i] != 0) {
                    return null;
                }
            }
            return new byte[]{plain[0]};
        } catch (Exception e) {
            return null;
        }
    }
}
