/*
 * Process-wide static settings read by other SDK classes: the debug flag that AppUtil.showToast
 * checks, the tag prefix, the platform level and a timestamp formatter.
 */
package com.dalretec.miaodou.sdk.common.util;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * SDK-wide settings: debug toasts, the broadcast tag prefix (the host app's package) and the
 * platform level.
 */
public class SdkConfig {

    public static boolean debugEnabled = false;

    private static String tagPrefix = "com.dalretec.miaodou";

    public static void setTagPrefix(String prefix) {
        if (AppUtil.isNotBlank(prefix)) {
            // A null or blank prefix is ignored, so the previous prefix stays in effect.
            tagPrefix = prefix;
        }
    }

    public static String getTagPrefix() {
        return tagPrefix;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /** yyyy-MM-dd HH:mm:ss of the calendar's time. */
    public static String formatTimestamp(Calendar calendar) {
        // A new formatter on each call avoids sharing one between threads. The time is shown in
        // the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.getTime());
    }
}
