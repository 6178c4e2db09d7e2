/*
 * Stand-in for: the iCatch sample app library's ConvertTools (not served by any registry).
 */
package com.icatch.mobilecam.utils;

import java.util.Locale;

public final class ConvertTools {
    private ConvertTools() {
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on; negatives count as 0. */
    public static String secondsToMinuteOrHours(int seconds) {
        int s = Math.max(seconds, 0);
        int h = s / 3600;
        int m = (s % 3600) / 60;
        int sec = s % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, sec);
        }
        return String.format(Locale.US, "%02d:%02d", m, sec);
    }

    /**
     * An exposure compensation value as text: the sign bit (0x80000000) marks a negative step, the rest is the
     * step; 0 is "0", others carry their sign ("+1", "-2").
     */
    public static String getExposureCompensation(int value) {
        boolean negative = (value & 0x80000000) != 0;
        int step = value & 0x7fffffff;
        if (step == 0) {
            return "0";
        }
        return (negative ? "-" : "+") + step;
    }
}
