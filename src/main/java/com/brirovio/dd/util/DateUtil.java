package com.brirovio.dd.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Dates (epoch milliseconds, in the device's time zone) and spans of time as text. */
public final class DateUtil {
    private DateUtil() {
    }

    /** The time in the SimpleDateFormat pattern, e.g. format(t, "yyyy-MM-dd HH:mm"). */
    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(timeMillis);
    }

    /** The day of the time, yyyy-MM-dd. */
    public static String formatDate(long timeMillis) {
        return format(timeMillis, "yyyy-MM-dd");
    }

    /** The time of a text in the pattern, or 0 when it does not parse. */
    public static long parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** A span as mm:ss, or HH:mm:ss from one hour on. */
    public static String formatDuration(long millis) {
        return formatDuration(millis, false);
    }

    /** A span as HH:mm:ss (always with hours when alwaysHours, else only from one hour on); negative spans count as 0. */
    public static String formatDuration(long millis, boolean alwaysHours) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0 || alwaysHours) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** A span in whole hours, rounded up: "5h" (0h once it has passed). */
    public static String getHourDuration(long millis) {
        long hours = millis <= 0 ? 0 : (millis + 3_599_999L) / 3_600_000L;
        return hours + "h";
    }
}
