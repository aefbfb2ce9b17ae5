/*
 * Extends the SDK date helpers with a 30-second closeness test and a seconds-to-minutes formatter.
 */
package com.easemob.chatui.utils;

/**
 * 聊天条目的时间：时间文字取 SDK 的 getTimestampString；相邻两条消息相隔不到 30 秒时只显示一次时间；
 * 视频时长显示为 "分:秒"。
 */
public class DateUtils extends com.easemob.util.DateUtils {

    private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

    /**
     * Compares the absolute gap, so argument order does not matter; two times exactly 30000 ms
     * apart are not close.
     */
    public static boolean isCloseEnough(long time1, long time2) {
        long delta = time1 - time2;
        if (delta < 0) {
            delta = -delta;
        }
        return delta < INTERVAL_IN_MILLISECONDS;
    }

    /** 秒数显示为 "mm:ss"，如 75 秒为 "01:15" */
    public static String toTimeBySecond(int second) {
        // Minutes are not capped at 59: 3661 seconds gives "61:01".
        int minute = second / 60;
        int rest = second % 60;
        return String.format(java.util.Locale.US, "%02d:%02d", minute, rest);
    }
}
