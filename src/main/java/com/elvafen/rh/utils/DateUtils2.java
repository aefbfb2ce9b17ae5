/*
 * Turns millisecond timestamps into display texts and does calendar-day arithmetic, all in the
 * device's default time zone. Every formatter goes through format2, which builds a fresh
 * SimpleDateFormat on each call. The relative texts compare days through daysBetween, which rests
 * on startOfDay and calendarAt. The public relative methods read the clock themselves, while their
 * package-private overloads take the current time as a parameter so a result can be reproduced for
 * a given now. No state is shared between calls.
 */
package com.elvafen.rh.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts for the screens. Every time is in milliseconds, read in the device's time
 * zone.
 */
public class DateUtils2 {

    /**
     * Fixed lengths in milliseconds for the elapsed-time buckets; DAY is always 24 hours, even
     * across a daylight-saving change.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * A new formatter is made on every call because a SimpleDateFormat keeps parse state and
     * cannot be shared between threads; month and weekday names follow the default locale.
     */
    public static String format2(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** "yyyy-MM-dd" */
    public static String formatDate(long time) {
        return format2(time, "yyyy-MM-dd");
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public static String formatDateTimeWithSeconds(long time) {
        return format2(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** "yyyy-MM-dd HH:mm" (date and time split by one space) */
    public static String formatDateTime(long time) {
        return format2(time, "yyyy-MM-dd HH:mm");
    }

    /** "yyyy-MM-dd HH:mm", as {@link #formatDateTime(long)} */
    public static String formatFullDateTime(long time) {
        return formatDateTime(time);
    }

    /** "yyyy-MM-dd HH:mm", as {@link #formatDateTime(long)} */
    public static String formatTimeWithSpace(long time) {
        return formatDateTime(time);
    }

    /** "MM-dd HH:mm" */
    public static String formatShortDateTime(long time) {
        return format2(time, "MM-dd HH:mm");
    }

    /** "MM月dd日 HH:mm": day and time split by one space, for two-line labels. */
    public static String formatMonthDayTime(long time) {
        return format2(time, "MM月dd日 HH:mm");
    }

    /** "yyyy年MM月dd日" */
    public static String formatChineseDate(long time) {
        return format2(time, "yyyy年MM月dd日");
    }

    /**
     * A "yyyy-MM" month as "yyyy年MM月"; text in another form comes back unchanged.
     */
    public static String formatYearMonth(String yearMonth) {
        try {
            // DateFormat.parse reads from the start and may stop before the end, so "2024-05-17"
            // still gives "2024年05月"; text that fails at its start is returned as given.
            Date date = new SimpleDateFormat("yyyy-MM", Locale.getDefault()).parse(yearMonth);
            return new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return yearMonth;
        }
    }

    /**
     * How long ago: "刚刚" under a minute (or in the future), then "N分钟前", "N小时前", "N天前"
     * up to 30 days, then the date "yyyy-MM-dd".
     */
    public static String formatRelativeTime(long time) {
        return formatRelativeTime(time, System.currentTimeMillis());
    }

    static String formatRelativeTime(long time, long now) {
        // Negative when time lies in the future, which lands in the first branch. Example: a diff
        // of 5,400,000 ms (90 minutes) is past HOUR but under DAY, and 5,400,000 / 3,600,000
        // truncates to "1小时前".
        long diff = now - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        } else if (diff < DAY) {
            return (diff / HOUR) + "小时前";
        } else if (diff < 30 * DAY) {
            return (diff / DAY) + "天前";
        }
        // From exactly 30 days on, the age gives way to the date of time itself.
        return formatDate(time);
    }

    /**
     * Chat style: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else
     * "yyyy-MM-dd HH:mm".
     */
    public static String formatChatTime(long time) {
        return formatChatTime(time, System.currentTimeMillis());
    }

    static String formatChatTime(long time, long now) {
        // Counts calendar days, not 24-hour spans: 23:50 yesterday against 00:10 now is one day. A
        // future time gives a negative count and skips both day branches.
        long days = daysBetween(time, now);
        if (days == 0) {
            return format2(time, "HH:mm");
        } else if (days == 1) {
            return "昨天 " + format2(time, "HH:mm");
        } else if (year(time) == year(now)) {
            return formatShortDateTime(time);
        }
        return formatDateTime(time);
    }

    /**
     * A day heading: "今天", "昨天", else "yyyy-MM-dd".
     */
    public static String formatDayLabel(long time) {
        // A time in the future gives a negative count and shows as its date.
        long days = daysBetween(time, System.currentTimeMillis());
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        }
        return formatDate(time);
    }

    /**
     * A coming time: "今天 HH:mm", "明天 HH:mm", else "MM-dd HH:mm".
     */
    public static String formatRelativeDay(Long time) {
        if (time == null) {
            return "";
        }
        // The arguments run from now to time, so tomorrow counts as +1; past times count negative
        // and fall to the MM-dd HH:mm form.
        long days = daysBetween(System.currentTimeMillis(), time);
        if (days == 0) {
            return "今天 " + format2(time, "HH:mm");
        } else if (days == 1) {
            return "明天 " + format2(time, "HH:mm");
        }
        return formatShortDateTime(time);
    }

    public static boolean isSameDay(long time1, long time2) {
        // Both times go through startOfDay in the same zone, so equality means the same calendar
        // date there.
        return startOfDay(time1) == startOfDay(time2);
    }

    /**
     * Midnight at the start of the given time's day.
     */
    public static long startOfDay(long time) {
        Calendar calendar = calendarAt(time);
        // Clearing hour, minute, second and millisecond leaves the date fields, and
        // getTimeInMillis recomputes the instant in the default zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long addDays(long time, int days) {
        // Calendar.add carries overflow into larger fields, so adding 1 day to 31 January gives 1
        // February.
        return add(time, Calendar.DAY_OF_MONTH, days);
    }

    /**
     * Calendar months: 31 January plus one month is the last day of February.
     */
    public static long addMonths(long time, int months) {
        return add(time, Calendar.MONTH, months);
    }

    /**
     * Calendar days from the first time's day to the second's; negative when the second is
     * earlier.
     */
    public static long daysBetween(long from, long to) {
        // Rounded, so a day with a daylight-saving shift still counts as one.
        return Math.round((startOfDay(to) - startOfDay(from)) / (double) DAY);
    }

    private static int year(long time) {
        // The calendar year of the time in the default zone, used by formatChatTime.
        return calendarAt(time).get(Calendar.YEAR);
    }

    private static long add(long time, int field, int amount) {
        Calendar calendar = calendarAt(time);
        calendar.add(field, amount);
        return calendar.getTimeInMillis();
    }

    private static Calendar calendarAt(long time) {
        // Calendar.getInstance uses the default time zone and locale, which every method here
        // relies on.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }
}
