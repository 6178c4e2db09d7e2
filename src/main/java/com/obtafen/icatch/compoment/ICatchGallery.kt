/*
 * Adapts the camera's playback and file APIs to the app's Gallery interface. It lists camera files
 * as MediaInfo entries, caches them in CameraGalleryTabDataManager, deletes files and fetches
 * thumbnails. Downloads run one file at a time. downloadSafe builds the DownloadTask queue, then
 * an IO coroutine writes each file into the app cache dir through ICatchCore.startDownload.
 * Meanwhile a main-looper Handler re-reads the growing file's length every second and pushes
 * progress to registered callbacks. The queue, counters, isDownloading and the callback list are
 * shared between the IO coroutine, the Handler and cancelAllDownload, and status updates are
 * posted to the main thread.
 */
package com.obtafen.icatch.compoment

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.format.Formatter
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.obtafen.chipCorefactory.CameraGalleryTabDataManager
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.DownloadLiveDataManager.DownLoadCounter
import com.obtafen.chipCorefactory.DownloadLiveDataManager.DownloadState
import com.obtafen.chipCorefactory.DownloadLiveDataManager.DownloadingSpeedProgress
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.safeAsync
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.define.MediaCategory
import com.obtafen.chipCorefactory.define.MediaType
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.strategy.GalleryChipStrategy
import com.obtafen.chipCorefactory.util.toTimestamp
import com.obtafen.downloader.copyFileToDCIMDir
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.icatch.ICatchDownloadInfo
import com.obtafen.icatch.core.ICatchCore
import com.obtafen.icatch.thumbnail.ICatchThumbnailModel
import com.icatch.mobilecam.Log.AppLog
import com.icatchtek.reliant.customer.type.ICatchFile

import java.io.File

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * gallery组件：实现ApemanCamera-gallery层抽象定义的功能
 *
 */
object ICatchGallery : Gallery {
    /**
     * Only delegates to the interface default; errorHandler below sends uncaught coroutine
     * exceptions from the download scope here.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
    }

    private const val TAG = "ICatchGallery"

    /**
     * Always returns the whole list and never reads page, startIndex or toIndex, which matches
     * supportPagingLoading = false in getGalleryStrategy.
     */
    override suspend fun getMediaFiles(
        @MediaCategory type: Int,
        page: Int,
        startIndex: Int,
        toIndex: Int,
    ): List<MediaInfo> {
        // 相册类型转换为ICatch的文件分类
        val fileType = when (type) {
            // Only categories 0, 1 and 2 map to camera file-type values; any other category throws
            // before the cache or the camera is touched.
            0 -> 15
            1 -> 1
            2 -> 2
            else -> throw IllegalArgumentException("暂不支持 type:$type")
        }
        // When a cache exists, the cached list is returned whatever type was asked for, so the
        // result is whatever the last camera listing stored.
        val useCache = CameraGalleryTabDataManager.haveAllCateFileCache()
        if (useCache) {
            return CameraGalleryTabDataManager.allFileCacheList
        } else {
            Log.i(TAG, "开始获取相册")
            // Runs the blocking camera listing on the IO dispatcher; any exception becomes an
            // empty list, and that empty list is still written to the cache by the also block
            // below.
            return withContext(Dispatchers.IO) {
                try {
                    val fileList = ICatchCore.playbackClient.listFiles(fileType)
                    Log.i(TAG, "获取到相册「Type:$type」源列表list：$fileList")
                    val srcList = fileList.mapTo(ArrayList()) {
                        val info = MediaInfo()
                        info.path = it.filePath
                        info.size = it.fileSize
                        // The duration is divided by 1000, so 65000 becomes 65; the when block
                        // below zeroes it again for anything that is not a video.
                        info.time = it.fileDuration.div(1000)

                        //尝试通过文件名获取文件创建时间戳
                        var timestamp = getTimestampByName(it.fileName)
                        // The fileDate pattern is tried only when the name gave 0; a date such as
                        // 20211207T170744 fits yyyyMMdd'T'HHmmss.
                        if (timestamp == 0L) {
                            timestamp = it.fileDate.toTimestamp("yyyyMMdd'T'HHmmss")
                        }
                        // create_date holds the timestamp divided by 1000, while the thumbnail key
                        // below keeps the undivided value.
                        info.create_date = timestamp.div(1000)
                        // The key is the model's toString, and it is used for both thumb_url and
                        // cover_url so the thumbnail loader can rebuild the request from the
                        // string.
                        val thumbnailKey = ICatchThumbnailModel(
                            fid = it.fileHandle,
                            fileType = it.fileType,
                            fileName = it.fileName,
                            fileSize = it.fileSize,
                            fileTimeStamp = timestamp
                        ).toString()
                        info.thumb_url = thumbnailKey
                        info.cover_url = thumbnailKey
                        info.source = info.path
                        // Camera type 1 becomes a photo with time 0 and type 2 becomes a video
                        // that keeps its duration; any other type gets type 0 and time 0.
                        when (it.fileType) {
                            1 -> {
                                info.type = MediaType.media_type_photo
                                info.time = 0
                            }

                            2 -> {
                                info.type = MediaType.media_type_video
                            }

                            else -> {
                                info.type = 0
                                info.time = 0
                            }
                        }
                        // The file handle is kept as a string; delete, download and the filter
                        // helpers parse it back with toInt to rebuild an ICatchFile.
                        info.fileId = it.fileHandle.toString()
                        info.name = it.fileName
                        info.fileHeight = it.fileHeight
                        info.fileWidth = it.fileWidth
                        info.frameRate = it.frameRate
                        info
                    }
                    // Uses MediaInfo's own comparison order, reversed.
                    srcList.sortDescending()

                    Log.i(TAG, "获取到凌阳相册「Type:$type」列表：${srcList.size}")
                    srcList
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.i(TAG, "获取相册列表异常：$e")
                    emptyList()
                }
            }.also {
                // Replaces the whole cache after each camera fetch, so the next call returns this
                // list until releaseGalleryData or a delete changes it.
                CameraGalleryTabDataManager.cleanAllCateFileCache()
                CameraGalleryTabDataManager.cacheAllFile(it)
            }
        }
    }

