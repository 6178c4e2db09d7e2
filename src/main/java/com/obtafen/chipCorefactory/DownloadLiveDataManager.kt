/*
 * Shares download progress through two global LiveData holders and defines the value types sent to
 * observers and through DownloadStatusCallback.
 */
package com.obtafen.chipCorefactory

import androidx.lifecycle.MutableLiveData
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.define.DownloadStatus

object DownloadLiveDataManager {
    //下载任务leftCount liveData,接收开始发送的随时剩余下载的全部任务
    var downloadTotalNumberChangeLiveData = MutableLiveData<Int>()

    data class DownLoadCounter(
        val totalDownloadTask: Int, //全部下载任务
        val success: Int, //之前下载成功的数量
        val failed: Int, //之前失败的数量
        val taskOver: Boolean//是否全部完成
    )

    /**
     * Observers receive DownLoadCounter snapshots of overall counts and whether every task has
     * finished.
     */
    var downloadCounterLiveData = MutableLiveData<DownLoadCounter>()

    data class DownloadState(
        val fileName: String,
        val resourcePath: String = "",
        @DownloadStatus val status: Int
    )

    data class DownloadingSpeedProgress(
        val task: DownloadTask,
        val path: String,
        @DownloadStatus val state: Int,
        val downloadingSpeed: String,//下载速度
        val progress: Int,//进度百分比
        val receiveSize: String,//已处理的字节长度
        val totalSize: String//任务总字节长度
    )
}
