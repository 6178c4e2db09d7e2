@file:JvmName("Formats")

package m.mifan.acase.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The date written with a SimpleDateFormat pattern, e.g. "yyyy/MM/dd". */
fun Date.format(pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(this)

/**
 * Seconds as a recording time "HH:mm:ss" (hours keep counting past 99); a negative value reads
 * as 0.
 */
fun Int.formatTime(): String {
    val s = if (this < 0) 0 else this
    return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60)
}
