/*
 * Reads and writes string settings in a private SharedPreferences file of the SDK, separate from
 * the host app's own preferences.
 */
package com.dalretec.miaodou.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences of the SDK, in their own file.
 */
public class PrefsUtil {

    private static final String FILE = "md_sdk_prefs";

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(Context c, String key, String value) {
        // commit writes synchronously, so the value is on disk when put returns, at the cost of
        // blocking the caller. A null value removes the key.
        prefs(c).edit().putString(key, value).commit();
    }

    public static String get(Context c, String key, String defaultValue) {
        return prefs(c).getString(key, defaultValue);
    }
}
