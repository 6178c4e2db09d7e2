/*
 * Keeps a registry of DownloaderEvent listeners and passes each download lifecycle event to every
 * one of them. Before a task reaches a listener, its numeric status is set or checked: 1 for
 * ready, 3 for start and progress, 2 for pause, 6 for cancel, 4 for error and 5 for complete.
 * Methods that take a DownloadCallExcutor write the status onto the call's task themselves.
 * Methods that take a bare DownloadTask only check that the caller already set it. Every add,
 * removal, dispatch and clear locks on this singleton, so listener callbacks run while that lock
 * is held.
 */
package com.obtafen.downloader.observable

import android.content.Context
import android.text.format.Formatter

import com.obtafen.downloader.callback.DownloaderEvent
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.excute.DownloadCallExcutor
import com.obtafen.downloader.excute.DownloaderExecutor

object DownloaderObservableExcutor {
    /**
     * Shared by all dispatch methods and only touched inside synchronized(this).
     */
    private val downloadEventList: MutableList<DownloaderEvent> = mutableListOf()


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

    fun dispatchReadyEvent(call: DownloadCallExcutor) {
        synchronized(this) {
            downloadEventList.forEach {
                // apply changes the call's own task and returns that same instance, so each
                // listener receives it with status 1.
                it.onReadyDownload(call.task.apply { this.status = 1 })

            }
        }
    }

    fun dispatchReadyEvent(readyDownloadTask: DownloadTask) {
        synchronized(this) {
            downloadEventList.forEach {
                // The check sits inside the loop, so it runs once per listener and throws nothing
                // when no listener is registered; otherwise a task not at status 1 throws before
                // the first listener is called.
                if (readyDownloadTask.status != 1) throw RuntimeException("请确保readyDownloadTask中的status是ready状态")
                it.onReadyDownload(readyDownloadTask)
            }
        }
    }

    fun dispatchPausedEvent(pausedDownloadTask: DownloadTask) {
        synchronized(this) {
            downloadEventList.forEach {
                if (pausedDownloadTask.status != 2) throw RuntimeException("请确保readyDownloadTask中的status是Pause状态")
                it.onDownloadPause(pausedDownloadTask)
            }
        }
    }

    fun dispatchRemovedTaskEvent(removedDownloadTask: DownloadTask) {
        synchronized(this) {
            downloadEventList.forEach {
                if (removedDownloadTask.status != 6) throw RuntimeException("请确保removedDownloadTask中的status是STATUS_CANCEL状态")
                it.onDownloadCancel(removedDownloadTask)
            }
        }
    }

    fun dispatchStartEvent(call: DownloadCallExcutor) {
        synchronized(this) {
            downloadEventList.forEach {
                it.onStartDownload(call.task.apply { this.status = 3 })

            }
        }
    }

    fun dispatchDownloadingEvent(call: DownloadCallExcutor) {
        synchronized(this) {
            downloadEventList.forEach {
                call.task.status = 3
                // The percentage comes from the call's progress object, while received bytes and
                // the resource path come from the task.
                it.onDownloadingProgress(call.task, call.progress.progress, call.task.receiveLength, call.task.resourcePath)
            }
        }
    }

    fun dispatchDownloadingSpeedEvent(remotePath: String, downloadSpeed: String, call: DownloadCallExcutor) {
        synchronized(this) {
            downloadEventList.forEach {
                call.task.status = 3
                // Received and total byte counts are turned into readable size strings using the
                // context held by DownloaderExecutor, once per listener; the speed string is
                // passed on unchanged.
                val recvSize = Formatter.formatFileSize(DownloaderExecutor.context, call.task.receiveLength)
                val totalSize = Formatter.formatFileSize(DownloaderExecutor.context, call.task.size)
                it.onDownloadingSpeedProgress(call.task, call.progress.progress, recvSize,
                    totalSize, call.task.resourcePath, downloadSpeed)

            }
        }
    }

    fun dispatchCompleteEvent(context: Context, call: DownloadCallExcutor) {
        synchronized(this) {

            downloadEventList.forEach {
                it.onDownloadComplete(call.task.apply {
                    status = 5
                })

            }
        }
    }

    fun dispatchCancelEvent(call: DownloadCallExcutor) {
        synchronized(this) {
            downloadEventList.forEach {
                call.task.status = 6
                it.onDownloadCancel(call.task)
            }
        }
    }

    fun dispatchPauseEvent(call: DownloadCallExcutor) {
        synchronized(this) {
            downloadEventList.forEach {
                call.task.status = 2
                it.onDownloadPause(call.task)
            }
        }
    }

    fun dispatchErrorEvent(call: DownloadCallExcutor, exception: Exception?) {
        synchronized(this) {
            downloadEventList.forEach {
                call.task.status = 4
                it.onDownloadError(call.task, exception)
            }
        }

    }


    /**
     * Removes every listener at once, so later dispatches reach no one until listeners are added
     * again.
     */
    fun releaseAllRegister() {
        synchronized(this) {
            downloadEventList.clear()
        }
    }
}
