package com.android.utilkit;

import java.util.Locale;

/**
 * 时长格式化
 */
public class TimeFormat {

    /**
     * Formats a duration in seconds for display: "mm:ss" under an hour, "HH:mm:ss" from one hour
     * on (hours are not capped at 24). Negative values count as 0.
     */
    public static String getTimeFormatValue(int seconds) {
        int total = Math.max(0, seconds);
        int hours = total / 3600;
        int minutes = total % 3600 / 60;
        int secs = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
