/*
 * Holds byte counts for one download path and turns them into a whole percentage, or into sizes
 * formatted for display through Android's Formatter.
 */
package com.obtafen.downloader.define

import android.content.Context
import android.text.format.Formatter
import kotlin.math.roundToInt

class DownloadProgress(
    val path: String
) {

    var receiveLength: Long = 0

    var totalLength: Long = 0

    var progress: Int = 0

    /**
     * Returns 0 unless both counts are positive, which avoids dividing by zero; otherwise it
     * rounds, e.g. 512 of 2048 bytes gives 25.
     */
    fun getPercentageValue(): Int {
        return if (receiveLength > 0 && totalLength > 0) {
            (100F * receiveLength / totalLength).roundToInt()
        } else {
            0
        }
    }

    fun getFileSize(context: Context): String {
        return Formatter.formatFileSize(context, totalLength)
    }

    fun getDownloadedSize(context: Context): String {
        return Formatter.formatFileSize(context, receiveLength)
    }

    override fun toString(): String {
        return "[receiveLength=$receiveLength,totalLength=$totalLength]"
    }

}
