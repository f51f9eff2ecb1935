/*
 * Static date helpers built on Calendar and SimpleDateFormat in the device's default time zone:
 * they format epoch milliseconds with fixed patterns, parse text back to milliseconds and pick
 * short relative labels. The label methods format a moment once with the private DATA_FORMAT, then
 * cut out either the time or the month/day part after deciding the case with isSameDay,
 * isYesterday or isInWeek. Every call creates its own formatter and calendars, so calls share no
 * state.
 */
package com.zalredor.plant.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CalendarUtil {

    /**
     * getStringByTime cuts this pattern's output at fixed positions, characters 11–15 for HH:mm
     * and 5–9 for MM/dd, so any change to the pattern must keep those offsets.
     */
    private static final String DATA_FORMAT = "yyyy.MM/dd HH:mm";

    private static final String DATA_FORMAT2 = "yyyy-MM-dd HH:mm";

    public static final String DATA_FORMAT3 = "yyyy-MM-dd HH:mm:ss";

    public static final String DATA_FORMAT4 = "yyyy-MM-dd";

    public static final String DATA_FORMAT5 = "yyyy.MM.dd HH:mm:ss";

    /**
     * Uses DATA_FORMAT2 with the default locale and time zone.
     */
    public static String dateToString(long timestamp) {
        SimpleDateFormat dataFormat = new SimpleDateFormat(DATA_FORMAT2, Locale.getDefault());
        return dataFormat.format(longToDate(timestamp));
    }

    public static String dateToString(String pattern, long timestamp) {
        SimpleDateFormat dataFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        return dataFormat.format(longToDate(timestamp));
    }

    /**
     * Treats the text as epoch milliseconds; a null or non-numeric value makes parseLong throw,
     * and the input is then returned unchanged instead of formatted.
     */
    public static String dateToString(String timestampStr) {
        try {
            long timestamp = Long.parseLong(timestampStr);
            timestampStr = CalendarUtil.dateToString(timestamp);
        } catch (Exception ex) {
        }
        return timestampStr;
    }

    private static String dateToString(Date date) {
        SimpleDateFormat dataFormat = new SimpleDateFormat(DATA_FORMAT, Locale.getDefault());
        return dataFormat.format(date);
    }

    /**
     * Minutes are not capped at 60, and seconds are what remains after whole minutes: 125000 ms
     * gives 2 and 5, formatted as "02:05", while 3900000 ms gives "65:00".
     */
    public static String getDurationString(long durationMs) {
        return String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(durationMs),
                TimeUnit.MILLISECONDS.toSeconds(durationMs) - TimeUnit.MINUTES
                        .toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs)));
    }


    /**
     * long to date
     */
    private static Date longToDate(long timestamp) {
        return new Date(timestamp);
    }

    /**
     * 获取便捷显示月日
     */
    public static String getFriendlyMonthDay(long timestamp) {
        String format = "MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(new Date(timestamp));
    }

    /**
     * 时间字符串转显示，当天显示：时间，昨天显示：“昨天”，其他：月/日；解析失败返回空串
     */
    public static String getStringByTime(String formatTime) {
        // The input must match DATA_FORMAT3, yyyy-MM-dd HH:mm:ss, and a 0 from getTimestampByStr
        // marks a failed parse.
        long timestamp = getTimestampByStr(formatTime);
        return timestamp == 0 ? "" : getStringByTime(timestamp);
    }

    /**
     * 时间戳转字符串，当天显示：时间，在1周内：周几，其他：月/日
     */
    public static String getStringByTime(String[] weekdays, long timestamp) {
        // weekdays needs at least seven entries, read by getWeekday with Sunday at index 0; a
        // future moment on another day falls through to month/day.
        Date date = new Date(timestamp);
        Calendar currentCalendar = Calendar.getInstance();
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(date);

        String result;
        String dateStr = dateToString(date);

        if (isSameDay(currentCalendar, targetCalendar)) {
            // With DATA_FORMAT the hour and minute occupy characters 11–15, so a moment at 14:30
            // yields "14:30".
            result = dateStr.substring(11, 16);
        } else if (isInWeek(currentCalendar.getTime(), targetCalendar.getTime())) {
            result = getWeekday(weekdays, targetCalendar);
        } else {
            result = dateStr.substring(5, 10);
        }
        return result;
    }

    public static long getTimestampByStr(String stringTime) {
        return getTimestampByStr(stringTime, DATA_FORMAT3);
    }

    /**
     * Returns 0 when either argument is empty or parsing fails, so 0 doubles as the failure value;
     * parsing uses the default locale.
     */
    public static long getTimestampByStr(String stringTime, String pattern) {
        long timestamp = 0;
        if (!TextUtils.isEmpty(stringTime) && !TextUtils.isEmpty(pattern)) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            try {
                // parse reads from the start of the text and ignores characters after a complete
                // match, so trailing text does not make it fail.
                Date date = sdf.parse(stringTime);
                timestamp = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return timestamp;
    }

    /**
     * 时间戳转字符串，当天显示：时间，昨天显示：“昨天”，其他：月/日
     */
    public static String getStringByTime(long timestamp) {

        Date date = new Date(timestamp);
        Calendar currentCalendar = Calendar.getInstance();
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(date);
        String result;
        String dateStr = dateToString(date);
        // Today is tested first, and only other days reach the yesterday check; everything else,
        // including future days, shows month/day.
        if (isSameDay(currentCalendar, targetCalendar)) {
            result = dateStr.substring(11, 16);
        } else if (isYesterday(timestamp)) {
            result = "昨天";
        } else {
            result = dateStr.substring(5, 10);
        }
        return result;
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);

        return isSameDay(calendar1, calendar2);
    }

    public static boolean isToday(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        Calendar now = Calendar.getInstance();

        return isSameDay(calendar, now);
    }

    public static boolean isYesterday(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        Calendar yesterday = Calendar.getInstance();
        // 24 * 3600 * 1000 = 86,400,000 fits in an int, and the moment exactly one day ago is then
        // compared by calendar day only.
        yesterday.setTimeInMillis(System.currentTimeMillis() - 24 * 3600 * 1000);

        return isSameDay(calendar, yesterday);
    }

    /**
     * Compares year, month and day of month only, so the time of day never matters.
     */
    private static boolean isSameDay(Calendar leftDate, Calendar rightDate) {
        return leftDate.get(Calendar.YEAR) == rightDate.get(Calendar.YEAR)
                && leftDate.get(Calendar.MONTH) == rightDate.get(Calendar.MONTH)
                && leftDate.get(Calendar.DAY_OF_MONTH) == rightDate.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * True only when expireTime's calendar date is strictly before currentTime's; an expiry
     * anywhere on the current day, even earlier that day, counts as not expired.
     */
    public static boolean isExpired(long expireTime, long currentTime) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(expireTime);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(currentTime);

        return isExpired(calendar1, calendar2);
    }

    private static boolean isExpired(Calendar expireTime, Calendar currentTime) {
        // The fields are compared year, then month, then day, and the first one that differs
        // decides, so whole dates are ordered.
        if (expireTime.get(Calendar.YEAR) != currentTime.get(Calendar.YEAR)) {
            return expireTime.get(Calendar.YEAR) < currentTime.get(Calendar.YEAR);
        }
        if (expireTime.get(Calendar.MONTH) != currentTime.get(Calendar.MONTH)) {
            return expireTime.get(Calendar.MONTH) < currentTime.get(Calendar.MONTH);
        }
        return expireTime.get(Calendar.DAY_OF_MONTH) < currentTime.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 目标时间早于当前时间且相差不足8天
     */
    private static boolean isInWeek(Date currentDate, Date targetDate) {
        long diff = currentDate.getTime() - targetDate.getTime();
        // 3,600,000 × 24 × 8 = 691,200,000, which is within int range; the strict checks exclude
        // both the current moment and the exact eight-day mark.
        long eightDays = 3600000 * 24 * 8;
        return diff < eightDays && diff > 0;
    }

    private static String getWeekday(String[] weekdays, Calendar calendar) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the index runs from 0 to 6.
        int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekday < 0) {
            weekday = 0;
        }
        return weekdays[weekday];
    }


    public static String getMonthInEnglish(Calendar calendar) {
        return getMonthInEnglish(calendar.get(Calendar.MONTH));
    }

    /**
     * month follows Calendar's zero-based numbering, and any value outside 0–11 returns an empty
     * string.
     */
    private static String getMonthInEnglish(int month) {
        String monthEng = "";
        switch (month) {
            case 0:
                monthEng = "JAN";
                break;
            case 1:
                monthEng = "FEB";
                break;
            case 2:
                monthEng = "MAR";
                break;
            case 3:
                monthEng = "APR";
                break;
            case 4:
                monthEng = "MAY";
                break;
            case 5:
                monthEng = "JUN";
                break;
            case 6:
                monthEng = "JUL";
                break;
            case 7:
                monthEng = "AUG";
                break;
            case 8:
                monthEng = "SEP";
                break;
            case 9:
                monthEng = "OCT";
                break;
            case 10:
                monthEng = "NOV";
                break;
            case 11:
                monthEng = "DEC";
                break;
        }
        return monthEng;
    }
}