    /**
     * Deletes one file at a time. The progress callback receives (failed, succeeded), while the
     * finish callback receives (succeeded, failed).
     */
    override suspend fun deleteCameraMediaFiles(
        deleteList: List<MediaInfo>,
        blockProcess: (List<MediaInfo>, List<MediaInfo>) -> Unit,
        blockFinish: (List<MediaInfo>, List<MediaInfo>) -> Unit,
    ) {
        val successList = ArrayList<MediaInfo>()
        val failedList = ArrayList<MediaInfo>()
        deleteList.forEach {
            // Rebuilds the camera file from the stored handle, type, name and size; a non-numeric
            // fileId throws NumberFormatException here.
            val file = ICatchFile(it.fileId.toInt(), it.type, it.name, it.size)
            val delRet = safeAsync { ICatchCore.fileOperation.deleteFile(file) }
            // The cached entry is removed only after the camera reports a successful delete, so
            // failed files stay listed.
            if (delRet) {
                successList.add(it)
                //成功之后才删除缓存
                CameraGalleryTabDataManager.removeAllCateFile(it)
            } else {
                failedList.add(it)
            }
            // Runs after every file with the same two growing lists, so each call sees all results
            // so far.
            blockProcess.invoke(failedList, successList)
        }
        blockFinish.invoke(successList, failedList)
    }

    override suspend fun lockCameraMediaFile(
        fileList: List<MediaInfo>,
        action: Int,
        blockProcess: (List<MediaInfo>, List<MediaInfo>) -> Unit,
        blockFinish: (List<MediaInfo>, List<MediaInfo>) -> Unit,
    ) {
        TODO("Not yet implemented -- ICatch not support")
    }

    override suspend fun likeCameraMediaFile(
        fileList: List<MediaInfo>,
        action: Int,
        blockProcess: (List<MediaInfo>, List<MediaInfo>) -> Unit,
        blockFinish: (List<MediaInfo>, List<MediaInfo>) -> Unit,
    ) {
        TODO("Not yet implemented -- ICatch not support")
    }

