package com.talbelia.fastdev.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in the device's time zone, with SimpleDateFormat patterns and ASCII digits.
 */
public class DateUtil {

    /**
     * Null when the text does not match the pattern.
     */
    public static Date stringToDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Milliseconds since the epoch.
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * Formats milliseconds since the epoch.
     */
    public static String longToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
