/*
 * Keeps one process-wide list of DownloaderEvent listeners and fans each download event out to all
 * of them. Each dispatch method locks on this object, writes a status number onto the call's task
 * and passes the task, not the call, to every listener. Registering, dispatching and clearing
 * share that single lock, so a dispatch walks a stable list. Listeners run on the dispatching
 * thread while the lock is held.
 */
package com.obtafen.downloader.observable

import android.content.Context
import android.media.MediaScannerConnection
import android.text.format.Formatter
import com.obtafen.downloader.DownloadCall
import com.obtafen.downloader.callback.DownloaderEvent
import com.obtafen.downloader.excute.DownloaderExecutor

object DownloaderObservable {

    /**
     * Guarded by the object monitor; every read and write of this list happens inside
     * synchronized(this).
     */
    private var downloadEventList: MutableList<DownloaderEvent> = mutableListOf()

    fun addEventListener(event: DownloaderEvent) {
        synchronized(this) {
            downloadEventList.add(event)
        }
    }

    fun removeEventListener(event: DownloaderEvent) {
        synchronized(this) {
            downloadEventList.remove(event)
        }
    }

    fun dispatchReadyEvent(call: DownloadCall) {
        synchronized(this) {
            for (event in downloadEventList) {
                // The status is written inside the loop, so when no listener is registered the
                // task's status is left unchanged; the same holds for every dispatch method below.
                call.task.status = 1
                event.onReadyDownload(call.task)
            }
        }
    }

    fun dispatchStartEvent(call: DownloadCall) {
        synchronized(this) {
            for (event in downloadEventList) {
                call.task.status = 3
                event.onStartDownload(call.task)
            }
        }
    }

    fun dispatchDownloadingEvent(call: DownloadCall) {
        synchronized(this) {
            for (event in downloadEventList) {
                call.task.status = 3
                // The percentage comes from the call's progress holder, while the received byte
                // count and path come from the task.
                event.onDownloadingProgress(
                    call.task,
                    call.progress.progress,
                    call.task.receiveLength,
                    call.task.resourcePath
                )
            }
        }
    }

    fun dispatchDownloadingSpeedEvent(
        remotePath: String,
        downloadSpeed: String,
        call: DownloadCall
    ) {
        synchronized(this) {
            for (event in downloadEventList) {
                call.task.status = 3
                // Both sizes are recomputed for each listener with the executor's context. For
                // example, 1536 bytes becomes a short text of about 1.5 kB, whose exact form
                // depends on locale and platform version.
                val recvSize = Formatter.formatFileSize(
                    DownloaderExecutor.context,
                    call.task.receiveLength
                )
                val totalSize = Formatter.formatFileSize(
                    DownloaderExecutor.context,
                    call.task.size
                )
                event.onDownloadingSpeedProgress(
                    call.task,
                    call.progress.progress,
                    recvSize,
                    totalSize,
                    call.task.resourcePath,
                    downloadSpeed
                )
            }
        }
    }

    fun dispatchCompleteEvent(context: Context, call: DownloadCall) {
        // The media scan is requested before the lock is taken and outside it, so it runs even
        // with no listeners. The null MIME types leave type detection to the scanner, and the null
        // callback asks for no completion notice.
        MediaScannerConnection.scanFile(
            context,
            arrayOf(call.task.storagePath), null, null
        )
        synchronized(this) {
            for (event in downloadEventList) {
                call.task.status = 5
                event.onDownloadComplete(call.task)
            }
        }
    }

    fun dispatchCancelEvent(call: DownloadCall) {
        synchronized(this) {
            for (event in downloadEventList) {
                call.task.status = 6
                event.onDownloadCancel(call.task)
            }
        }
    }

    fun dispatchPauseEvent(call: DownloadCall) {
        synchronized(this) {
            for (event in downloadEventList) {
                call.task.status = 2
                event.onDownloadPause(call.task)
            }
        }
    }

    fun dispatchErrorEvent(call: DownloadCall, exception: Exception?) {
        synchronized(this) {
            for (event in downloadEventList) {
                call.task.status = 4
                event.onDownloadError(call.task, exception)
            }
        }
    }

    /**
     * Drops every listener at once, so later dispatches notify nobody and leave the task status as
     * it was.
     */
    fun releaseAllRegister() {
        synchronized(this) {
            downloadEventList.clear()
        }
    }

}
