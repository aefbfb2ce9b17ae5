/*
 * Holds the signed-in user's profile, stored encrypted in shared preferences with a process-wide
 * cached instance in front. cacheMDUserInfo encrypts the whole server reply with a key kept
 * alongside it, or blanks the stored reply when given null. It drops the cached instance whenever
 * it writes or blanks. getUserInfo returns the cached instance, or rebuilds it by decrypting and
 * parsing the stored reply. It therefore reflects only what the last accepted cacheMDUserInfo call
 * saved.
 */
package com.dalretec.miaodou.sdk.core.model;

import android.content.Context;
import android.text.TextUtils;

import com.dalretec.miaodou.sdk.common.util.AppUtil;
import com.dalretec.miaodou.sdk.common.util.DateFormats;
import com.dalretec.miaodou.sdk.common.util.NativeCryptUtil;
import com.dalretec.miaodou.sdk.common.util.PrefsUtil;
import com.dalretec.miaodou.sdk.core.protocol.MDNativeKeyUtil;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户模型类
 */

public class MDUser implements Serializable {
    private static final String PREFS_USER_INFO = "md_user_info";
    private static final String PREFS_USER_INFO_KEY = "md_user_info_key";

    private static final long serialVersionUID = -9074516287065236255L;

    /**
     * Shared by both static methods; null means the next getUserInfo reads and decrypts
     * preferences again.
     */
    private static volatile MDUser mCurrentUser;
    private String userId;
    private String phoneNumber;
    private String deviceToken;
    private String addTime;
    private String updateTime;
    private String userToken;

    public String getUserId() {
        return userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserToken() {
        return userToken;
    }

    public static void cacheMDUserInfo(Context c, JSONObject userInfo) {
        if (userInfo == null) {    // 移除user信息
            mCurrentUser = null;
            // Only the stored reply is blanked; the key stays, so a later cache call reuses it.
            PrefsUtil.put(c, PREFS_USER_INFO, "");
        } else {
            JSONObject statusJson = AppUtil.getJsonObject(userInfo, "status");
            int statusCode = AppUtil.getIntOrDefault(statusJson, "error_code", -1);

            // A reply whose status.error_code is missing or not 0 is ignored: nothing is stored
            // and the cached user is kept.
            if (statusCode == 0) {
                String key = PrefsUtil.get(c, PREFS_USER_INFO_KEY, "");
                // The key is created once, from a natively generated value plus today's compact
                // date, and reused for all later writes.
                if (TextUtils.isEmpty(key)) {
                    key = MDNativeKeyUtil.generateKey() + DateFormats.formatDate(new Date(), DateFormats.compactDateFormat);
                    PrefsUtil.put(c, PREFS_USER_INFO_KEY, key);
                }
                String value = NativeCryptUtil.encrypt(key, userInfo.toString());
                PrefsUtil.put(c, PREFS_USER_INFO, value);
                // Cleared rather than rebuilt, so the next getUserInfo parses what was just
                // stored.
                mCurrentUser = null;
            }
        }
    }

    public static MDUser getUserInfo(Context c) {
        if (mCurrentUser != null) return mCurrentUser;
        String key = PrefsUtil.get(c, PREFS_USER_INFO_KEY, "");
        String value = PrefsUtil.get(c, PREFS_USER_INFO, "");
        // Both preference values are needed; if either is empty there is no user.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            mCurrentUser = null;
            return mCurrentUser;
        }
        try {
            JSONObject json = new JSONObject(NativeCryptUtil.decryptDecode(key, value));
            mCurrentUser = parseMDUser(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mCurrentUser;
    }

    /**
     * Returns null unless status.error_code is 0; fields come from bizobj, with the device token
     * read from mac and the update time from the upadte_time key.
     */
    private static MDUser parseMDUser(JSONObject json) {
        JSONObject statusJson = AppUtil.getJsonObject(json, "status");
        int statusCode = AppUtil.getIntOrDefault(statusJson, "error_code", -1);
        MDUser user = null;
        if (statusCode == 0) {
            JSONObject bizobjJson = AppUtil.getJsonObject(json, "bizobj");
            user = new MDUser();
            user.userId = AppUtil.getString(bizobjJson, "user_id");
            user.phoneNumber = AppUtil.getString(bizobjJson, "mobile");
            user.deviceToken = AppUtil.getString(bizobjJson, "mac");
            user.addTime = AppUtil.getString(bizobjJson, "add_time");
            user.updateTime = AppUtil.getString(bizobjJson, "upadte_time");
            user.userToken = AppUtil.getString(bizobjJson, "token");
        }
        return user;
    }
}