    /**
     * Clearing the cache makes the next getMediaFiles call list files from the camera again.
     */
    override suspend fun releaseGalleryData() {
        CameraGalleryTabDataManager.cleanAllCateFileCache()
    }

    override fun clearGalleryHoldData() {
    }


    //为了通过名字获取相册文件的时间戳  通过名字20211207_170744.jpg 格式获取时间戳，
    private fun getTimestampByName(name: String): Long {
        // Strips the extension and parses the rest, e.g. 20211207_170744.jpg gives 20211207_170744
        // read as yyyyMMdd_HHmmss. A name with no dot, or a dot at index 0, returns 0 so the
        // caller falls back to fileDate.
        val dotIndex = name.lastIndexOf(".")
        if (dotIndex <= 0) {
            return 0
        }
        val timeStr = name.substring(0, dotIndex)
        return timeStr.toTimestamp("yyyyMMdd_HHmmss")
    }


    /**
     * 获取缩略图
     */
    fun getThumbnail(id: Int): ByteArray? {
        // Locks on the ICatchCore class so thumbnail requests from several threads reach the
        // playback client one at a time. Returns null when the client returns no thumbnail.
        synchronized(ICatchCore::class.java) {
            val thumbnail =
                ICatchCore.playbackClient.getThumbnail(ICatchFile(id))
            return thumbnail?.buffer
        }
    }


    /**
     * Sends any uncaught exception from coroutines in coroutineScope to onError.
     */
    private val errorHandler = CoroutineExceptionHandler { _, throwable -> this.onError(throwable) }
    /**
     * A SupervisorJob keeps one failed child from cancelling the scope, so later downloads and
     * cancels can still launch.
     */
    private val job = SupervisorJob()
    /**
     * The default dispatcher is Main; downloadSafe overrides it with IO for the transfer loop.
     */
    private val coroutineScope by lazy { CoroutineScope(Dispatchers.Main + job + errorHandler) }
    /**
     * Holds the latest download loop so cancelAllDownload can cancel it.
     */
    private var downloadTaskJob: Job? = null


    /**
     * Rebuilt on each downloadSafe call. The progress poller, checkFileIsJoinDownload,
     * requestNotDownloadedList and deleteDownloadingFile look entries up by file name or position.
     */
    private val downloadTaskList: MutableList<DownloadTask> = ArrayList()

    private var isDownloading: Boolean = false
    /**
     * A 1-based position of the file being transferred, incremented before each download;
     * deleteDownloadingFile reads entry downloadIndex - 1.
     */
    private var downloadIndex = 0
    private var downloadFailed = 0
    private var downloadSucceed = 0
    /**
     * Reset to false when a batch starts and set to true on the main thread after a success is
     * reported.
     */
    private var downloadSuccessAtOnce = false


    /**
     * Pairs the download info with its local file so the Handler can re-read the file length;
     * carried as Message.obj.
     */
    class ProgressChecking(val downloadFile: ICatchDownloadInfo, val downFile: File)

