/*
 * Lists, deletes and downloads media on a camera reached over HTTP, using the host, baseUrl,
 * httpProtocol and request helpers from MStarBase. Each listing goes through the private
 * getMediaFiles. It sends a dir action for the DCIM or Photo folder and turns the reply into
 * MediaInfo with a converter built from host, and any failure gives an empty list. The "all"
 * listing keeps two flags between calls, and both are set back to true by page 0 or by
 * releaseGalleryData. Downloads and their controls go to DownloaderExecutor, keyed by a task's
 * resource path or by file name.
 */
package com.obtafen.mstarcore.component

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.obtafen.chipCorefactory.CameraGalleryTabDataManager
import com.obtafen.chipCorefactory.DownloadLiveDataManager
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.SupportHttpDownloadStatusDispatchCompatManager
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.define.MediaCategory
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.strategy.GalleryChipStrategy
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.define.RemoteFile
import com.obtafen.downloader.excute.DownloaderExecutor
import com.obtafen.mstarcore.PAGE_SIZE
import com.obtafen.mstarcore.Parameter
import com.obtafen.mstarcore.convert.MediaFilesConverter
import com.obtafen.mstarcore.convert.MenuConverter
import com.obtafen.mstarcore.core.MStarBase
import com.google.gson.Gson
import java.io.File
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MStartGallery : MStarBase(), Gallery {

  /**
   * These flags decide whether the next "all" listing queries that category again. Each is set
   * from whether its last query returned at least 20 items.
   */
  private var videoFileMore = true
  private var photoFileMore = true

  /**
   * Any uncaught exception from a coroutine launched in coroutineScope goes to onError instead of
   * the default handler.
   */
  private val errorHandler: CoroutineExceptionHandler =
      object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
          CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
          onError(exception)
        }
      }


  /**
   * A SupervisorJob keeps one failed child from cancelling the scope or its other children.
   */
  private val job = SupervisorJob()

  private val coroutineScope: CoroutineScope by lazy {
    // The scope runs on the Main dispatcher, so collectors in it can set LiveData values directly.
    CoroutineScope(Dispatchers.Main + job + errorHandler)
  }

  private val handler = Handler(Looper.getMainLooper())


  private val TAG = MStartGallery::class.java.simpleName

  override fun getGalleryStrategy(): GalleryChipStrategy {
    return GalleryChipStrategy(true, true, false, true, true, false, true)
  }


  override fun clearGalleryHoldData() {

  }

  override fun supportBreakpointDownloadContinue(): Boolean {
    return true
  }

  override fun collectHaveDownloadedTask() {

  }

  override fun supportHttpDownload(): Boolean {
    return true
  }

  override suspend fun getMediaFiles(
      @MediaCategory type: Int,
      page: Int,
      startIndex: Int,
      toIndex: Int
  ): List<MediaInfo> {
    // from is the offset of the page's first item, page times PAGE_SIZE. Only the non-zero types
    // use it, and startIndex and toIndex are never read.
    val from = page * PAGE_SIZE
    Log.e(TAG, "getMediaFiles: $type")
    val resultList: List<MediaInfo> = when (type) {
      0 -> {
        // Page 0 starts a fresh listing, so both categories are queried again even if an earlier
        // call found them exhausted.
        if (page == 0) {
          videoFileMore = true
          photoFileMore = true
        }
        val allList = ArrayList<MediaInfo>()
        if (videoFileMore) {
          // This is one request for up to 19980 videos from offset 0. A reply of fewer than 20
          // items marks videos as exhausted; for example, 12 items sets videoFileMore to false,
          // and later "all" calls skip videos until page 0.
          val list = getMediaFiles(video = true, 0, 19980)
          if (list.isNotEmpty()) {
            allList.addAll(list)
          }
          videoFileMore = list.size >= 20
          Log.e(TAG, "getMediaFiles: ${list.size} 20  $videoFileMore")
        }
        // The suspending delay waits 200 ms before the photo request without blocking the main
        // thread.
        delay(200)

        // Both branches sort in descending natural order of MediaInfo, so the merged videos and
        // photos come back as one list.
        if (!photoFileMore) {
          allList.sortDescending()
        } else {
          val list = getMediaFiles(video = false, 0, 19980)
          if (list.isNotEmpty()) {
            allList.addAll(list)
          }
          photoFileMore = list.size >= 20
          allList.sortDescending()
        }
        allList
      }
      // type 2 requests videos, every other non-zero type requests photos
      else -> getMediaFiles(video = type == 2, from, PAGE_SIZE)
    }
    print("getMediaFiles: " + Gson().toJson(resultList))
    return resultList
  }

  override suspend fun deleteCameraMediaFiles(
      deleteList: List<MediaInfo>,
      blockProcess: (List<MediaInfo>, List<MediaInfo>) -> Unit,
      blockFinish: (List<MediaInfo>, List<MediaInfo>) -> Unit
  ) {
    // The same two mutable lists are passed to every callback and keep growing, so each callback
    // sees everything processed so far.
    val successList: MutableList<MediaInfo> = ArrayList()
    val failedList: MutableList<MediaInfo> = ArrayList()

    deleteList.forEach {
      // Files are deleted one at a time with a blocking request on IO. After each file,
      // blockProcess reports progress on Main, and blockFinish runs once every item has been
      // tried.
      withContext(Dispatchers.IO) {
        if (deleteFileSync(it.path).success) {
          successList.add(it)
        } else {
          failedList.add(it)
        }
        withContext(Dispatchers.Main) { blockProcess.invoke(successList, failedList) }
      }
    }
    blockFinish.invoke(successList, failedList)
  }

  override suspend fun lockCameraMediaFile(
      fileList: List<MediaInfo>,
      action: Int,
      blockProcess: (List<MediaInfo>, List<MediaInfo>) -> Unit,
      blockFinish: (List<MediaInfo>, List<MediaInfo>) -> Unit
  ) {
    TODO("Not yet implemented")
  }

  /**
   * Uses the suspending asyncGet path, whereas deleteCameraMediaFiles uses the blocking syncGet.
   */
  suspend fun deleteMediaFile(path: String): Boolean {
    val result = deleteFile(path)
    return result.success
  }

  override suspend fun likeCameraMediaFile(
      fileList: List<MediaInfo>,
      action: Int,
      blockProcess: (List<MediaInfo>, List<MediaInfo>) -> Unit,
      blockFinish: (List<MediaInfo>, List<MediaInfo>) -> Unit
  ) {
    TODO("Not yet implemented")
  }

  override suspend fun releaseGalleryData() {
    // The album screens call this for every chip when they let go of the camera's files: drop the
    // cached lists, and let the next listing query both categories again.
    videoFileMore = true
    photoFileMore = true
    CameraGalleryTabDataManager.cleanAllCateFileCache()
    CameraGalleryTabDataManager.cleanVideoCateFileCache()
    CameraGalleryTabDataManager.cleanPhotoCateFileCache()
    CameraGalleryTabDataManager.cleanLockCateFileCache()
  }

  private suspend fun deleteFile(filePath: String): MstarResponse {
    return asyncGet("del", arrayOf("property=${formatDelPath(filePath)}"))
  }

  private fun formatDelPath(path: String): String {
    // For a path starting with "http", the host text is removed and each "/" becomes "$". Any
    // other path has each "/" turned into "&", so "/DCIM/a.mp4" becomes "&DCIM&a.mp4".
    return if (path.startsWith("http")) {
      path.replace(host, "").replace("/", "$")
    } else {
      path.replace("/", "&")
    }
  }


  fun deleteFileSync(path: String): MstarResponse =
      syncGet("del", "property=${formatDelPath(path)}")


  private val mediaConverter: MediaFilesConverter by lazy(mode = LazyThreadSafetyMode.NONE) {
    MediaFilesConverter(host)
  }


  private suspend fun getMediaFiles(
      video: Boolean,
      from: Int = 0,
      count: Int = PAGE_SIZE
  ): List<MediaInfo> {
    // from and count become query parameters, and backward is sent with an empty value.
    val paramAsString =
        "action=dir&property=${if (video) "DCIM" else "Photo"}&format=all&from=$from&count=$count&backward="
    // Any exception is printed and turned into an empty list, so a failed request looks like an
    // empty folder. In the "all" listing, that also marks the category as exhausted.
    return try {
      httpProtocol.getAsync(baseUrl, paramAsString, mediaConverter).await()
    } catch (e: Exception) {
      e.printStackTrace()
      emptyList()
    }
  }

  private val menuConverter: MenuConverter by lazy(mode = LazyThreadSafetyMode.NONE) {
    MenuConverter()
  }

  /**
   * 获取Dash Cam.xml 数据
   */

  suspend fun getParameterListXML(ip: String): List<Parameter> {
    // The camera menu XML is read from a fixed path on the given ip and parsed by MenuConverter
    // into Parameter items. Any error gives an empty list.
    val menuXmlUrl = "http://$ip/cdv/cammenu.xml"
    return try {
      httpProtocol.getAsync(menuXmlUrl, null, menuConverter).await()
    } catch (e: Exception) {
      e.printStackTrace()
      emptyList()
    }
  }


  /*
   * code below is gallery Download intent
   */
  override fun download(storagePath: String, downloadList: List<MediaInfo>) {
    val remoteFileList = ArrayList<RemoteFile>()
    // An item whose name is not a single plain file name is logged and skipped, so every target
    // path ends directly under storagePath. All accepted items go to the executor in one call.
    downloadList.forEach {
      val fileName = it.name
      if (!isSingleFileName(fileName)) {
        Log.e(TAG, "download: skip invalid file name $fileName")
        return@forEach
      }
      val targetPath = storagePath + File.separator + fileName
      remoteFileList.add(RemoteFile(it.path, it.name, it.size, it.cover_url, targetPath))
    }
    DownloaderExecutor.startDownload(remoteFileList)
  }

  private fun isSingleFileName(name: String?): Boolean {
    // Rejects null, empty, "." and "..", and any name that contains a forward slash, a backslash
    // or the platform separator. So "a.mp4" passes and "../a.mp4" is refused.
    if (name.isNullOrEmpty() || name == "." || name == "..") {
      return false
    }
    return !name.contains('/') && !name.contains('\\') && !name.contains(File.separatorChar)
  }


  /**
   * This pauses tasks, as pauseAllDownload does; removeAllTask and cancelAllDownload are the calls
   * that remove them.
   */
  override fun stopAllDownload() {
    DownloaderExecutor.pauseAll()
  }

  override fun resumeDownload(task: DownloadTask) {
    DownloaderExecutor.resumeDownload(task.resourcePath)
  }

  override fun pauseDownload(task: DownloadTask) {
    DownloaderExecutor.pause(task.resourcePath)
  }

  override fun removeDownload(task: DownloadTask) {
    DownloaderExecutor.removeDownload(task.resourcePath)
  }

  override suspend fun removeDownload(fileName: String) {
    DownloaderExecutor.removeDownloadByFileName(fileName)
  }

  override fun batchRemoveDownloadByFileNames(deleteDownloadingList: List<String>) {
    DownloaderExecutor.batchRemoveDownloadByFileNames(deleteDownloadingList)
  }

  override fun removeAllTask() {
    DownloaderExecutor.removeAllDownload()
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

  override fun requestNotDownloadedList(): MutableList<DownloadTask> {
    return DownloaderExecutor.jonDownloadTaskList
  }

  override fun observerDownloadTaskSizeChange() {
    // Each call launches another collector in coroutineScope. Every emission of totalTaskSize is
    // written to the LiveData on Main.
    coroutineScope.launch {
      DownloaderExecutor.totalTaskSize.collect {
        DownloadLiveDataManager.downloadTotalNumberChangeLiveData.value = it
      }
    }
  }

  override fun isDownloadWorking(): Boolean {
    return DownloaderExecutor.isDownloading()
  }

  override fun observerDownloadEventListener(
      lifecycleOwner: LifecycleOwner,
      downloadStatusCallback: DownloadStatusCallback
  ) {
    // Event delivery is delegated, and the lifecycleOwner is passed along with the callback.
    SupportHttpDownloadStatusDispatchCompatManager.observerDownloadEventListener(
        lifecycleOwner, downloadStatusCallback
    )
  }

  override fun checkFileIsJoinDownload(fileName: String): Boolean {
    // Answers by file name, the same key that removeDownload(fileName) and the batch removal use.
    return DownloaderExecutor.checkFileIsJoinDownload(fileName)
  }
}
