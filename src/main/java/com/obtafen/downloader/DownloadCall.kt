/*
 * Wraps one DownloadTask in a Runnable that runs a DownloadRequest on the DownloaderExecutor pool
 * and forwards the request's callbacks to a DownloadCallback, passing itself as the call. execute
 * must come first: it sets downloadCall, which every forwarded callback reads, and it queues run.
 * cancel reaches the request only while excuting is true. run sets that flag before the request
 * starts, and the result callback clears it.
 */
package com.obtafen.downloader

import com.obtafen.downloader.callback.DownloadCallback
import com.obtafen.downloader.callback.DownloadRequestCallback
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.define.DownloadProgress
import com.obtafen.downloader.excute.DownloaderExecutor
import com.obtafen.downloader.util.Logger

class DownloadCall(val task: DownloadTask, private val downloadCallback: DownloadCallback) : Runnable {
    private val request = DownloadRequest(task.resourcePath, task.storagePath)

    private var excuting = false
    val progress: DownloadProgress = request.progress
    /**
     * Refers to this same object. If run is called without execute, it stays unset and the first
     * forwarded callback throws.
     */
    private lateinit var downloadCall: DownloadCall

    /**
     * Does nothing if called before run has set excuting or after a result has arrived.
     */
    fun cancel(abortType: Int = DownloadRequest.CANCEL_TYPE) {
        if (excuting) {
            Logger.print("cancel: Thread == " + Thread.currentThread().name)
            request.cancelDownload(abortType)
            excuting = false
        }
    }

    fun execute() {
        downloadCall = this
        DownloaderExecutor.taskExecutors.execute(this)
        downloadCallback.onReadyDownload(this)
        Logger.print("准备下载：" + DownloaderExecutor.getRealDownloadPath(task))
    }

    override fun run() {
        downloadCallback.onStartDownload(this)

        excuting = true

        request.execute(object : DownloadRequestCallback {
            override fun onCallRequestCode(code: Int, exception: Exception?) {
                // 1 取消  2 错误  3 完成  4 暂停
                when (code) {
                    3 -> {
                        downloadCallback.onDownloadComplete(downloadCall)
                    }
                    2 -> {
                        downloadCallback.onDownloadError(downloadCall, exception)
                    }
                    1 -> {
                        downloadCallback.onDownloadCancel(downloadCall)
                    }
                    4 -> {
                        downloadCallback.onDownloadPause(downloadCall)
                    }
                }

                // Cleared after any result code, including one outside 1 to 4 that gets no
                // callback, so a later cancel is ignored.
                excuting = false
            }

            // receiveLength here counts only the bytes read in this session, not any earlier
            // cached part, and path is dropped.
            override fun onCallDownloadingProgress(progress: Int, receiveLength: Long, path: String) {
                downloadCallback.onDownloadingProgress(progress, receiveLength, downloadCall)
            }

            override fun onCallDownloadSpeed(remotePath: String, downloadSpeed: String) {
                downloadCallback.onDownloadingSpeed(remotePath, downloadSpeed, downloadCall)
            }

            override fun onCallDownloadFileExisted(code: Int, path: String, totalSizeLength: Long) {
                downloadCallback.onDownloadFileExisted(path, totalSizeLength, downloadCall)
            }

            override fun onCallFileLength(path: String, fileLength: Long) {
                downloadCallback.onCallFileLength(path, fileLength)
            }

        })
    }
}
