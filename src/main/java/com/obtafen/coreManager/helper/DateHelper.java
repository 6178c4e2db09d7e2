package com.obtafen.coreManager.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Short date texts for the gallery's date headers.
 */
public class DateHelper {

    /**
     * A date of the current year drops the year ("MM/dd"), any other keeps it ("yyyy/MM/dd");
     * mustIncludeTime appends " HH:mm". A null date gives "".
     */
    public static String getTimeStringAutoShort2(Date srcDate, boolean mustIncludeTime) {
        if (srcDate == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar src = Calendar.getInstance();
        src.setTime(srcDate);
        String pattern = src.get(Calendar.YEAR) == now.get(Calendar.YEAR) ? "MM/dd" : "yyyy/MM/dd";
        if (mustIncludeTime) {
            pattern += " HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(srcDate);
    }
}
