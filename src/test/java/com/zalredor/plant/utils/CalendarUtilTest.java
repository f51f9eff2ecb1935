/*
 * Tests CalendarUtil's formatting, parsing, day comparisons and expiry checks. Fixed instants come
 * from at(), which clears the Calendar so milliseconds are zero and parsed values compare exactly.
 * Checks relative to now build their expected text with fmt, using the same patterns in the
 * default zone and locale, so they hold on any day they run.
 */
package com.zalredor.plant.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** Timestamps are built with Calendar in the default zone, the same zone the class formats in. */
public class CalendarUtilTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so Sunday (1) maps to index 0.
     */
    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static long at(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, including milliseconds, which set() below does not touch.
        c.clear();
        // Months here run from 1 to 12, while Calendar counts them from 0, hence the - 1.
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }

    private static long daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        // Moves the calendar day but keeps the time of day. A negative count gives a future day.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTimeInMillis();
    }

    private static String fmt(String pattern, long ts) {
        return new SimpleDateFormat(pattern).format(new Date(ts));
    }

    @Test
    public void formatsAndParsesDates() {
        long ts = at(2020, 3, 5, 14, 7, 9);
        // The one-argument format shows minutes, not seconds.
        assertEquals("2020-03-05 14:07", CalendarUtil.dateToString(ts));
        assertEquals("2020/03/05", CalendarUtil.dateToString("yyyy/MM/dd", ts));
        assertEquals("03/05", CalendarUtil.getFriendlyMonthDay(ts));
        // Parsing back gives the exact instant, because at() left the milliseconds at zero.
        assertEquals(ts, CalendarUtil.getTimestampByStr("2020-03-05 14:07:09"));
        assertEquals(at(2020, 3, 5, 0, 0, 0), CalendarUtil.getTimestampByStr("2020-03-05", CalendarUtil.DATA_FORMAT4));
        // 3725000 ms is 3725 s, or 62 min 5 s. Minutes are not folded into hours, and 5999 ms cuts
        // down to 5 s rather than rounding.
        assertEquals("62:05", CalendarUtil.getDurationString(3725000));
        assertEquals("00:05", CalendarUtil.getDurationString(5999));
    }

    @Test
    public void stringInputsFallBack() {
        long ts = at(2020, 3, 5, 14, 7, 9);
        // A numeric string is read as milliseconds; any other text comes back unchanged.
        assertEquals("2020-03-05 14:07", CalendarUtil.dateToString(String.valueOf(ts)));
        assertEquals("abc", CalendarUtil.dateToString("abc"));
        // An empty string, or one that does not match the pattern, gives 0 rather than an
        // exception.
        assertEquals(0, CalendarUtil.getTimestampByStr(""));
        assertEquals(0, CalendarUtil.getTimestampByStr("2020/03/05 14:07:09"));
        // Unparseable text gives an empty string, while a parsed 2020 date shows as month/day.
        assertEquals("", CalendarUtil.getStringByTime("not a time"));
        assertEquals("03/05", CalendarUtil.getStringByTime("2020-03-05 14:07:09"));
    }

    @Test
    public void friendlyTimeIsTodayYesterdayOrMonthDay() {
        long now = System.currentTimeMillis();
        // Today shows the time, yesterday a fixed word, and older days month/day.
        assertEquals(fmt("HH:mm", now), CalendarUtil.getStringByTime(now));
        assertEquals("昨天", CalendarUtil.getStringByTime(now - DAY));
        assertEquals("03/05", CalendarUtil.getStringByTime(at(2020, 3, 5, 14, 7, 9)));
    }

    @Test
    public void weekdayTimeCoversTheLastEightDaysOnly() {
        long now = System.currentTimeMillis();
        assertEquals(fmt("HH:mm", now), CalendarUtil.getStringByTime(WEEKDAYS, now));

        long threeDaysAgo = daysAgo(3);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(threeDaysAgo);
        // Three days back shows that day's name from the array passed in.
        assertEquals(WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1], CalendarUtil.getStringByTime(WEEKDAYS, threeDaysAgo));

        long tenDaysAgo = daysAgo(10);
        // Ten days back is outside the week, so it falls back to month/day.
        assertEquals(fmt("MM/dd", tenDaysAgo), CalendarUtil.getStringByTime(WEEKDAYS, tenDaysAgo));
        long tomorrow = daysAgo(-1);   // the future is not "within the week"
        assertEquals(fmt("MM/dd", tomorrow), CalendarUtil.getStringByTime(WEEKDAYS, tomorrow));
    }

    @Test
    public void sameDayComparesYearMonthAndDay() {
        // Only year, month and day count, so the first and last second of one day match, and
        // midnight starts a new day.
        assertTrue(CalendarUtil.isSameDay(at(2020, 3, 5, 0, 0, 0), at(2020, 3, 5, 23, 59, 59)));
        assertFalse(CalendarUtil.isSameDay(at(2020, 3, 5, 23, 59, 59), at(2020, 3, 6, 0, 0, 0)));
        assertFalse(CalendarUtil.isSameDay(at(2020, 3, 5, 12, 0, 0), at(2020, 4, 5, 12, 0, 0)));
        assertFalse(CalendarUtil.isSameDay(at(2020, 3, 5, 12, 0, 0), at(2021, 3, 5, 12, 0, 0)));

        long now = System.currentTimeMillis();
        assertTrue(CalendarUtil.isToday(now));
        assertFalse(CalendarUtil.isToday(now - DAY));
        assertTrue(CalendarUtil.isYesterday(now - DAY));
        assertFalse(CalendarUtil.isYesterday(now));
    }

    @Test
    public void expiryDayItselfIsStillValid() {
        long expire = at(2020, 3, 5, 0, 0, 0);
        // The expiry date stays valid through its last second; the next midnight is expired.
        assertFalse(CalendarUtil.isExpired(expire, at(2020, 3, 5, 23, 59, 59)));
        assertTrue(CalendarUtil.isExpired(expire, at(2020, 3, 6, 0, 0, 0)));
        // The year decides before month and day, the month before the day.
        assertTrue(CalendarUtil.isExpired(at(2019, 12, 31, 0, 0, 0), at(2020, 1, 1, 0, 0, 0)));
        assertFalse(CalendarUtil.isExpired(at(2021, 1, 1, 0, 0, 0), at(2020, 12, 31, 0, 0, 0)));
        // The month decides first: February 28 is already past on March 1, although 28 > 1.
        assertTrue(CalendarUtil.isExpired(at(2020, 2, 28, 0, 0, 0), at(2020, 3, 1, 0, 0, 0)));
        assertFalse(CalendarUtil.isExpired(at(2020, 3, 1, 0, 0, 0), at(2020, 2, 28, 0, 0, 0)));
    }

    @Test
    public void monthInEnglish() {
        String[] months = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
        Calendar c = Calendar.getInstance();
        c.clear();
        for (int m = 0; m < 12; m++) {
            // Months are passed 0-based straight to Calendar, matching the array's order.
            c.set(2020, m, 1);
            assertEquals(months[m], CalendarUtil.getMonthInEnglish(c));
        }
    }
}
