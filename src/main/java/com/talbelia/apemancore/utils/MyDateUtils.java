package com.talbelia.apemancore.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyDateUtils {

    /**
     * Milliseconds since the epoch of a camera time stamp "yyyyMMddHHmmss" read in the default time
     * zone, e.g. "20200309155221" is 2020-03-09 15:52:21 local time. Text that does not parse
     * gives 0.
     */
    public static long getLongTime(String time) {
        if (time == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
