package com.talbelia.apemancore.utils;

import java.util.Locale;

public class TimeUtil {

    /**
     * Seconds as "HH:mm:ss", e.g. 65 gives "00:01:05" and 3725 gives "01:02:05". Hours are not
     * wrapped at 24, and negative input counts as 0.
     */
    public static String time2String(long seconds) {
        long s = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
    }
}
