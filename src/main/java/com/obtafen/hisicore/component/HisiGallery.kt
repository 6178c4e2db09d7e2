/*
 * Lists, deletes and downloads media on a camera reached through HisConnect, and adapts each step
 * to the shared Gallery interface. Listing takes two HTTP requests: the first gets the file count,
 * and the second fetches the whole file list from index 1 to that count. Each valid entry becomes
 * a MediaInfo with URLs built from HisConnect.host. Deletion sends one request per file in order,
 * and reports growing success and fail lists after each one. Download control passes straight to
 * the DownloaderExecutor singleton, and one lazily built main-thread scope relays its task-count
 * flow into LiveData.
 */
package com.obtafen.hisicore.component

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.android.utilkit.DateUtil
import com.obtafen.chipCorefactory.CameraGalleryTabDataManager
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.SupportHttpDownloadStatusDispatchCompatManager
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.define.MediaType
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.strategy.GalleryChipStrategy
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.define.RemoteFile
import com.obtafen.downloader.excute.DownloaderExecutor
import com.obtafen.hisicore.core.Hi3559NetStringParser
import com.obtafen.hisicore.model.HisResponse
import com.obtafen.hisicore.model.SUCCESS
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class HisiGallery : Gallery {

    private val TAG = "HisiGallery"

    /**
     * 专门处理协程异常的
     */
    private val errorHandler: CoroutineExceptionHandler =
            CoroutineExceptionHandler { _, throwable -> onError(throwable) }

    /**
     * A SupervisorJob keeps the scope alive when one child fails, so later launches still run.
     */
    private val job = SupervisorJob()

    override fun onError(e: Throwable) {
        super.onError(e)
    }

    override suspend fun getMediaFiles(type: Int, page: Int, startIndex: Int, toIndex: Int): List<MediaInfo> {
        // Throws IllegalStateException before any request if no base URL has been set.
        val baseUrl = checkNotNull(HisConnect.baseUrl)
        // 先获取文件总数
        val fileCountRequestRouter = "${baseUrl}getfilecount.cgi"
        Log.i(TAG, "fileCountRequestRouter requestRouter = $fileCountRequestRouter")
        val fileCountRequestResponse = HisConnect.httpProtocol.getAsync<HisResponse>(
                fileCountRequestRouter,
                HisConnect.convert
        ).await()
        if (fileCountRequestResponse.code != SUCCESS) {
            return emptyList()
        }
        val fileCountBody = fileCountRequestResponse.content
        if (fileCountBody.isEmpty()) {
            return emptyList()
        }
        val keyValueMap = hashMapOf<String, String>()
        // Fills the map from the raw body; an empty map or a missing or blank "count" key yields
        // an empty list instead of an error.
        Hi3559NetStringParser.getKeyValueMap(fileCountBody, keyValueMap)
        if (keyValueMap.isEmpty()) {
            return emptyList()
        }
        // 获取总文件数
        val totalCount = keyValueMap["count"] ?: return emptyList()
        if (totalCount.isEmpty()) {
            return emptyList()
        }
        Log.i(TAG, "文件总数列表 totalCount = $totalCount")

        // 再根据文件总数获取全部文件列表
        val fileInfosRequestRouter = "${baseUrl}getfilelistinfoios.cgi?-start=1&-end=${totalCount}"
        Log.i(TAG, "fileInfosRequestRouter requestRouter = $fileInfosRequestRouter")
        val fileInfosRequestResponse = HisConnect.httpProtocol.getAsync<HisResponse>(
                fileInfosRequestRouter,
                HisConnect.convert
        ).await()
        if (fileInfosRequestResponse.code != SUCCESS) {
            return emptyList()
        }
        val fileInfosBody = fileInfosRequestResponse.content
        if (fileInfosBody.isEmpty()) {
            return emptyList()
        }
        Log.i(TAG, "海思 fileInfosBody = $fileInfosBody")
        val fileInfoBeanList =
                Hi3559NetStringParser.parserJsonToArrayBeans<HisiFileInfoBean>(fileInfosBody, HisiFileInfoBean::class.java)
        if (fileInfoBeanList.isEmpty()) {
            return emptyList()
        }
        val resultList = mutableListOf<MediaInfo>()
        // Checked only after both requests succeed; a null host throws instead of returning an
        // empty list.
        val host = HisConnect.host ?: throw RuntimeException("Please connect your device first")
        fileInfoBeanList.forEach continuePoint@{ item: HisiFileInfoBean ->
            val itemPath = item.path
            // Entries whose path lacks either "/" or "." are skipped, so "a.MP4" is dropped while
            // "DCIM/a.MP4" is kept.
            if (itemPath.isNullOrEmpty() || !itemPath.contains("/") || !itemPath.contains(".")) {
                return@continuePoint
            }
            // 文件的创建时间
            val itemCreateStr = item.create ?: return@continuePoint
            // 视频时长
            val itemTimeStr = item.time ?: return@continuePoint
            // A missing field or a value that does not parse, such as "12.5", skips only this
            // entry; the rest of the list is still built.
            val video_time = kotlin.runCatching { itemTimeStr.toInt() }
                    .onFailure { it.printStackTrace() }.getOrNull()
                    ?: return@continuePoint
            // 文件大小
            val itemSizeStr = item.size ?: return@continuePoint
            val long_size = kotlin.runCatching { itemSizeStr.toLong() }
                    .onFailure { it.printStackTrace() }.getOrNull()
                    ?: return@continuePoint
            // For path "DCIM/VID_01.MP4" this gives name "VID_01.MP4", play URL host +
            // "/DCIM/VID_01.MP4" and cover URL host + "/DCIM/VID_01.THM".
            val name = itemPath.substringAfterLast("/")
            // 播放地址
            val playUrl = host + "/$itemPath"
            // 封面地址  如果是视频
            var coverUrl = host + "/${itemPath.substringBeforeLast(".")}.THM"
            // 文件的创建时间 换算为秒
            // 方案一
            var create_date = kotlin.runCatching { DateUtil.stringToLong(itemCreateStr, "yyyyMMddHHmmss") / 1000 }
                    .onFailure { it.printStackTrace() }.getOrNull()
                    ?: 0
            // 方案二
            if (create_date == 0L) {
                // Reached when the compact format fails to parse or yields 0. If this second parse
                // also fails, the entry is skipped. Both results are divided by 1000 to turn
                // milliseconds into seconds.
                create_date = kotlin.runCatching { DateUtil.stringToLong(itemCreateStr, "yyyy/MM/dd HH:mm:ss") / 1000 }
                        .onFailure { it.printStackTrace() }.getOrNull()
                        ?: return@continuePoint
            }
            // 再细化，根据后缀名称判断类型
            val extension = "." + name.substringAfterLast(".")
            // Stays 0 for any extension not in either list, and such entries are still added.
            var type = 0
            if (extension.equals(".MP4", true) ||
                    extension.equals(".MOV", true) ||
                    extension.equals(".LRV", true)) {
                type = MediaType.media_type_video
            }
            if (extension.equals(".JPG", true) || extension.equals(".PNG", true) ||
                    extension.equals(".JPEG", true)) {
                type = MediaType.media_type_photo
            }
            // path and source share the play URL, and cover_url and thumb_url share the cover URL.
            // deleteCameraMediaFiles later reads path back to derive the device file name.
            val mediaInfoVariant = MediaInfo().apply {
                this.name = name
                this.create_date = create_date
                this.time = video_time
                this.type = type
                this.path = playUrl
                this.source = playUrl
                this.size = long_size
                this.cover_url = coverUrl
                this.thumb_url = coverUrl
            }
            Log.i(TAG, "海思 mediaInfoVariant = $mediaInfoVariant")
            resultList.add(mediaInfoVariant)
        }
        return resultList
    }

    /**
     * Requests run one after another, each awaited before the next. Both callbacks receive the
     * same mutable lists, which grow as items finish. With an empty deleteList, blockFinish is
     * still called once with two empty lists.
     */
    override suspend fun deleteCameraMediaFiles(
            deleteList: List<MediaInfo>,
            blockProcess: (
                    successList: List<MediaInfo>,
                    failList: List<MediaInfo>
            ) -> Unit,
            blockFinish: (
                    successList: List<MediaInfo>,
                    failList: List<MediaInfo>
            ) -> Unit
    ) {
        val successList = mutableListOf<MediaInfo>()
        val failList = mutableListOf<MediaInfo>()
        val baseUrl = checkNotNull(HisConnect.baseUrl)
        deleteList.forEach {
            // substringAfterLast returns the whole path when the delimiter is absent. A path of
            // hisiHostIP + "/DCIM/a.MP4" yields "DCIM/a.MP4".
            val fileName = it.path.substringAfterLast(HisConnect.hisiHostIP + "/")
            Log.i(TAG, "deleteCameraMediaFiles it.path = ${it.path} | name = $fileName")
            val deleteRequestRouter = "${baseUrl}deletefile.cgi?-name=$fileName"
            Log.i(TAG, "fileCountRequestRouter requestRouter = $deleteRequestRouter")
            val fileDeleteRequestResponse = HisConnect.httpProtocol
                    .getAsync<HisResponse>(
                            deleteRequestRouter,
                            HisConnect.convert
                    ).await()
            Log.i(TAG, "删除文件 fileDeleteRequestResponse = $fileDeleteRequestResponse")
            // An item counts as deleted only if the request succeeds, the body is non-empty and
            // the parser reads it as true. Every other outcome puts the item in failList.
            if (fileDeleteRequestResponse.code != SUCCESS) {
                failList.add(it)
            } else {
                val deleteResultBody = fileDeleteRequestResponse.content
                if (deleteResultBody.isEmpty()) {
                    failList.add(it)
                } else {
                    val result = Hi3559NetStringParser.parseStrToBoolean(deleteResultBody)
                    if (result) {
                        successList.add(it)
                    } else {
                        failList.add(it)
                    }
                }
            }
            // Called once per item, after its outcome is added, so progress UI can update
            // incrementally.
            blockProcess(successList, failList)
        }
        blockFinish(successList, failList)
    }

    override suspend fun lockCameraMediaFile(
            fileList: List<MediaInfo>,
            action: Int,
            blockProcess: (
                    successList: List<MediaInfo>,
                    failList: List<MediaInfo>
            ) -> Unit,
            blockFinish: (
                    successList: List<MediaInfo>,
                    failList: List<MediaInfo>
            ) -> Unit
    ) {
        // Always throws, so callers must check getGalleryStrategy before offering locking.
        throw RuntimeException("海思方案不支持文件加锁")
    }

    override suspend fun likeCameraMediaFile(
            fileList: List<MediaInfo>,
            action: Int,
            blockProcess: (
                    successList: List<MediaInfo>,
                    failList: List<MediaInfo>
            ) -> Unit,
            blockFinish: (
                    successList: List<MediaInfo>,
                    failList: List<MediaInfo>
            ) -> Unit
    ) {
        // Always throws, like locking above.
        throw RuntimeException("海思方案不支持文件Like操作")
    }

    /**
     * Clears the same four caches as clearGalleryHoldData: all, video, photo and lock.
     */
    override suspend fun releaseGalleryData() {
        CameraGalleryTabDataManager.cleanAllCateFileCache()
        CameraGalleryTabDataManager.cleanVideoCateFileCache()
        CameraGalleryTabDataManager.cleanPhotoCateFileCache()
        CameraGalleryTabDataManager.cleanLockCateFileCache()
    }

    override fun download(storagePath: String, downloadList: List<MediaInfo>) {
        val downloadFiles = mutableListOf<RemoteFile>().apply {
            downloadList.forEach { mediaInfo ->
                val localResourcePath = storagePath + File.separator + mediaInfo.name
                add(
                        RemoteFile(
                                mediaInfo.path,
                                mediaInfo.name,
                                mediaInfo.size,
                                mediaInfo.cover_url,
                                localResourcePath
                        )
                )
            }
        }
        // All files are handed to the executor in one batch. This method returns without waiting
        // for the downloads.
        DownloaderExecutor.startDownload(downloadFiles)
    }

    override fun stopAllDownload() {
        DownloaderExecutor.pauseAll()
    }

    override fun pauseAllDownload() {
        DownloaderExecutor.pauseAll()
    }

    override fun resumeAllDownload() {
        DownloaderExecutor.resumeAllDownload()
    }

    override fun cancelAllDownload() {
        DownloaderExecutor.removeAllDownload()
    }

    override fun collectHaveDownloadedTask() {

    }

    override fun requestNotDownloadedList(): MutableList<DownloadTask> {
        return DownloaderExecutor.jonDownloadTaskList
    }

    /**
     * Lazy, so the scope is created on first use. It runs on Dispatchers.Main because
     * LiveData.value must be set on the main thread.
     */
    private val coroutineScope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Main + job + errorHandler)
    }

    override fun observerDownloadTaskSizeChange() {
        // Each call launches another collector in the same scope. Collection lasts until the
        // scope's job is cancelled.
        coroutineScope.launch {
            DownloaderExecutor.totalTaskSize.collect {
                DownloadLiveDataManager.downloadTotalNumberChangeLiveData.value = it
            }
        }
    }

    override fun isDownloadWorking(): Boolean {
        return DownloaderExecutor.isDownloading()
    }

    override fun resumeDownload(task: DownloadTask) {
        // Single-task operations identify the task by its resourcePath.
        DownloaderExecutor.resumeDownload(task.resourcePath)
    }

    override fun pauseDownload(task: DownloadTask) {
        DownloaderExecutor.pause(task.resourcePath)
    }

    override fun removeDownload(task: DownloadTask) {
        DownloaderExecutor.removeDownload(task.resourcePath)
    }

    override fun batchRemoveDownloadByFileNames(deleteDownloadingList: List<String>) {
        DownloaderExecutor.batchRemoveDownloadByFileNames(deleteDownloadingList)
    }

    override suspend fun removeDownload(fileName: String) {
        DownloaderExecutor.removeDownloadByFileName(fileName)
    }

    override fun removeAllTask() {
        DownloaderExecutor.removeAllDownload()
    }

    override fun observerDownloadEventListener(lifecycleOwner: LifecycleOwner, downloadStatusCallback: DownloadStatusCallback) {
        SupportHttpDownloadStatusDispatchCompatManager.observerDownloadEventListener(lifecycleOwner, downloadStatusCallback)
    }

    override fun clearGalleryHoldData() {
        CameraGalleryTabDataManager.cleanAllCateFileCache()
        CameraGalleryTabDataManager.cleanVideoCateFileCache()
        CameraGalleryTabDataManager.cleanPhotoCateFileCache()
        CameraGalleryTabDataManager.cleanLockCateFileCache()
    }

    override fun getGalleryStrategy(): GalleryChipStrategy {
        // 支持的操作
        return GalleryChipStrategy(
                true, true, false, true,
                true, false, true
        )
    }

    override fun checkFileIsJoinDownload(fileName: String): Boolean {
        return DownloaderExecutor.checkFileIsJoinDownload(fileName)
    }

    override fun supportBreakpointDownloadContinue(): Boolean {
        return true
    }

    override fun supportHttpDownload(): Boolean {
        return true
    }

    /**
     * Filled by Hi3559NetStringParser from the list response. All fields are nullable strings, and
     * getMediaFiles skips an entry when create, time, size or path is missing, or when time or
     * size does not parse.
     */
    private class HisiFileInfoBean {
        var create: String? = null
        var size: String? = null
        var path: String? = null
        var time: String? = null
    }
}