    /**
     * Runs on the main looper, so progress callbacks and LiveData updates happen on the main
     * thread.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {


        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            when (msg.what) {

                // Message 200 is a self-rescheduling poll that computes progress from the local
                // file's current length.
                200 -> {
                    Log.i(TAG, "来自Handler 200消息")

                    // An empty queue, e.g. after removeAllTask or cancelAllDownload, ends the loop
                    // without rescheduling.
                    if (downloadTaskList.isNullOrEmpty()) return

                    val context = ChipCoreModuleContext.appContext

                    val checking = (msg.obj as ProgressChecking)
                    val downloadFile = checking.downloadFile
                    val downFile = checking.downFile
                    val fileLength = downFile.length()
                    val totalSize = downloadFile.fileSize
                    Log.i(
                        TAG,
                        "filePathName:${downFile.absolutePath},fileLength:${fileLength},totalSize:${totalSize}"
                    )


                    // Finds the task by file name; if the task was removed, the let block is
                    // skipped and polling stops.
                    val downloadTask = downloadTaskList.firstOrNull {
                        it.name == downloadFile.file.fileName
                    }

                    downloadTask?.let { task ->

                        val downloadingURL = downloadFile.file.toString()
                        // 下载百分比
                        val downloadProgress: Int =
                            if (downloadFile.fileSize > 0) (100 * fileLength / downloadFile.fileSize).toInt() else 0
                        //已下载大小
                        val receiveSize = Formatter.formatFileSize(context, fileLength)
                        //总大小
                        val totalsizeText = Formatter.formatFileSize(context, totalSize)
                        // The percentage is Long integer arithmetic: 2,500,000 of 10,000,000 bytes
                        // gives 25, and a total size of 0 gives 0 instead of dividing by zero.
                        downloadFile.curFileLength = fileLength
                        downloadFile.progress = downloadProgress

                        Log.i(TAG, "downloadProgress:$downloadProgress")
                        // Uses the same status value 3 that downloadSafe posts when a file starts,
                        // and sends an empty speed text.
                        val downloadingSpeedProgress =
                            DownloadingSpeedProgress(
                                task,
                                downloadingURL,
                                3,
                                "",
                                downloadProgress,
                                receiveSize,
                                totalsizeText
                            )

                        downloadStatusCallbackList.forEach {
                            it.updateDownloadingSpeedProgress(downloadingSpeedProgress)
                        }

                        //隔一秒再获取一次
                        val msg = Message()
                        // Requeues the same check one second later. The loop ends when the task is
                        // gone or the queue is empty, or when the download loop calls
                        // removeCallbacksAndMessages(null).
                        msg.what = 200
                        msg.obj = ProgressChecking(downloadFile, downFile)
                        sendMessageDelayed(msg, 1000)
                    }

                }
            }
        }
    }

    /**
     * Only exceptions thrown synchronously by downloadSafe, e.g. NumberFormatException from toInt,
     * are caught here; failures inside the launched coroutine go to errorHandler.
     */
    override fun download(storagePath: String, downloadList: List<MediaInfo>) {
        try {
            downloadSafe(storagePath, downloadList)
        } catch (e: Exception) {
            AppLog.e("", "download--出错了")
            e.printStackTrace()
        }
    }

