/*
 * Static helpers used across the SDK. The JSON readers accept a null object or array and return
 * null, an empty array or a default instead of throwing.
 */
package com.dalretec.miaodou.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK helpers: blank checks, hex text, lenient JSON reads, network state, toasts and sleeps.
 */
public class AppUtil {

    public static boolean isBlank(String s) {
        // Text made only of whitespace counts as blank, because trim removes it.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    /** Upper-case hex of each byte, two digits per byte; null gives "". */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff first maps negative bytes into 0..255. For example, bytes 0x0A and
            // -1 give "0AFF".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static JSONObject getJsonObject(JSONObject json, String name) {
        return json == null ? null : json.optJSONObject(name);
    }

    /** The named array, or an empty one when missing. */
    public static JSONArray getJsonArray(JSONObject json, String name) {
        JSONArray array = json == null ? null : json.optJSONArray(name);
        // Returning an empty array lets callers loop over the result without a null check.
        return array == null ? new JSONArray() : array;
    }

    public static JSONObject getJsonObjectAt(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    /** The named value as text, or null when missing. */
    public static String getString(JSONObject json, String name) {
        // A missing name or a JSON null gives null, instead of text produced by optString. Numbers
        // and booleans come back as their text.
        if (json == null || !json.has(name) || json.isNull(name)) {
            return null;
        }
        return json.optString(name);
    }

    public static int getInt(JSONObject json, String name) {
        return getIntOrDefault(json, name, 0);
    }

    public static int getIntOrDefault(JSONObject json, String name, int defaultValue) {
        // A missing name gives the default. A present value that is not numeric also gives the
        // default through optInt, while numeric text such as "12" is parsed.
        if (json == null || !json.has(name)) {
            return defaultValue;
        }
        return json.optInt(name, defaultValue);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline.
        // isConnected excludes a network that is still connecting.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Shows a toast only when the SDK's debug toasts are on. */
    public static void showToast(Context context, String text) {
        // With debug off this does nothing. When it does show a toast, the calling thread needs a
        // Looper, as Toast requires.
        if (SdkConfig.debugEnabled && context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so callers can still see the interruption; in that case
            // the sleep ends early.
            Thread.currentThread().interrupt();
        }
    }
}
