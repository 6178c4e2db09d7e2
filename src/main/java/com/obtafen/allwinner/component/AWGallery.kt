/*
 * Implements the Gallery contract on top of AllwBase. Media listing and deletion go through the
 * inherited protocol, while most download operations are forwarded to the DownloaderExecutor
 * singleton, addressed by resource path or file name. Deletion runs one file at a time on the IO
 * dispatcher and reports progress on the main thread through caller-supplied callbacks. A download
 * entry is built from a MediaInfo only when its resolved local path stays inside the chosen
 * folder. A lazily created main-thread scope with a supervisor job hosts long-running collectors,
 * and its uncaught failures flow into onError.
 */
package com.obtafen.allwinner.component

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.obtafen.allwinner.core.AllwBase
import com.obtafen.chipCorefactory.CameraGalleryTabDataManager
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.SupportHttpDownloadStatusDispatchCompatManager
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.strategy.GalleryChipStrategy
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.define.RemoteFile
import com.obtafen.downloader.excute.DownloaderExecutor
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect

class AWGallery : AllwBase(), Gallery {

    /**
     * Routes any uncaught exception from coroutines launched in coroutineScope to onError instead
     * of the default uncaught-exception path.
     */
    private val errorHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            onError(exception)
        }
    }

    override fun onError(e: Throwable) {
        // Explicitly selects the Gallery interface's implementation of onError.
        super<Gallery>.onError(e)
    }

    /**
     * Supervisor job, so one failing collector does not cancel the other children of
     * coroutineScope.
     */
    private val job = SupervisorJob()
    /**
     * Built on first launch. The Main dispatcher is needed because collectors here assign
     * LiveData.value, which must be set on the main thread.
     */
    private val coroutineScope by lazy { CoroutineScope(Dispatchers.Main + job + errorHandler) }


    override suspend fun getMediaFiles(type: Int, page: Int, startIndex: Int, toIndex: Int): List<MediaInfo> {
        Log.e("allw--", "AWGallery----getMediaFiles()--type${type},page${page}startIndex,${startIndex}")
        // Only startIndex reaches the protocol, with a fixed count of 2000; type, page and toIndex
        // appear just in the log.
        return protocol.getMediaFiles(startIndex, 2000)
    }

    override suspend fun deleteCameraMediaFiles(
        deleteList: List<MediaInfo>,
        blockProcess: (successShow: List<MediaInfo>, faildShow: List<MediaInfo>) -> Unit,
        blockFinish: (successFinish: List<MediaInfo>, faildFinish: List<MediaInfo>) -> Unit
    ) {
        Log.e("allw--", "AWGallery----deleteCameraMediaFiles()")
        var success = mutableListOf<MediaInfo>()
        var error = mutableListOf<MediaInfo>()
        // Files are deleted one after another. For an empty deleteList, blockProcess never runs
        // and blockFinish gets two empty lists. If deleteMediaFile throws, the exception leaves
        // this method and blockFinish is skipped.
        deleteList.forEach {
            withContext(Dispatchers.IO) {
                val resp = protocol.deleteMediaFile(it.path)
                if (resp.success) success.add(it) else error.add(it)
                // Called after every file with the same growing lists, so a callback that keeps a
                // reference also sees later additions.
                withContext(Dispatchers.Main) { blockProcess(success, error) }
            }
        }
        // Runs in the caller's context, not switched to Main like the progress callback.
        blockFinish(success, error)
    }

    override suspend fun lockCameraMediaFile(
        fileList: List<MediaInfo>,
        action: Int,
        blockProcess: (successShow: List<MediaInfo>, faildShow: List<MediaInfo>) -> Unit,
        blockFinish: (successFinish: List<MediaInfo>, faildFinish: List<MediaInfo>) -> Unit
    ) {
        Log.e("allw--", "AWGallery----lockCameraMediaFile()")
        // Always throws, so callers must catch it; neither callback is ever invoked.
        throw RuntimeException("全志方案不支持文件加锁")
    }

    override suspend fun likeCameraMediaFile(
        fileList: List<MediaInfo>,
        action: Int,
        blockProcess: (successShow: List<MediaInfo>, faildShow: List<MediaInfo>) -> Unit,
        blockFinish: (successFinish: List<MediaInfo>, faildFinish: List<MediaInfo>) -> Unit
    ) {
        Log.e("allw--", "AWGallery----likeCameraMediaFile()")
        // Always throws, exactly like lockCameraMediaFile.
        throw RuntimeException("全志方案不支持文件Like操作")
    }

    override suspend fun releaseGalleryData() {
        Log.e("allw--", "AWGallery----releaseGalleryData()")
        CameraGalleryTabDataManager.cleanAllCateFileCache()
    }

    override fun download(storagePath: String, downloadList: List<MediaInfo>) {
        Log.e("allw--", "AWGallery----download()")
        val list = mutableListOf<RemoteFile>()
        downloadList.forEach { info ->
            val name = info.name
            val localPath = storagePath + File.separator + name
            // A name such as ../x resolves outside storagePath and is dropped with only a log
            // line; accepted items keep their input order.
            if (!isInsideFolder(storagePath, localPath)) {
                Log.e("allw--", "AWGallery----download() skip invalid file name: $name")
                return@forEach
            }
            list.add(RemoteFile(info.path, info.name, info.size, info.cover_url, localPath))
        }
        // Still called with an empty list when every item was skipped.
        DownloaderExecutor.startDownload(list)
    }

    /**
     * Example: with storagePath /sdcard/dl, the name a.mp4 gives /sdcard/dl/a.mp4 and is accepted.
     * The name ../x.mp4 canonicalizes to /sdcard/x.mp4 and is rejected.
     */
    private fun isInsideFolder(storagePath: String, localPath: String): Boolean {
        val base = File(storagePath + File.separator).canonicalFile.toPath()
        val target = File(localPath).canonicalFile.toPath()
        // Path.startsWith compares whole name elements, so /sdcard/dl2/a is not inside /sdcard/dl.
        // The inequality rejects an empty name, whose path canonicalizes to the folder itself.
        // canonicalFile can throw IOException, which would propagate out of download.
        return target != base && target.startsWith(base)
    }

    override fun stopAllDownload() {
        Log.e("allw--", "AWGallery----stopAllDownload()")
        DownloaderExecutor.pauseAll()
    }

    override fun pauseAllDownload() {
        Log.e("allw--", "AWGallery----pauseAllDownload()")
        DownloaderExecutor.pauseAll()
    }

    override fun resumeAllDownload() {
        Log.e("allw--", "AWGallery----resumeAllDownload()")
        DownloaderExecutor.resumeAllDownload()
    }

    override fun cancelAllDownload() {
        Log.e("allw--", "AWGallery----cancelAllDownload()")
        DownloaderExecutor.removeAllDownload()
    }

    override fun requestNotDownloadedList(): MutableList<DownloadTask> {
        Log.e("allw--", "AWGallery----requestNotDownloadedList()")
        return DownloaderExecutor.jonDownloadTaskList
    }

    override fun resumeDownload(task: DownloadTask) {
        Log.e("allw--", "AWGallery----resumeDownload()")
        // The executor addresses single tasks by their resourcePath, as do pauseDownload and
        // removeDownload below.
        DownloaderExecutor.resumeDownload(task.resourcePath)
    }

    override fun pauseDownload(task: DownloadTask) {
        Log.e("allw--", "AWGallery----pauseDownload()")
        DownloaderExecutor.pause(task.resourcePath)
    }

    override fun removeDownload(task: DownloadTask) {
        Log.e("allw--", "AWGallery----removeDownload()")
        DownloaderExecutor.removeDownload(task.resourcePath)
    }

    override fun batchRemoveDownloadByFileNames(deleteDownloadingList: List<String>) {
        Log.e("allw--", "AWGallery----batchRemoveDownloadByFileNames()")
        DownloaderExecutor.batchRemoveDownloadByFileNames(deleteDownloadingList)
    }

    override suspend fun removeDownload(fileName: String) {
        Log.e("allw--", "AWGallery----removeDownload()")
        DownloaderExecutor.removeDownloadByFileName(fileName)
    }

    override fun removeAllTask() {
        Log.e("allw--", "AWGallery----removeAllTask()")
        DownloaderExecutor.removeAllDownload()
    }

    override fun collectHaveDownloadedTask() {
        Log.e("allw--", "AWGallery----collectHaveDownloadedTask()")
        Log.e("collectHaveDown", "collectHaveDownloadedTask() 没实现")


    }

    override fun observerDownloadTaskSizeChange() {
        Log.e("allw--", "AWGallery----observerDownloadTaskSizeChange()")
        // Each call starts another collector in the shared scope and nothing here stops earlier
        // ones, so repeated calls post the same size several times.
        coroutineScope.launch {
            DownloaderExecutor.totalTaskSize.collect { size ->
                DownloadLiveDataManager.downloadTotalNumberChangeLiveData.value = size
            }
        }
    }

    override fun isDownloadWorking(): Boolean {
        Log.e("allw--", "AWGallery----isDownloadWorking()")
        return DownloaderExecutor.isDownloading()
    }

    override fun observerDownloadEventListener(lifecycleOwner: LifecycleOwner, downloadStatusCallback: DownloadStatusCallback) {
        Log.e("allw--", "AWGallery----observerDownloadEventListener()")
        // Event delivery is delegated with the given lifecycleOwner, so the callback's lifetime is
        // governed by that manager rather than by coroutineScope.
        SupportHttpDownloadStatusDispatchCompatManager.observerDownloadEventListener(lifecycleOwner, downloadStatusCallback)
    }

    override fun clearGalleryHoldData() {
        // Does the same cache clearing as releaseGalleryData, but without suspending.
        CameraGalleryTabDataManager.cleanAllCateFileCache()
        Log.e("${SupportChip.AllWV5}","AWGallery----clearGalleryHoldData()")
    }

    override fun getGalleryStrategy(): GalleryChipStrategy {
        Log.e("${SupportChip.AllWV5}","AWGallery----getGalleryStrategy()")
        // The same fixed seven flags are returned on every call.
        return GalleryChipStrategy(true, true, false, true, true, false, true)
    }

    override fun checkFileIsJoinDownload(fileName: String): Boolean {
        Log.e("${SupportChip.AllWV5}","AWGallery----checkFileIsJoinDownload()")
        return DownloaderExecutor.checkFileIsJoinDownload(fileName)
    }

    override fun supportBreakpointDownloadContinue(): Boolean {
        // Constant, as is supportHttpDownload below.
        return true
    }

    override fun supportHttpDownload(): Boolean {
        return true
    }


}
