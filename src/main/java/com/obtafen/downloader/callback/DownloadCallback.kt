/*
 * Declares the listener contract for one download's life cycle: readiness, start, length,
 * progress, speed, an already existing file, cancel, pause, completion and error.
 */
package com.obtafen.downloader.callback

import com.obtafen.downloader.DownloadCall

interface DownloadCallback {

    /**
     * Only ready, pause and error take a non-null call; the other methods that take a call accept
     * null.
     */
    fun onReadyDownload(call: DownloadCall)

    fun onStartDownload(call: DownloadCall?)

    fun onCallFileLength(path: String, fileLength: Long)

    fun onDownloadingProgress(progress: Int, receiveLength: Long, call: DownloadCall?)

    fun onDownloadingSpeed(remotePath: String, downloadSpeed: String, call: DownloadCall?)

    fun onDownloadFileExisted(path: String, totalSizeLength: Long, call: DownloadCall?)

    fun onDownloadCancel(call: DownloadCall?)

    fun onDownloadPause(call: DownloadCall)

    fun onDownloadComplete(call: DownloadCall?)

    fun onDownloadError(call: DownloadCall, exception: Exception?)

}
