/*
 * Formatting and parsing helpers for durations, dates and digits; failures yield fallback values
 * instead of exceptions.
 */
package com.obtafen.chipCorefactory.util

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

private const val SEC_MINUTE = 60
private const val SEC_HOUR = 3600
/**
 * For 3725 seconds: hour 1, minute 125/60=2, second 5, so "01:02:05"; hours are not capped at 24.
 */
fun formatTime(se: Int): String {
    val hour = se / SEC_HOUR
    val minute = se % SEC_HOUR / SEC_MINUTE
    val second = se % SEC_MINUTE
    return String.format("%02d:%02d:%02d", hour, minute, second)
}

fun Long.format(sample: String): String {
    return try {
        SimpleDateFormat(sample, Locale.getDefault()).format(this)
    }catch (e: Exception) {
        ""
    }
}

/**
 * Returns 0 for null, empty or unparsable input; the pattern is read with the device default
 * locale.
 */
fun String?.toTimestamp(pattern: String): Long {
    var realTimestamp: Long = 0L
    if (isNullOrEmpty()) {
        return realTimestamp
    }
    try {
        val dateFormat = SimpleDateFormat(pattern, Locale.getDefault())
        val date = dateFormat.parse(trim())
        realTimestamp = date!!.time
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return realTimestamp
}

fun String.matchDigital(): Int {
    if (this.isEmpty()) {
        return -1
    }
    return try {
        // Strips every non-digit, so "a1b23" becomes 123; the result is -1 when no digits remain
        // or the number exceeds Int.
        val pattern = Pattern.compile("[^0-9]", Pattern.CASE_INSENSITIVE)
        val matcher = pattern.matcher(this)
        matcher.replaceAll("").toIntOrNull() ?: -1
    } catch (e: Exception) {
        -1
    }
}
