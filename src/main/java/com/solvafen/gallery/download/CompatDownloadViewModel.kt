/*
 * Implements per-task pause, resume and remove, and all-task pause, resume and remove, each as one
 * pass-through call to DeviceProxy with no state of its own.
 */
package com.solvafen.gallery.download

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.db.DownloadTask

/**
 * CompatDownloadListActivity builds this reflectively, so the two-argument constructor signature
 * must stay as declared.
 */
open class CompatDownloadViewModel(
    lifecycleOwner: LifecycleOwner,
    context: Context
) : BaseCompatDownloadViewModel(lifecycleOwner, context) {

    override fun pauseDownload(task: DownloadTask) {
        DeviceProxy.pauseDownload(task)
    }

    override fun resumeDownload(task: DownloadTask) {
        DeviceProxy.resumeDownload(task)
    }

    override fun removeTask(task: DownloadTask) {
        DeviceProxy.removeDownload(task)
    }

    fun pauseAllTask() {
        DeviceProxy.pauseAllDownload()
    }

    fun resumeAllTask() {
        DeviceProxy.resumeAllDownload()
    }

    fun removeAllTask() {
        DeviceProxy.removeAllTask()
    }

}
