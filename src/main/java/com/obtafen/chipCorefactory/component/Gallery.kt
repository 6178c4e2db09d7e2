/*
 * Contract for the device media library: it lists media files of a type, with page, startIndex and
 * toIndex defaulting to -1, and runs batch delete, lock and like operations that report through a
 * progress callback and a finish callback, each receiving two MediaInfo lists. Downloads start
 * from a storage path and a MediaInfo list, are then managed per DownloadTask or in bulk, and are
 * observed through a callback bound to a LifecycleOwner. Capability checks report HTTP download
 * and resume-after-disconnect support, and the logging default of onError comes from IFactory.
 */
package com.obtafen.chipCorefactory.component

import androidx.lifecycle.LifecycleOwner
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.strategy.GalleryChipStrategy
import com.obtafen.downloader.db.DownloadTask

/**
 * @description 媒体库操作相关管理者抽象接口
 */
interface Gallery : IFactory {

    /**
     * 是否支持Http离线下载文件
     */
    fun supportHttpDownload(): Boolean

    /**
     * 是否支持断网继续下载
     */
    fun supportBreakpointDownloadContinue(): Boolean

    /**
     * 获得媒体库获取文件媒体策略具体实现类型
     */
    fun getGalleryStrategy(): GalleryChipStrategy

    /**
     * 获取指定类型的媒体文件MediaFileType
     */
    suspend fun getMediaFiles(type: Int, page: Int = -1, startIndex: Int = -1, toIndex: Int = -1): List<MediaInfo>


    /**
     * 是否回放下载工作中
     */
    fun isDownloadWorking(): Boolean

    /**
     * 选中删除文件
     */
    suspend fun deleteCameraMediaFiles(
        deleteList: List<MediaInfo>,
        blockProcess: (List<MediaInfo>, List<MediaInfo>) -> Unit,
        blockFinish: (List<MediaInfo>, List<MediaInfo>) -> Unit
    )

    /**
     * 锁定文件
     */
    suspend fun lockCameraMediaFile(
        fileList: List<MediaInfo>,
        action: Int,
        blockProcess: (List<MediaInfo>, List<MediaInfo>) -> Unit,
        blockFinish: (List<MediaInfo>, List<MediaInfo>) -> Unit
    )

    /**
     * 标记|-收藏
     */
    suspend fun likeCameraMediaFile(
        fileList: List<MediaInfo>,
        action: Int,
        blockProcess: (List<MediaInfo>, List<MediaInfo>) -> Unit,
        blockFinish: (List<MediaInfo>, List<MediaInfo>) -> Unit
    )

    /**
     * 释放地址栈Task 等
     */
    suspend fun releaseGalleryData()

    /**
     * 开始下载该列表
     *
     *
     */
    fun download(storagePath: String, downloadList: List<MediaInfo>)

    fun pauseDownload(task: DownloadTask)

    /**
     * Of the two removeDownload overloads, this one takes the task object and does not suspend,
     * while the other takes a file name and suspends.
     */
    fun removeDownload(task: DownloadTask)

    /**
     * 按文件名移除下载任务
     */
    suspend fun removeDownload(fileName: String)

    fun requestNotDownloadedList(): MutableList<DownloadTask>

    fun removeAllTask()

    fun pauseAllDownload()

    fun resumeAllDownload()

    fun stopAllDownload()

    fun cancelAllDownload()

    fun resumeDownload(task: DownloadTask)

    /**
     * Both the lifecycle owner and the status callback are passed in, so delivery of download
     * events is tied to that owner.
     */
    fun observerDownloadEventListener(
        lifecycleOwner: LifecycleOwner,
        downloadStatusCallback: DownloadStatusCallback
    )

    /**
     * 监听任务差异 - 删除or增加等
     */
    fun observerDownloadTaskSizeChange()

    /**
     * 批量删除任务【已下载完成和未下载的】
     */
    fun batchRemoveDownloadByFileNames(deleteDownloadingList: List<String>)

    /**
     * 判断文件是否在下载队列中
     *
     * @param fileName 文件名称
     * @return => true 等待下载
     */
    fun checkFileIsJoinDownload(fileName: String): Boolean

    /**
     * Unlike releaseGalleryData, this does not suspend and so can be called outside a coroutine.
     */
    fun clearGalleryHoldData()

    /**
     * 收集已下载的任务
     */
    fun collectHaveDownloadedTask()
}
