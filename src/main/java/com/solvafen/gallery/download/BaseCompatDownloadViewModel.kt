/*
 * Declares the per-task pause, resume and remove operations that subclasses must supply, and
 * passes the all-task stop, cancel and resume actions straight to DeviceProxy.
 * manualCancelAllDownload pairs a cancel with a loading indicator and a delayed close of the given
 * activity.
 */
package com.solvafen.gallery.download

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.db.DownloadTask

abstract class BaseCompatDownloadViewModel(lifecycleOwner: LifecycleOwner, context: Context) : CameraDataStoreTaskViewModelProxy(lifecycleOwner, context) {

    abstract fun pauseDownload(task: DownloadTask)

    abstract fun resumeDownload(task: DownloadTask)

    abstract fun removeTask(task: DownloadTask)

    fun stopAllDownload() {
        DeviceProxy.stopAllDownload()
    }

    //取消所有任务
    fun cancelAllDownload() {
        DeviceProxy.cancelAllDownload()
    }

    //重启任务
    fun resumeAllDownload() {
        DeviceProxy.resumeAllDownload()
    }

    /**
     * The activity is not closed here but from the delayed handler callback, so the loading
     * indicator stays up for the whole 3000 ms.
     */
    fun manualCancelAllDownload(activity: Activity) {
        //停止所有下载
        showLoading()
        DeviceProxy.cancelAllDownload()
        //等待3秒后在关闭
        handler.postDelayed({
            dismissLoading()
            activity.finish()
        }, 3000)

    }
}
