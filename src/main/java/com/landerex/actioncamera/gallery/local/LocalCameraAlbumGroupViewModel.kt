/*
 * Scans the phone's DCIM storage for the current app's media, turns each file into a MediaInfo and
 * publishes grouped lists for the all, video, photo and locked tabs as events.
 * loadCameraLocalAlbum throttles repeated calls, does the scan on an IO coroutine and posts each
 * list event on the main dispatcher. observeDownload registers a download listener at most once
 * and starts a delayed reload whenever a download reports status 5. Callers follow progress only
 * through the optional start, finish and throttled callbacks.
 */
package com.landerex.actioncamera.gallery.local

import android.content.Context
import android.util.Log

import androidx.lifecycle.LifecycleOwner

import com.solvafen.gallery.AlbumGlobalConfig
import com.solvafen.gallery.FileFilter
import com.solvafen.gallery.base.BaseAlbumOperationViewModel
import com.solvafen.gallery.define.SupportLocalTab
import com.android.utilkit.AppInfoUtil
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.define.MediaType
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.loadExternalDCIMPathMediaFiles
import com.obtafen.frame.channel.sendEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LocalCameraAlbumGroupViewModel(
    lifecycleOwner: LifecycleOwner,
    context: Context
) :
    BaseAlbumOperationViewModel(lifecycleOwner, context) {

    private val TAG = "LocalCameraAlbumGroupViewModel"
    /**
     * Set on the first observeDownload call so later calls do not register a second listener.
     */
    private var haveObserverDownloadEventListener = false
    /**
     * Updated before the scan runs, so a load that is still waiting out its delay already blocks
     * other loads.
     */
    private var lastLoadCameraLocalAlbumTime = 0L

    fun loadCameraLocalAlbum(
        delayTime: Long = 0,
        startLoad: (() -> Unit)? = null,
        finishLoad: (() -> Unit)? = null,
        frequentlyLoad: (() -> Unit)? = null,
    ) {
        // Ignore requests made within 3 seconds of the previous load
        val currentTime = System.currentTimeMillis()
        // For example, a load at 10000 ms followed by a download reload at 12000 ms gives 2000 <
        // 3000, so the reload is dropped.
        if (currentTime - lastLoadCameraLocalAlbumTime < 3000) {
            Log.i(TAG, "loadCameraLocalAlbum 方法，频繁访问<3秒内>手机本地相册数据，不处理 return")
            frequentlyLoad?.invoke()
            return
        }
        lastLoadCameraLocalAlbumTime = currentTime

        startLoad?.invoke()

        scope.launch(Dispatchers.IO) {
            delay(delayTime)
            val currentAppName = AppInfoUtil.getAppName(context)
            val haveDCIMPathLocalMediaFiles = loadExternalDCIMPathMediaFiles(context, currentAppName)
            if (haveDCIMPathLocalMediaFiles.isNullOrEmpty()) {
                Log.i(TAG, "Ops未获取到本地文件相册")
                // Unlike the list events below, this one is sent straight from the IO coroutine.
                sendEvent(OnNotFoundLocalMediaProcessEvent())
                finishLoad?.invoke()
                return@launch
            }
            Log.i(TAG, "获取本地文件相册：${haveDCIMPathLocalMediaFiles}")
            val mediaInfos = haveDCIMPathLocalMediaFiles.map {
                val mediaInfo = MediaInfo()
                // With a null path, the four path fields keep their MediaInfo defaults.
                it.path?.let { path ->
                    mediaInfo.path = path
                    mediaInfo.source = path
                    mediaInfo.cover_url = path
                    mediaInfo.thumb_url = path
                }
                mediaInfo.uri = it.uri
                mediaInfo.name = it.name
                // Integer division truncates, so 65432 becomes 65.
                mediaInfo.time = (it.videoDuration).toInt() / 1000
                // type 2 = video, 1 = photo
                if (it.isVideo) {
                    mediaInfo.type = MediaType.media_type_video
                } else {
                    mediaInfo.type = MediaType.media_type_photo
                }
                mediaInfo.isLocal = true
                mediaInfo.downloadProgress = 100
                // Uses the same status value 5 that observeDownload reacts to.
                mediaInfo.downloadStatus = 5
                mediaInfo.size = it.length
                mediaInfo.create_date = it.date
                mediaInfo
            }

            val allMedia = mediaInfos.toMutableList()
            var filterAllMedia = FileFilter.filterGroupCategory(allMedia)
            // map is used only for its side effect and its result is discarded; the is check skips
            // non-MediaInfo entries the filter may return.
            filterAllMedia.map {
                if (it is MediaInfo) {
                    it.mediaCategory = 0
                }
            }
            // Each list is posted as its own Main coroutine, so these events reach listeners after
            // the IO work has moved on.
            scope.launch(Dispatchers.Main) {
                sendEvent(OnLoadLocalAllMediaProcessEvent(filterAllMedia))
            }


            val videoMedia = mediaInfos.filter { it.type == MediaType.media_type_video }.toMutableList()
            var filterVideoMedia = FileFilter.filterGroupCategory(videoMedia)
            filterVideoMedia.map {
                if (it is MediaInfo) {
                    it.mediaCategory = 2
                }
            }
            scope.launch(Dispatchers.Main) {
                sendEvent(OnLoadLocalVideoMediaProcessEvent(filterVideoMedia))
            }

            val photoMedia = mediaInfos.filter { it.type == MediaType.media_type_photo }.toMutableList()
            var filterPhotoMedia = FileFilter.filterGroupCategory(photoMedia)
            filterPhotoMedia.map {
                if (it is MediaInfo) {
                    it.mediaCategory = 1
                }
            }
            scope.launch(Dispatchers.Main) {
                sendEvent(OnLoadLocalPhotoMediaProcessEvent(filterPhotoMedia))
            }

            // Smart tab type 3 is the locked-media tab; it is sent an empty list
            var filterLockedMedia =
                AlbumGlobalConfig.supportLocalGallerySmartTab.firstOrNull { it.type == SupportLocalTab.LOCK }
            // Sent only when the configured smart tabs include LOCK.
            filterLockedMedia?.let {
                scope.launch(Dispatchers.Main) {
                    sendEvent(
                        OnLoadLocalLockedMediaProcessEvent(
                            arrayListOf()
                        )
                    )
                }
            }

            // Runs on the IO coroutine and may run before the Main-posted events have been
            // delivered.
            finishLoad?.invoke()
        }
    }


    fun observeDownload() {
        if (haveObserverDownloadEventListener) {
            return
        }
        haveObserverDownloadEventListener = true

        Log.i(TAG, "观察下载状态，更新本地相册")
        DeviceProxy.observerDownloadEventListener(
            lifecycleOwner,
            object : DownloadStatusCallback {
                override fun updateDownloadStatus(downloadState: DownloadLiveDataManager.DownloadState) {

                    val fileName = downloadState.fileName
                    val filePath = downloadState.resourcePath

                    when (downloadState.status) {
                        5 -> {
                            Log.i(TAG, "有文件下载完成，请求刷新本地相册数据")
                            // No frequentlyLoad callback is passed, so a reload that falls inside
                            // the 3-second window is dropped without notice.
                            loadCameraLocalAlbum(1000L)
                        }

                        else -> {}
                    }
                }

                override fun updateDownloadingSpeedProgress(downloadingSpeedProgress: DownloadLiveDataManager.DownloadingSpeedProgress) {
                }
            })
    }
}
