/*
 * Wraps one download task as a Runnable: execute submits it to the shared task executor, and run
 * performs the request on a worker thread. run forwards progress, speed and length events, then at
 * most one final callback chosen by the request's result code. cancel passes the abort type to the
 * same request object that run is executing.
 */
package com.obtafen.downloader.excute

import com.obtafen.downloader.Logger
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.define.DownloadProgress
import com.obtafen.downloader.define.REQUEST_STATE_CANCEL
import com.obtafen.downloader.define.REQUEST_STATE_ERROR
import com.obtafen.downloader.define.REQUEST_STATE_EXISTED
import com.obtafen.downloader.define.REQUEST_STATE_PAUSE
import com.obtafen.downloader.define.REQUEST_STATE_SUCCESS

class DownloadCallExcutor(
    val task: DownloadTask,
    private val downloadCallback: DownloadCallbackExcutor
) : Runnable {

    private val request = DownloadRequestExcutor(task.resourcePath, task.name)
    val progress: DownloadProgress = request.progress
    /**
     * Set in execute before the task is submitted; run's callbacks read it, so calling run without
     * execute throws UninitializedPropertyAccessException.
     */
    private lateinit var downloadCall: DownloadCallExcutor

    /**
     * 取消下载
     * @param abortType Int 中断的方式，1：取消并删除本地缓存文件，2：暂停
     */
    fun cancel(abortType: Int = DownloadRequestExcutor.CANCEL_TYPE) {
        Logger.print("cancel: Thread == ${Thread.currentThread().name}")
        // Calls no listener itself; any resulting callback comes from run.
        request.cancelDownload(abortType)
    }

    /**
     * 执行下载
     */
    fun execute(): DownloadCallExcutor {
        downloadCall = this

        // The task is submitted before onReadyDownload is called, so on a fast worker
        // onStartDownload may arrive first.
        DownloaderExecutor.taskExecutors.execute(this)
        downloadCallback.onReadyDownload(this)
        Logger.print("execute执行准备下载：${DownloaderExecutor.getRealDownloadPath(task)}")
        return this
    }

    override fun run() {
        downloadCallback.onStartDownload(this)
        // Runs synchronously on this thread and returns the result whose code is matched below.
        val data = request.execute(object : DownloadRequestCallbackExcutor {
            override fun onCallDownloadingProgress(progress: Int, receiveLength: Long, path: String) {
                // The request's path argument is dropped; listeners get this call instead.
                downloadCallback.onDownloadingProgress(progress, receiveLength, downloadCall)
            }

            override fun onCallDownloadSpeed(remotePath: String, downloadSpeed: String) {
                downloadCallback.onDownloadingSpeed(remotePath, downloadSpeed, downloadCall)
            }

            override fun onCallFileLength(path: String, fileLength: Long) {
                downloadCallback.onCallFileLength(path, fileLength)
            }

            override fun onCallDownloadFileExisted(code: Int, remotePath: String, totalSizeLength: Long) {
            }
        })

        // Codes outside these five produce no final callback.
        when (data.code) {
            REQUEST_STATE_SUCCESS -> {
                //下载完成
                downloadCallback.onDownloadComplete(downloadCall)
            }
            REQUEST_STATE_CANCEL -> {
                //中断下载并删除本地缓存文件
                downloadCallback.onDownloadCancel(downloadCall)
            }
            REQUEST_STATE_ERROR -> {
                //下载出错
                downloadCallback.onDownloadError(downloadCall, data.exception)
            }
            REQUEST_STATE_PAUSE -> {
                //中断下载
                downloadCallback.onDownloadPause(downloadCall)
            }
            REQUEST_STATE_EXISTED -> {
                //下载文件已存在
                downloadCallback.onDownloadFileExisted(data.remotePath, data.totalSizeLength, downloadCall)
            }
        }
    }

    override fun toString(): String {
        return "name:${task.name} | path:${task.resourcePath} | downloadStatus:${task.status}"
    }

}
