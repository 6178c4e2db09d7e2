/*
 * Writes info-level log lines tagged with the executor's simple class name, only while
 * DownloaderExecutor.debugger is true.
 */
package com.obtafen.downloader.util

import android.util.Log
import com.obtafen.downloader.excute.DownloaderExecutor

object Logger {

    private val TAG = DownloaderExecutor::class.java.simpleName

    fun print(any: Any) {
        if (DownloaderExecutor.debugger) {
            Log.i(TAG, any.toString())
        }
    }
}
