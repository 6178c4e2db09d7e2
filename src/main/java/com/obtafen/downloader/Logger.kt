/*
 * Writes a message's toString() to logcat at info level, only while DownloaderExecutor.debugger is
 * true.
 */
package com.obtafen.downloader

import android.util.Log
import com.obtafen.downloader.excute.DownloaderExecutor

internal object Logger {

    private val TAG: String = "DownloaderExecutor"
    fun print(any: Any) {
        if (DownloaderExecutor.debugger) {
            Log.i(TAG, any.toString())
        }
    }
}