    /**
     * Replaces the queue and starts a new download loop; storagePath is not read, and files go to
     * the app cache dir and then to DCIM.
     */
    fun downloadSafe(storagePath: String, downloadList: List<MediaInfo>) {

        Log.i(TAG, "ICatch发起下载：downloadList = $downloadList")
        val appContext: Context = ChipCoreModuleContext.appContext
        //先清空
        downloadTaskList.clear()

        downloadList.forEach { info ->
            val task = DownloadTask()
            // Builds the same camera file as the loop below so resourcePath matches the
            // DownloadState URLs posted later.
            val file = ICatchFile(info.fileId.toInt(), info.type, info.name, info.size)
            task.name = info.name
            task.resourcePath = file.toString()

            task.size = info.size
            task.fileSize = Formatter.formatFileSize(appContext, info.size)
            task.coverUrl = info.cover_url
            // Every new task starts with status 1; the success status sent to callbacks later is
            // 5.
            task.status = 1
            task.type = info.type
            task.receiveLength = 0
            task.receiveSize = null
            task.downloadingSpeed = ""
            task.progress = 0
            downloadTaskList.add(task)
        }

        // Counters and the flag are reset before launch so the running loop and the poller start
        // from zero.
        downloadFailed = 0
        downloadIndex = 0
        downloadSucceed = 0
        downloadSuccessAtOnce = false
        isDownloading = true
        // Files are processed strictly in order; each iteration blocks on startDownload on the IO
        // dispatcher before moving on.
        downloadTaskJob = coroutineScope.launch(Dispatchers.IO) {
            downloadList.forEach { info ->

                downloadIndex++
                val iCatchFile = ICatchFile(info.fileId.toInt(), info.type, info.name, info.size)
                val downloadInfo = ICatchDownloadInfo(
                    iCatchFile,
                    info.cover_url,
                    info.size,
                    0,
                    0,
                    false
                )

                val fileName = downloadInfo.file.fileName
                // Each file is written to the cache dir under its own name, so two entries with
                // the same name share one path.
                val saveFilePathName = appContext.cacheDir.path + File.separator + fileName

                Log.i(TAG, "下载待保存文件saveFilePathName=$saveFilePathName")
                val downFile = File(saveFilePathName)
                // A leftover file is deleted and recreated empty so the poller measures only this
                // transfer's bytes.
                if (downFile.exists()) {
                    Log.i(TAG, "downloadIndex:$downloadIndex -> fileName :$fileName 存在！执行删除")
                    val delRet = safeAsync { downFile.delete() }
                    Log.i(
                        TAG,
                        "downloadIndex:$downloadIndex | fileName :$fileName 存在！执行删除 delRet ："
                                + delRet
                    )

                }

                downFile.createNewFile()
                Log.i(TAG, "downloadIndex:$downloadIndex -> 开始下载fileName :$fileName")
                val downloadState =
                    DownloadState(
                        fileName, iCatchFile.toString(), 3
                    )

                // Callbacks are always invoked through mHandler, so they run on the main thread.
                mHandler.post {
                    downloadStatusCallbackList.forEach {
                        it.updateDownloadStatus(downloadState)
                    }
                }
                //启动定时任务，监测文件进度变化
                val checking = ProgressChecking(downloadInfo, downFile)

                val msg = Message()
                msg.what = 200
                msg.obj = checking
                // The first progress check runs one second after the transfer starts.
                mHandler.sendMessageDelayed(msg, 1000)

                val downloadResult =
                    ICatchCore.startDownload(
                        downloadInfo.file,
                        saveFilePathName
                    )

                Log.i(TAG, "下载Task完成 fileName:$fileName  retValue:$downloadResult")
                // Drops every pending message and Runnable on the handler, which ends this file's
                // 200 polling loop.
                mHandler.removeCallbacksAndMessages(null)
                if (downloadResult) {

                    // On success the cache file is copied to DCIM, and the info is marked done
                    // with full size and 100 percent.
                    copyFileToDCIMDir(downFile, fileName)

                    downloadInfo.progress = 100
                    downloadInfo.done = true
                    downloadInfo.curFileLength = downloadInfo.fileSize

                    downloadSucceed++
                    Log.i(
                        TAG, "回调下载完成-Start-downloadStatusCallbackList.size == " +
                                "${downloadStatusCallbackList.size}"
                    )

                    // Posts status 5, the value requestNotDownloadedList treats as finished.
                    mHandler.post {
                        val downloadStatus = DownloadState(
                            fileName,
                            iCatchFile.toString(),
                            5
                        )
                        downloadStatusCallbackList.forEach {
                            it.updateDownloadStatus(downloadStatus)
                            Log.i(TAG, "回调下载完成CALLBACK STATUS_COMPLETE")
                        }
                        downloadSuccessAtOnce = true
                        Log.i(TAG, "回调下载完成-Over")
                    }

                } else {

                    // On failure the partial file is removed and status 4 is posted to callbacks.
                    downloadFailed++
                    val failedFile = File(saveFilePathName)
                    if (failedFile.exists()) {
                        val delRet = safeAsync { failedFile.delete() }
                        Log.i(
                            TAG,
                            "Delete downloaded failed:$downloadIndex -> failedFile :$failedFile 存在！执行删除 delRet ："
                                    + delRet
                        )
                    }

                    mHandler.post {
                        val downloadStatus = DownloadState(
                            fileName,
                            iCatchFile.toString(),
                            4
                        )
                        downloadStatusCallbackList.forEach {
                            it.updateDownloadStatus(
                                downloadStatus
                            )
                        }
                    }

                }
                // After the last file the flag is cleared, and the loop waits one second before
                // clearing the handler. It then posts a final counter with true, e.g. 3 files with
                // 2 successes and 1 failure give DownLoadCounter(3, 2, 1, true).
                if (downloadIndex == downloadList.size) {
                    Log.i(
                        TAG,
                        "全部下载完成;成功：${downloadSucceed} 个，失败：${downloadFailed} 个"
                    )
                    isDownloading = false
                    delay(1000)
                    mHandler.removeCallbacksAndMessages(null)
                    mHandler.post {
                        DownloadLiveDataManager.downloadCounterLiveData.value = DownLoadCounter(
                            downloadList.size,
                            downloadSucceed,
                            downloadFailed,
                            true
                        )
                    }
                    return@launch
                }
                // Between files an interim counter with false is posted, then a 200 ms pause
                // precedes the next file.
                mHandler.post {
                    DownloadLiveDataManager.downloadCounterLiveData.value =
                        DownLoadCounter(downloadList.size, downloadSucceed, downloadFailed, false)
                }
                delay(200)
            }
        }
    }

