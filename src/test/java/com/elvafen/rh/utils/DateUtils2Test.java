/*
 * Checks the DateUtils2 formatters and date arithmetic against a fixed "now" built in the default
 * time zone, so the results do not depend on the real clock; only the TimeUtils test reads the
 * system time. Relative time steps through just now, minutes, hours and days before it switches to
 * a plain date, and chat time picks its format by how far back the day lies.
 */
package com.elvafen.rh.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateUtils2Test {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Builds epoch millis from calendar fields in the default zone. The month is 1-based here and
     * shifted to Calendar's 0-based month, and clear() zeroes the seconds and milliseconds that
     * getInstance() would otherwise take from the current time.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void relativeTimeGoesFromJustNowToMinutesHoursDaysThenTheDate() {
        long now = at(2020, 5, 20, 12, 0);
        assertEquals("刚刚", DateUtils2.formatRelativeTime(now - 59 * 1000L, now));
        // A time in the future is expected to land in the first bucket too, not in a negative
        // count.
        assertEquals("刚刚", DateUtils2.formatRelativeTime(now + HOUR, now));
        assertEquals("1分钟前", DateUtils2.formatRelativeTime(now - MINUTE, now));
        // Differences are floored: one millisecond short of an hour gives 59 minutes, not 60, and
        // one short of a day gives 23 hours.
        assertEquals("59分钟前", DateUtils2.formatRelativeTime(now - HOUR + 1, now));
        assertEquals("23小时前", DateUtils2.formatRelativeTime(now - DAY + 1, now));
        assertEquals("29天前", DateUtils2.formatRelativeTime(now - 29 * DAY, now));
        // Thirty days back leaves the relative form and is shown as a plain year-month-day date.
        assertEquals("2020-04-20", DateUtils2.formatRelativeTime(now - 30 * DAY, now));
    }

    @Test
    public void timeUtilsWritesTheSameRelativeTime() {
        // This reads the real clock, so it holds as long as less than 59 seconds pass before
        // formatTime takes its own time.
        assertEquals("5分钟前", TimeUtils.formatTime(System.currentTimeMillis() - 5 * MINUTE - 1000));
    }

    @Test
    public void chatTimeShowsTodayYesterdayThisYearAndOlder() {
        long now = at(2020, 5, 20, 12, 0);
        assertEquals("08:05", DateUtils2.formatChatTime(at(2020, 5, 20, 8, 5), now));
        assertEquals("昨天 23:59", DateUtils2.formatChatTime(at(2020, 5, 19, 23, 59), now));
        assertEquals("01-02 03:04", DateUtils2.formatChatTime(at(2020, 1, 2, 3, 4), now));
        assertEquals("2019-12-31 10:00", DateUtils2.formatChatTime(at(2019, 12, 31, 10, 0), now));
    }

    @Test
    public void parkingPeriodRunsFromTheDayAfterExpiryForWholeMonths() {
        // Expiry on 31 March with a one month fee: 1 April to 30 April (CarParkingPaymentActivity).
        long start = DateUtils2.addDays(at(2020, 3, 31, 0, 0), 1);
        // Adding a month to the first day of a period and stepping back one day gives its last
        // day: the 1st plus a month is the 1st of the next month, and minus a day is the 30th.
        long end = DateUtils2.addDays(DateUtils2.addMonths(start, 1), -1);
        assertEquals("2020-04-01", DateUtils2.formatDate(start));
        assertEquals("2020-04-30", DateUtils2.formatDate(end));
        // The sign follows the argument order: the second time lies about 94 hours before the
        // first, which gives -3.
        assertEquals(-3, DateUtils2.daysBetween(at(2020, 5, 4, 23, 0), at(2020, 5, 1, 1, 0)));
        assertTrue(DateUtils2.isSameDay(at(2020, 5, 4, 0, 0), at(2020, 5, 4, 23, 59)));
    }
}
