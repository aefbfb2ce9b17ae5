/*
 * Formats a timestamp as relative text by handing it unchanged to DateUtils2.formatRelativeTime.
 */
package com.elvafen.rh.utils;

/**
 * Relative times, as DateUtils2 writes them.
 */
public class TimeUtils {

    /**
     * "刚刚", "N分钟前", "N小时前", "N天前" or the date; see DateUtils2.formatRelativeTime.
     */
    public static String formatTime(long time) {
        return DateUtils2.formatRelativeTime(time);
    }
}