    /**
     * True from downloadSafe until the last file finishes or cancelAllDownload runs.
     */
    override fun isDownloadWorking(): Boolean {
        return isDownloading
    }

    override fun stopAllDownload() {
        cancelAllDownload()
    }

    /**
     * The steps run in order on the main thread. First the partial file is deleted while
     * downloadTaskList and downloadIndex still describe it. The loop is then cancelled and the
     * queue cleared, the handler emptied and a counter with total 0 posted. Job.cancel cannot
     * interrupt a blocking startDownload, so ICatchCore.cancelDownload is also called, and the
     * counters reset only when that returns true.
     */
    override fun cancelAllDownload() {
        coroutineScope.launch {
            deleteDownloadingFile()
            //停止携程
            downloadTaskJob?.cancel()
            isDownloading = false
            //清空下载队列
            removeAllTask()

            mHandler.removeCallbacksAndMessages(null)
            mHandler.post {
                DownloadLiveDataManager.downloadCounterLiveData.value =
                    DownLoadCounter(0, downloadSucceed, downloadFailed, false)
            }
            //停止客户端通信
            val cancelDownload = ICatchCore.cancelDownload()
            if (cancelDownload) {
                downloadIndex = 0
                downloadFailed = 0
                downloadSucceed = 0
            }

        }
    }

    /**
     * 删除正在下载当前的文件
     */
    private fun deleteDownloadingFile() {
        Log.i(
            TAG,
            "deleteDownloadingFile--> ${downloadTaskList.size} -->downloadIndex = $downloadIndex"
        )
        // downloadIndex is 1-based; before any file starts it is 0, getOrNull(-1) is null and
        // nothing is deleted or reported.
        val downloadTask = downloadTaskList.getOrNull(downloadIndex - 1) ?: return
        val fileName = downloadTask.name

        val path = ChipCoreModuleContext.appContext.cacheDir.path + "/" + fileName
        if (File(path).exists()) {
            File(path).delete()
        }

        // Status 6 is sent directly on the caller's thread, which is the main thread when called
        // from cancelAllDownload.
        val downloadStatus = DownloadState(
            fileName,
            downloadTask.resourcePath,
            6
        )
        downloadStatusCallbackList.forEach {
            it.updateDownloadStatus(downloadStatus)
        }
    }

    override fun pauseAllDownload() {
        // Callers must not offer pause or resume for this camera: those calls throw, and
        // pauseDownload cancels the whole batch.
        throw RuntimeException("ICatch not support pause download")
    }

    override fun resumeAllDownload() {
        throw RuntimeException("ICatch not support  ICatch 不支持恢复下载 download")
    }

    override fun resumeDownload(task: DownloadTask) {
        throw RuntimeException("ICatch not support resume download")

    }

    /**
     * A single-task pause is handled as a full cancel of the batch.
     */
    override fun pauseDownload(task: DownloadTask) {
        cancelAllDownload()

    }

    override fun removeDownload(task: DownloadTask) {
        // Removing the task the poller is tracking stops its progress loop at the next tick.
        downloadTaskList.remove(task)
    }

    override suspend fun removeDownload(fileName: String) {
        // Only the first task with the matching name is removed.
        downloadTaskList.find {
            it.name == fileName
        }?.let { targetTask ->
            removeDownload(targetTask)
        }
    }

    override fun batchRemoveDownloadByFileNames(deleteDownloadingList: List<String>) {
        TODO("不支持批量删除")
    }

    override fun removeAllTask() {
        downloadTaskList.clear()
    }

