/*
 * Pattern constants for compact dates, plus a formatter that builds a new SimpleDateFormat on each
 * call, so no formatter instance is shared between threads.
 */
package com.dalretec.miaodou.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date patterns used by keys and records.
 */
public class DateFormats {

    /** yyyyMMdd */
    public static final String compactDateFormat = "yyyyMMdd";
    /** yyyyMMddHHmm */
    public static final String compactMinuteFormat = "yyyyMMddHHmm";

    public static String formatDate(Date date, String pattern) {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
