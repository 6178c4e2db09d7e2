package com.android.utilkit;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * Parses a date string with the given pattern, in the device's time zone, to epoch
     * milliseconds. The whole string must match: trailing text is an error.
     *
     * @throws ParseException when the string does not match the pattern
     */
    public static long stringToLong(String dateString, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = dateString == null ? null : format.parse(dateString, position);
        if (date == null || position.getIndex() != dateString.length()) {
            throw new ParseException("Unparseable date: \"" + dateString + "\"",
                    position.getErrorIndex() >= 0 ? position.getErrorIndex() : position.getIndex());
        }
        return date.getTime();
    }
}
