/*
 * Writes debug-level messages under the FaceProxy tag.
 */
package com.talleno.util;

import android.util.Log;

/**
 * 人脸 SDK 的日志
 */
public class Logger {
    private static final String TAG = "FaceProxy";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