    override fun collectHaveDownloadedTask() {

    }

    override fun observerDownloadTaskSizeChange() {

    }

    override fun requestNotDownloadedList(): MutableList<DownloadTask> {
        // Keeps tasks whose status is not 5, the value posted on a completed download.
        return downloadTaskList.filter { it.status != 5 }.toMutableList()
    }

    /**
     * Filled by observerDownloadEventListener and read by the poller, the download loop's posts
     * and deleteDownloadingFile.
     */
    private val downloadStatusCallbackList: MutableList<DownloadStatusCallback> = ArrayList()
    override fun observerDownloadEventListener(
        lifecycleOwner: LifecycleOwner,
        downloadStatusCallback: DownloadStatusCallback,
    ) {
        // Each registration is removed when its owner reaches ON_DESTROY; registering the same
        // callback twice adds it twice.
        downloadStatusCallbackList.add(downloadStatusCallback)
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { source, event ->
            when (event) {
                Lifecycle.Event.ON_DESTROY -> {
                    Log.i(TAG, "ON_DESTROY 解除observerDownloadEventListener")
                    downloadStatusCallbackList.remove(downloadStatusCallback)
                }

                else -> {}
            }
        })

    }

    override fun getGalleryStrategy(): GalleryChipStrategy {
        // supportPagingLoading = false matches getMediaFiles returning the full list.
        return GalleryChipStrategy(
            useCompatPreviewMode = false,
            recordingSupportAccessGallery = false,
            supportPagingLoading = false,
            supportRequestAlbumAllDataInFragmentGroup = true,
            updateEachTabWhenAllData = true,
            allDataContainLock = false,
            supportChannelEventNotifyUpdateEachTab = true
        )
    }

    override fun supportBreakpointDownloadContinue(): Boolean {
        return false
    }

    override fun supportHttpDownload(): Boolean {
        return false
    }

    override fun checkFileIsJoinDownload(fileName: String): Boolean {
        // Matches on file name only, so any queued file with the same name counts.
        if (downloadTaskList.isNullOrEmpty()) return false
        return downloadTaskList.any {
            it.name == fileName
        }
    }

    //过滤出下载好的media项
    fun filterDownloadedMediaList(
        storagePath: String,
        mediaInfoList: List<MediaInfo>,
    ): List<ICatchDownloadInfo> {
        // Treats a file as downloaded when storagePath/name exists. The entry gets the file's
        // current length, progress 100 and done = true, with no size comparison.
        val result: MutableList<ICatchDownloadInfo> = ArrayList()
        mediaInfoList.forEach {
            val fileName = it.name
            val absolutePath = storagePath + File.separator + fileName
            val downloadFile = File(absolutePath)
            if (downloadFile.exists()) {
                val iCatchFile = ICatchFile(it.fileId.toInt(), it.type, it.name, it.size)
                val info = ICatchDownloadInfo(
                    iCatchFile,
                    it.cover_url,
                    it.size,
                    downloadFile.length(),
                    100,
                    true
                )
                result.add(info)
            }
        }

        return result
    }

    //收集mediaInfoList中未下载的icatchFile
    fun filterWaitDownloadICatchFileList(
        mediaInfoList: List<MediaInfo>,
    ): List<ICatchDownloadInfo> {
        // Checks the app cache dir, where downloads are first written, plus isLocal. Entries not
        // found come back with zero length, progress 0 and done = false.
        val result: MutableList<ICatchDownloadInfo> = ArrayList()
        mediaInfoList.forEach {
            var isDownloaded = it.isLocal
            val fileName = it.name
            val absolutePath = ChipCoreModuleContext.appContext.cacheDir.path + File.separator +
                    fileName
            val downloadFile = File(absolutePath)
            if (downloadFile.exists()) {
                isDownloaded = true
            }
            if (!isDownloaded) {
                val iCatchFile = ICatchFile(it.fileId.toInt(), it.type, it.name, it.size)
                val info =
                    ICatchDownloadInfo(iCatchFile, it.cover_url, it.size, 0, 0, false)
                result.add(info)
            }
        }

        return result
    }

}
