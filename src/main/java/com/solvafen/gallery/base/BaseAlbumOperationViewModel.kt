/*
 * Runs album actions for a camera gallery: it queues selected media for download, releases cached
 * album data, fetches remote SD card listings and publishes the count of downloads not yet
 * finished. getRemoteGalleryData gets media from DeviceProxy and marks files already present in
 * external DCIM storage as local. It then hands the list to FileFilter for each album tab and
 * announces the change with events. Its coroutine is kept in requestGalleryJob so
 * cancelRequestGalleryJob can stop it. getSDMediaCateFileList pages with pageCount and posts each
 * page to loadPageLiveDataResponse.
 */
package com.solvafen.gallery.base

import android.content.Context
import android.util.Log
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy
import com.solvafen.gallery.FileFilter
import com.solvafen.gallery.download.CompatDownloadListActivity
import com.solvafen.gallery.engine.DownloadEngine
import com.solvafen.gallery.event.OnNotFoundRemoteLockCateFilesEvent
import com.solvafen.gallery.event.OnNotFoundRemoteMediaFilesEvent
import com.solvafen.gallery.event.OnNotFoundRemotePhotoCateFilesEvent
import com.solvafen.gallery.event.OnNotFoundRemoteVideoCateFilesEvent
import com.solvafen.gallery.event.RemoteGalleryDataChangeEvent
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.manager.LocalAlbumDataManager
import com.android.utilkit.AppInfoUtil
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.define.MediaCategory
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.excute.DownloaderExecutor
import com.obtafen.downloader.queryExternalDCIMDirFile
import com.obtafen.frame.channel.sendEvent
import com.obtafen.frame.hasRWPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseAlbumOperationViewModel(lifecycleOwner: LifecycleOwner, context: Context) : CameraDataStoreTaskViewModelProxy(lifecycleOwner, context) {

    private val TAG = BaseAlbumOperationViewModel::class.java.simpleName

    /**
     * Page size for getSDMediaCateFileList, so page 1 asks for indexes 0 to 21 and page 3 asks for
     * 42 to 63.
     */
    val pageCount = 21
    val loadPageLiveDataResponse = MutableLiveData<List<MediaInfo>>()

    /**
     * Holds only the job from the latest getRemoteGalleryData call, because each new call
     * overwrites it.
     */
    var requestGalleryJob: Job? = null

    fun gotoDownloadList(){
        CompatDownloadListActivity.openDownloadDialogActivity(context)
    }

    /**
     * 下载文件
     */
    fun downloadFile(fragmentManager: FragmentManager, selectedList: List<MediaInfo>) {
        launchIO {
            // 跳过已下载完成且已在本地的文件
            val list = selectedList.filterNot {
                // Both conditions must hold, so a file with status 5 that is not marked local is
                // still sent to DownloadEngine.
                it.downloadStatus == 5 && it.isLocal
            }
            // This returns early when the selection was empty or every file was already downloaded
            // and local, so DownloadEngine never gets an empty list.
            if (list.isEmpty()) {
                Log.i(TAG, "待下载的文件列表为空：selectedList = $selectedList")
                return@launchIO
            }
            DownloadEngine.startDownloadFile(context, fragmentManager, list)
        }
    }

    /**
     * 释放 相册数据
     */
    fun releaseCameraStoreData() {
        // Both releases run one after the other in the same coroutine, so the camera album data is
        // released before the gallery data held by DeviceProxy.
        scope.launch {
            CameraAlbumDataManager.releaseStoreData()
            DeviceProxy.releaseGalleryData()
        }
    }

    /**
     * 释放 相册数据
     */
    fun releaseLocalStoreData() {
        scope.launch {
            LocalAlbumDataManager.releaseStoreData()
        }
    }

    /**
     * 相册中断请求
     */
    fun cancelRequestGalleryJob(){
        // A null job, or one that has already finished or been cancelled, is left alone.
        requestGalleryJob?.let {
            if (it.isActive){
                it.cancel()
            }
        }
    }

    /**
     * 主动获取远端相册数据 、 同步下载目录
     */
    open fun getRemoteGalleryData(
        @MediaCategory cate: Int = 0,
        updateEachTabWhenAllData: Boolean, // 是否更新 视频相册、照片相册
        allDataContainLock: Boolean = false, // 全部相册是否包含锁定相册
        supportChannelEventNotifyUpdateEachTab: Boolean = true,
        supportPagingLoading: Boolean,
        page: Int = 999,
        startIndex: Int = -1,
        toIndex: Int = -1
    ) {
        // The default page and indexes (999, -1, -1) are passed unchanged to
        // DeviceProxy.getMediaFiles.
        Log.i(TAG, "getRemoteGalleryData开始请求相册SD卡数据:cate=$cate | page:$page | startIndex:$startIndex | " +
                "toIndex:$toIndex ")
        // The job reference is stored as soon as the coroutine is launched, so a cancel can reach
        // the request while it is still running.
        requestGalleryJob = scope.launch {
            val mediafilesList = DeviceProxy.getMediaFiles(cate, page, startIndex, toIndex)
            // For a null or empty result, categories 0 to 3 each send their own not-found event.
            // Any other category returns silently, and in every case no
            // RemoteGalleryDataChangeEvent is sent.
            if (mediafilesList.isNullOrEmpty()) {
                when (cate) {
                    0 -> sendEvent(OnNotFoundRemoteMediaFilesEvent())
                    1 -> sendEvent(OnNotFoundRemotePhotoCateFilesEvent())
                    2 -> sendEvent(OnNotFoundRemoteVideoCateFilesEvent())
                    3 -> sendEvent(OnNotFoundRemoteLockCateFilesEvent())
                }
                return@launch
            }

            // 判断是否拥有读写权限
            val hasRw = hasRWPermission(context)
            Log.i("getRemoteGalleryData", "hasRw:" + hasRw)
            // Each file is looked up by its name in the DCIM subfolder named after the app. A
            // match sets isLocal and uri, which downloadFile later uses to skip the file. Without
            // the permission, the flags stay as DeviceProxy returned them.
            if (hasRw) { // 拥有读写权限时标记已在本地的文件
                mediafilesList.forEach {
                    val fileName: String = it.name
                    val dir: String = AppInfoUtil.getAppName(context)
                    val file = queryExternalDCIMDirFile(context, dir, fileName)
                    if (file != null) {
                        it.isLocal = true
                        it.uri = file.uri
                    }
                }
            }

            /// -------------------更新数据-----------------
            when (cate) {
                // A request for category 0 always refreshes the all-files album. The video and
                // photo tabs are also refreshed only when updateEachTabWhenAllData is set, and the
                // lock tab only when allDataContainLock is set as well. Only this branch passes
                // true as the second FileFilter argument; requests for a single category pass
                // false.
                0 -> { // 全部相册

                    // 更新全部相册
                    FileFilter.filterAllCateFiles(mediafilesList,
                        supportChannelEventNotifyUpdateEachTab, supportPagingLoading)

                    if (updateEachTabWhenAllData) {
                        // 更新视频相册
                        FileFilter.filterVideoCateFiles(mediafilesList, true,
                            supportChannelEventNotifyUpdateEachTab, supportPagingLoading)

                        // 更新照片相册
                        FileFilter.filterPhotoCateFiles(mediafilesList, true,
                            supportChannelEventNotifyUpdateEachTab, supportPagingLoading)
                        if (allDataContainLock) {
                            // 更新锁定相册
                            FileFilter.filterLockCateFiles(mediafilesList, true,
                                supportChannelEventNotifyUpdateEachTab, supportPagingLoading)
                        }
                    }
                }
                2 -> { // 视频相册
                    // 更新视频相册
                    FileFilter.filterVideoCateFiles(mediafilesList, false,
                        supportChannelEventNotifyUpdateEachTab, supportPagingLoading)
                }
                1 -> { // 照片相册
                    // 更新照片相册
                    FileFilter.filterPhotoCateFiles(mediafilesList, false,
                        supportChannelEventNotifyUpdateEachTab, supportPagingLoading)
                }
                3 -> { // 锁定相册
                    // 更新锁定相册
                    FileFilter.filterLockCateFiles(mediafilesList, false,
                        supportChannelEventNotifyUpdateEachTab, supportPagingLoading)
                }
            }

            // The list cannot be empty at this point because of the earlier return, so this event
            // always carries true.
            if (supportChannelEventNotifyUpdateEachTab) {
                launchMain {
                    Log.i("RemoteGallery", "sendEvent 发送Remote相册数据变化事件")
                    sendEvent(RemoteGalleryDataChangeEvent(mediafilesList.isNotEmpty()))
                }
            }

        }

    }

    fun getSDMediaCateFileList(@MediaCategory type: Int, page: Int) {
        scope.launch(Dispatchers.IO) {
            val mediaFiles =
                DeviceProxy.getMediaFiles(type, page, (page - 1) * pageCount, page * pageCount)
            Log.i(TAG, "getSDMediaCateFileList -->" + mediaFiles.size)
            // The fetch runs on IO, but LiveData.value may only be set on the main thread.
            withContext(Dispatchers.Main) {
                loadPageLiveDataResponse.value = mediaFiles
            }
        }
    }


    fun collectUnCompleteDownloadCount() {
        // Non-ICatch chips read the pending count from the DownloaderExecutor flow, while ICatch
        // chips work it out from the download counter LiveData.
        val supportCompatHttpDownload = ChipManager.getInstance().getSupportChip() != SupportChip.ICatch
        if (supportCompatHttpDownload) {
            scope.launch(Dispatchers.IO) {
                // collect suspends for as long as the flow lives, and each emitted count is posted
                // on the main thread.
                DownloaderExecutor.unCompleteTaskSize.collect {
                    launchMain {
                        Log.i(TAG, "待下载数 : number:$it | 「supportCompatHttpDownload=${supportCompatHttpDownload}」")
                        CameraALiveDataManager.unCompleteTaskSizeLiveData.setValue(it)
                    }
                }
            }
        } else {
            // The observer is bound to lifecycleOwner, so LiveData drops it when that owner is
            // destroyed.
            DownloadLiveDataManager.downloadCounterLiveData.observe(lifecycleOwner, {
                // Pending tasks are all tasks minus the finished ones, for example 10 total, 6
                // succeeded and 1 failed gives 3.
                val remainSize = it.totalDownloadTask - it.success - it.failed
                CameraALiveDataManager.unCompleteTaskSizeLiveData.setValue(remainSize)
            })
        }
    }


}
