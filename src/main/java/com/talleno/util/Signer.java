/*
 * Builds an MD5 request signature from a parameter map, the static appKey and secretKey, and a
 * version number.
 */
package com.talleno.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按键排序拼成 k=v&，末尾接上密钥，取 MD5（小写十六进制）
 */
public class Signer {
    public static String appKey = "";
    public static String secretKey = "";
    /** FaceProxy.init 把渠道号放在这里 */
    public static int retryCount;

    public static String signWithFixedKey(Map<String, Object> params, int version) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys in natural order, so the result does not depend on the caller's
        // map order, and a null key throws. For example, {b=2, a=1} with version 1 gives
        // "a=1&b=2&appKey=…&v=1&key=…".
        for (Map.Entry<String, Object> e : new TreeMap<>(params).entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("appKey=").append(appKey).append("&v=").append(version).append("&key=").append(secretKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and %02x give two lowercase hex digits per byte, so the result
                // is always 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
