/*
 * Forwards downloader events to registered DownloadStatusCallback instances on the main thread,
 * tying each registration to a LifecycleOwner. Registering adds the shared DownloadEvent to
 * DownloaderObservableExcutor and stores the callback. When that owner reaches ON_DESTROY, the
 * listener is removed and the callback is dropped. DownloadEvent turns state events into
 * DownloadState and speed events into DownloadingSpeedProgress. Each is posted through a
 * main-looper Handler, so the callback list is iterated and the callbacks run on the main thread.
 */
package com.obtafen.chipCorefactory

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.obtafen.downloader.callback.DownloaderEvent
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.observable.DownloaderObservableExcutor

/**
 * 描述:   支持HTTP资源下载观察兼容管理器
 *
 */
object SupportHttpDownloadStatusDispatchCompatManager {

    private val TAG = "DownloadObserver"
    /**
     * Every dispatch to the callbacks goes through this handler, so the callbacks run on the UI
     * thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Holds every registered callback; a callback added twice is notified twice, and each destroy
     * removes only one entry.
     */
    private val downloadStatusCallbackList: MutableList<DownloadStatusCallback> = arrayListOf()
    /**
     * All registrations share this one listener instance, so the same object is added on each call
     * and removed on any owner's destroy.
     */
    private val downloadEvent: DownloadEvent = DownloadEvent()

    fun observerDownloadEventListener(
        lifecycleOwner: LifecycleOwner,
        downloadStatusCallback: DownloadStatusCallback
    ) {
        Log.i(
            TAG,
            "观察下载状态observerDownloadEventListener->lifecycleOwner[$lifecycleOwner]"
        )
        //Downloader添加回调
        DownloaderObservableExcutor.addEventListener(downloadEvent)
        downloadStatusCallbackList.add(downloadStatusCallback)
        /**
         * 生命周期监听者
         */
        val lifecycleEventObserver: LifecycleEventObserver =
            object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    when (event) {
                        //销毁时解除观察
                        Lifecycle.Event.ON_DESTROY -> {
                            Log.i(
                                TAG,
                                "lifecycleOwner[$lifecycleOwner] -> ON_DESTROY ->  解除观察"
                            )
                            DownloaderObservableExcutor.removeEventListener(downloadEvent)
                            // Removing the callback here stops later events from reaching a
                            // callback whose owner is destroyed.
                            downloadStatusCallbackList.remove(downloadStatusCallback)
                        }
                        else -> {
                        }
                    }
                }
            }
        //addObserver
        lifecycleOwner.lifecycle.addObserver(lifecycleEventObserver)
    }


    /**
     * 描述:   支持HTTP资源下载回调
     *
     */
    private class DownloadEvent : DownloaderEvent {
        override fun onDownloadingProgress(
            task: DownloadTask,
            progress: Int,
            size: Long,
            path: String
        ) {
            // Plain progress events only reach the default implementation; callbacks see progress
            // through the speed event instead.
            super.onDownloadingProgress(task, progress, size, path)
        }

        override fun onReadyDownload(task: DownloadTask) {
            // Each lifecycle state event goes through dispatchState with the task's current
            // resourcePath and status.
            dispatchState(task, task.resourcePath, task.status)
        }

        override fun onStartDownload(task: DownloadTask) {
            dispatchState(task, task.resourcePath, task.status)
        }

        override fun onDownloadingSpeedProgress(
            task: DownloadTask,
            progress: Int,
            receiveSize: String,
            totalSize: String,
            path: String,
            downloadingSpeed: String
        ) {
            // The snapshot is built inside the posted runnable, so task.status is read when the
            // runnable runs on the main thread, not when the event fired.
            handler.post {
                val downloadingSpeedProgress =
                    DownloadLiveDataManager.DownloadingSpeedProgress(
                        task,
                        task.resourcePath,
                        task.status,
                        downloadingSpeed,
                        progress,
                        receiveSize,
                        totalSize
                    )
                downloadStatusCallbackList.forEach { download ->
                    download.updateDownloadingSpeedProgress(downloadingSpeedProgress)
                }
            }
        }

        override fun onDownloadCancel(task: DownloadTask) {
            dispatchState(task, task.resourcePath, task.status)
        }

        override fun onDownloadPause(task: DownloadTask) {
            dispatchState(task, task.resourcePath, task.status)
        }

        /**
         * The exception is not forwarded; callbacks learn of the error only through task.status.
         */
        override fun onDownloadError(task: DownloadTask, exception: Exception?) {
            dispatchState(task, task.resourcePath, task.status)
        }

        override fun onDownloadComplete(task: DownloadTask) {
            dispatchState(task, task.resourcePath, task.status)
        }

    }

    /**
     * 调度状态，主线程更新
     */
    private fun dispatchState(task: DownloadTask, path: String, state: Int) {

        Log.i(
            TAG,
            "dispatchState 调度状态[downloadStatusCallbackList.size = ${downloadStatusCallbackList.size}] name = ${task.name} | state=$state "
        )
        // Unlike the speed path, this snapshot is built before posting, so it captures the status
        // at the time of the event.
        val downloadState =
            DownloadLiveDataManager.DownloadState(task.name, path, state)
        //指向主线程发送更新
        handler.post(Runnable {
            downloadStatusCallbackList.forEach { download ->
                download.updateDownloadStatus(downloadState)
            }
        })
    }
}
