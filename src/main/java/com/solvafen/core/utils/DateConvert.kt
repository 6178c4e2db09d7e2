package com.solvafen.core.utils

import java.util.Locale

object DateConvert {

    /**
     * Formats a number of seconds as "mm:ss" under an hour and "hh:mm:ss" from an hour on, e.g.
     * 125 -> "02:05", 3725 -> "01:02:05". Negative values count as 0.
     */
    @JvmStatic
    fun secondsToMinuteOrHours(seconds: Int): String {
        val total = if (seconds < 0) 0 else seconds
        val hours = total / 3600
        val minutes = total % 3600 / 60
        val secs = total % 60
        return if (hours > 0) {
            String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, secs)
        }
    }
}
