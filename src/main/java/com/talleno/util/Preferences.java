/*
 * Stores strings in the private "face_sdk" preferences file; save writes asynchronously with
 * apply, and load returns defValue for a missing key.
 */
package com.talleno.util;

import android.content.Context;

/**
 * 人脸 SDK 自己的偏好存储
 */
public class Preferences {
    private static final String NAME = "face_sdk";

    public static void save(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String load(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
