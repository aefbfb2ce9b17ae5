/*
 * Thin wrapper over android.util.Log with one global switch. A volatile flag gates info and debug
 * output, while warnings and errors always pass through. Every message goes through
 * String.valueOf, so a null message is written as the text "null".
 */
package com.dalretec.miaodou.sdk.common.util;

import android.util.Log;

/**
 * SDK log. Info and debug lines are written only while enabled (setDebugMode); errors and warnings
 * always.
 */
public class MiaodLogger {

    private static volatile boolean enabled = false;

    /** Mode 0 turns info and debug lines off, any other mode on. */
    public static void updateEnabledForDate(int mode) {
        // Any nonzero mode, including a negative one, turns output on.
        enabled = mode != 0;
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void infoIfInfoEnabled(String tag, String msg) {
        // This also needs the platform's per-tag loggable level to allow INFO, so it can stay
        // quiet even while enabled.
        if (enabled && Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
