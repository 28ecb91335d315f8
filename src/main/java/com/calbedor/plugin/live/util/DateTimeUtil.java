package com.calbedor.plugin.live.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and duration formatting for the server's "yyyy-MM-dd HH:mm:ss" style strings.
 */
public class DateTimeUtil {

    /**
     * Seconds as a play length: "mm:ss" under an hour, "H:mm:ss" from an hour on; e.g. 125 gives
     * "02:05" and 3725 gives "1:02:05".
     */
    public static String secToTime(int seconds) {
        // Negative input shows as "00:00"; hours are not capped, so 360000 gives "100:00:00".
        if (seconds < 0) {
            seconds = 0;
        }
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    /**
     * Re-formats a date string from one pattern to another; a string that does not parse is
     * returned unchanged.
     */
    public static String format(String time, String fromPattern, String toPattern) {
        if (time == null) {
            // Null gives an empty string rather than null.
            return "";
        }
        try {
            // New formatters on each call: SimpleDateFormat instances are not thread-safe, so none
            // are shared.
            Date date = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(time);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /** Milliseconds since the epoch of a date string in the given pattern. */
    public static long dateToUnixTimestamp(String time, String pattern) throws ParseException {
        return stringToLong(time, pattern);
    }

    /** Milliseconds since the epoch of a date string in the given pattern (local time). */
    public static long stringToLong(String time, String pattern) throws ParseException {
        if (time == null) {
            // Null is reported as a ParseException, so callers catch one exception type.
            throw new ParseException("null date", 0);
        }
        // Parsed in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
    }

    /**
     * A length of time in milliseconds in the given pattern, e.g. 65000 with "mm:ss" gives
     * "01:05". The length is read in UTC so the local zone offset does not shift it.
     */
    public static String longToString(long millis, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        // Lengths of a day or more wrap: 90000000 ms (25 h) with "HH:mm:ss" gives "01:00:00".
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
