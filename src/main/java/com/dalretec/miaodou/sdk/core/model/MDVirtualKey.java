/*
 * Models a virtual door key and converts a server key list into such keys. parseKeyList keeps only
 * the entries whose user_id matches the given user and copies their fields. getID2 turns the
 * serial id and validity time into a value produced by a native library. getDBKey pads a key
 * string with zeros to a length computed by the native key utility.
 */
package com.dalretec.miaodou.sdk.core.model;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.MiaodLogger;
import com.dalretec.miaodou.sdk.core.protocol.MDNativeKeyUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 虚拟钥匙模型类
 */
public class MDVirtualKey implements Serializable {
    private final static long serialVersionUID = 8933115158454682238L;
    public static final String TAG = "MDVirtualKey";
    /**
     * Values meant for type; parseKeyList copies key_type into it without checking it against
     * these.
     */
    public static final int BLE_TYPE_NONE = 0, BLE_TYPE_CJ = 3, BLE_TYPE_NRF_C = 4, BLE_TYPE_CSR = 5, BLE_TYPE_NRF_H = 6;
    public String id;
    public String server_id;
    public String name;
    public String address;
    public String userId;
    public String appKey;
    public String community;
    public String dataPassword; //数据密码
    public String open_password2;
    public String id2;
    public String server_ssid;
    public String pid;
    public String appPackage;
    public String time;

    public int type; // 钥匙类型，取值见 BLE_TYPE_*
    public boolean isChecked;
    public boolean openNoPassword = true;
    public boolean invalid = false; // 钥匙状态，默认为生效

    /**
     * Reads the bizobj array; userId must be non-null when the array has entries, because equals
     * is called on it. userId, appKey, community and appPackage are left null on the keys built
     * here.
     */
    public static List<MDVirtualKey> parseKeyList(String userId, JSONObject jsonObject) {
        List<MDVirtualKey> list = new ArrayList<MDVirtualKey>();
        JSONArray keyArray = AppUtil.getJsonArray(jsonObject, "bizobj");
        for (int i = 0; i < keyArray.length(); i++) {
            JSONObject innerJson = AppUtil.getJsonObjectAt(keyArray, i);
            MiaodLogger.info(TAG, "Get Json array form server");
            String jsonUserId = AppUtil.getString(innerJson, "user_id");
            if (userId.equals(jsonUserId)) {
                MDVirtualKey key = new MDVirtualKey();
                key.id = AppUtil.getString(innerJson, "serial_num");
                key.time = AppUtil.getString(innerJson, "validity");
                key.server_ssid = AppUtil.getString(innerJson, "ssid");
                // server_id takes lock_validity, and OpenDoorInfo later sends it as the serial
                // number.
                key.server_id = AppUtil.getString(innerJson, "lock_validity");
                key.dataPassword = AppUtil.getString(innerJson, "private_key");
                key.id2 = AppUtil.getString(innerJson, "serial_nums");
                key.address = AppUtil.getString(innerJson, "mac");
                key.open_password2 = AppUtil.getString(innerJson, "open_pwd");
                key.name = AppUtil.getString(innerJson, "lock_name");
                key.pid = AppUtil.getString(innerJson, "pid");
                key.type = AppUtil.getInt(innerJson,"key_type");
                int status = AppUtil.getInt(innerJson,"status");
                // Only a status of exactly 1 marks the key invalid.
                key.invalid = status == 1 ? true:false;
                list.add(key);
            }
        }
        return list;
    }

    /**
     * Converts a decimal id to upper-case hex, left-padded with zeros to the id's own length:
     * "12345678" is 0xBC614E, six digits, so two zeros give "00BC614E". An id that isn't a valid
     * int, or padding below zero or above eight, hits the catch and returns "00000000". A null id
     * throws from length() before the try.
     */
    private static String makeO2Hid(String id) {
        int l = id.length();
        String result = "00000000";
        try {
            int t = Integer.valueOf(id);
            String temp = Integer.toHexString(t);
            result = "00000000".substring(0, l - temp.length());
            result += temp;
            return result.toUpperCase();
        } catch (Exception e) {
            // 转换失败时返回默认值
        }
        return result;
    }

    public String getID2() {
        String serialnum16 = makeO2Hid(id);
        String unix16 = time;
        // Both parts must be exactly 8 characters, so an id such as "255", which gives "0FF",
        // returns an empty string. The fallback "00000000" from makeO2Hid also passes this check.
        if (AppUtil.isNotBlank(serialnum16) && serialnum16.length() == 8 && AppUtil.isNotBlank(unix16) && unix16.length() == 8) {
            byte[] readContent = getNativeID2(serialnum16, unix16);
            if(readContent!=null) {
                // The native bytes are decoded with the platform default charset.
                return new String(readContent);
            }
        }
        return "";
    }

    /**
     * Appends the first keyLength characters of a fixed zero string to key. A keyLength longer
     * than that string makes substring throw.
     */
    public static String getDBKey(String key) {
        // 计算长度
        int keyLength = MDNativeKeyUtil.getKeyLength(key);
        return key + "0000000000000000000000000000000000000000000000000".substring(0, keyLength);
    }

    private byte[] getNativeID2(String serialNumber16, String unix16) {
        return com.dalretec.miaodou.sdk.nativelib.MiaodouKeyNative.id2(serialNumber16, unix16);
    }
}
