/*
 * Downloads one remote file into a cache file in the app's cache directory. When that cache file
 * already holds bytes, it asks the server to resume with an HTTP Range header. A finished download
 * is renamed and handed to copyFileToDCIMDir. execute runs the whole transfer synchronously on the
 * caller's thread and reports progress, speed and length through the callback. Its outcome comes
 * back as a ReturnData code. cancelDownload, called from another thread, shares the volatile
 * abortType and the Retrofit call with execute, which checks that flag before the request, after
 * building it, on every loop pass and in its catch block.
 */
package com.obtafen.downloader.excute

import android.text.format.Formatter
import com.obtafen.downloader.Logger
import com.obtafen.downloader.copyFileToDCIMDir
import com.obtafen.downloader.define.CACHE_FILE_NAME_SUFFIX
import com.obtafen.downloader.define.DOWNLOAD_FILTER
import com.obtafen.downloader.define.DownloadProgress
import com.obtafen.downloader.define.REQUEST_STATE_CANCEL
import com.obtafen.downloader.define.REQUEST_STATE_ERROR
import com.obtafen.downloader.define.REQUEST_STATE_EXISTED
import com.obtafen.downloader.define.REQUEST_STATE_PAUSE
import com.obtafen.downloader.define.REQUEST_STATE_SUCCESS
import com.obtafen.downloader.deleteFileByUri
import com.obtafen.downloader.getAppName
import com.obtafen.downloader.okhttp.ApiHelper
import com.obtafen.downloader.okhttp.ApiService
import com.obtafen.downloader.queryExternalDCIMDirFile
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlin.math.roundToInt
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Each instance serves one remotePath/fileName pair; abortType is only ever written by
 * cancelDownload, so after one cancel or pause every later execute on the same instance returns at
 * its first check.
 */
class DownloadRequestExcutor(private val remotePath: String, private val fileName: String) {
    /**
     * Live snapshot that execute updates as bytes arrive, readable by other threads.
     */
    val progress = DownloadProgress(remotePath)
    /**
     * Null until execute builds the request; cancelDownload uses it to interrupt a blocking
     * execute or read.
     */
    var callService: Call<ResponseBody>? = null

    companion object {
        const val CANCEL_TYPE = 1
        const val PAUSE_TYPE = 2
    }

    /**
     * -1 means keep going; the read loop runs only while this is negative, and volatile makes a
     * write from cancelDownload visible to the downloading thread.
     */
    @Volatile
    private var abortType = -1

    /**
     * The type is stored before the call is cancelled, so the exception the cancelled call raises
     * in execute is mapped by the catch block to CANCEL or PAUSE rather than ERROR.
     */
    fun cancelDownload(abortType: Int = CANCEL_TYPE) {
        this.abortType = abortType
        Logger.print("cancelDownload abortType：$abortType")
        callService?.let {
            if (!it.isCanceled) {
                it.cancel()
            }
        }
    }

    fun execute(downloadRequestCallback: DownloadRequestCallbackExcutor): ReturnData {
        Logger.print("execute执行下载: Thread == ${Thread.currentThread().name}")
        var totalLength = 0L
        var receiveLength = 0L
        // remotePath must contain DOWNLOAD_FILTER; the text after its first occurrence (up to any
        // second one) is the URL, and a path without it throws here, outside the try block.
        val url = remotePath.split(DOWNLOAD_FILTER)[1]
        // Checked before any file or network work, so an abort requested before execute starts
        // costs nothing.
        when (abortType) {
            CANCEL_TYPE -> {
                Logger.print("下载中收到主动取消下载信号：${url}")
                closeStream()
                return ReturnData(REQUEST_STATE_CANCEL)
            }

            PAUSE_TYPE -> {
                Logger.print("下载中收到主动暂停下载信号：${url}")
                closeStream()
                return ReturnData(REQUEST_STATE_PAUSE)
            }
            else->{
                val context = DownloaderExecutor.appContext

                val mediaStoreFileProperty = queryExternalDCIMDirFile(
                    context,
                    context.getAppName(),
                    fileName
                )
                //1. 本地文件存在
                mediaStoreFileProperty?.let {
                    Logger.print("检测待下载的本地文件已经存在")
                    val totalLength = mediaStoreFileProperty.size
                    // When existedDownload is false the existing file is reported and kept;
                    // otherwise it is deleted and downloaded again from the cache state.
                    if (!DownloaderExecutor.existedDownload) {
                        Logger.print("存在文件不继续下载 -- ReturnData REQUEST_STATE_EXISTED totalSizeLength：${totalLength}")
                        downloadRequestCallback.onCallDownloadFileExisted(5, remotePath, totalLength)
                        return ReturnData(REQUEST_STATE_EXISTED, null, remotePath, totalLength)
                    }
                    Logger.print("本地文件存在,删除后继续下载")
                    deleteFileByUri(context, it.uri)
                }

                // The cache file's length is the resume offset, e.g. 1000 cached bytes produce the
                // header "bytes=1000-".
                val fileCache = File(getCacheFileNamePath())
                if (fileCache.exists()) {
                    receiveLength = fileCache.length()
                    progress.receiveLength = receiveLength
                    Logger.print("检测本地下载缓存：$receiveLength")
                }
                val service = ApiHelper.getInstance().buildRetrofit().createService(ApiService::class.java)
                callService = service.obDownloadFileCall(url, "bytes=${receiveLength}-")
                // Rechecked because cancelDownload may have run during the MediaStore lookup,
                // before callService existed to be cancelled.
                when (abortType) {
                    CANCEL_TYPE -> {
                        Logger.print("下载中收到主动取消下载信号：${url}")
                        closeStream()
                        return ReturnData(REQUEST_STATE_CANCEL)
                    }
                    PAUSE_TYPE -> {
                        Logger.print("下载中收到主动暂停下载信号：${url}")
                        closeStream()
                        return ReturnData(REQUEST_STATE_PAUSE)
                    }
                    else -> {
                        var outputStream: OutputStream? = null
                        var inputStream: InputStream? = null

                        try {
                            val currentThreadName = Thread.currentThread().name
                            Logger.print("DownloadRequestExcutor callService.execute()执行请求下载currentThreadName=${currentThreadName}")
                            // Blocks until headers arrive; a cancel from another thread makes this
                            // throw into the catch block.
                            val responseBody = callService!!.execute()

                            if (!responseBody.isSuccessful) return ReturnData(REQUEST_STATE_ERROR, Exception("response is not Successful"))

                            val body = responseBody.body() ?: return ReturnData(REQUEST_STATE_ERROR, Exception("responseBody is null"))

                            val responseLength = body.contentLength()
                            val responseCode = responseBody.code()
                            Logger.print("下载请求收到Code：$responseCode --- 文件长度：totalLength = $responseLength")
                            when (responseCode) {
                                // Status 200 means the server ignored the Range header and sends
                                // the whole file, so the partial cache is discarded and the
                                // counters restart at zero, which also makes the output stream
                                // overwrite rather than append.
                                200 -> {  //断点续传无效，从头开始下载
                                    if (receiveLength > 0) {
                                        fileCache.delete()
                                        progress.receiveLength = 0
                                        receiveLength = 0
                                    }
                                }
                                206 -> {  //断点续传生效（本次下载继续上次下载）
                                    // An empty partial response is taken as a finished download;
                                    // the cache is renamed and copied without reading the body.
                                    if (responseLength == 0L) {
                                        val realFile = File(getRealFileNamePath())
                                        fileCache.renameTo(realFile)
                                        Logger.print("将文件copy到DCIM/AppName/目录下")
                                        copyFileToDCIMDir(realFile, fileName)

                                        // Nothing new arrived, so the cache length is the whole
                                        // file size.
                                        progress.totalLength = receiveLength
                                        downloadRequestCallback.onCallFileLength(remotePath, receiveLength)
                                        body.close()

                                        return ReturnData(REQUEST_STATE_SUCCESS, null, remotePath, receiveLength)
                                    }
                                }
                                else -> (return ReturnData(REQUEST_STATE_ERROR, Exception("下载出错 状态码：$responseCode"))) //异常响应
                            }

                            // Full size is the resumed bytes plus this response, e.g. 1000 cached
                            // plus a Content-Length of 3000 gives 4000.
                            totalLength = receiveLength + responseLength
                            progress.totalLength = totalLength
                            downloadRequestCallback.onCallFileLength(remotePath, totalLength)

                            inputStream = body.byteStream()
                            // Appends only when resuming; a fresh download truncates any old cache
                            // file.
                            outputStream = BufferedOutputStream(FileOutputStream(fileCache, receiveLength > 0))

                            val buffer = ByteArray(4096)
                            var len: Int = inputStream.read(buffer)
                            Logger.print("DownloadRequest 获取到InputStream 执行下载：\n 下载地址：$url")

                            // Whole seconds, so the speed report below fires on second boundaries
                            // rather than after exactly 1000 ms.
                            var startTime = System.currentTimeMillis() / 1000
                            var progressLen = 0L
                            // bytes received in this request
                            var downloadLength = 0L

                            // Stops on an abort request or at end of stream, where read returns
                            // -1.
                            while (abortType < 0 && len > 0) {
                                val endTime = System.currentTimeMillis() / 1000
                                progressLen += len
                                // The clock has whole-second resolution, so speed is reported when
                                // it advances by at least one second; progressLen holds the bytes
                                // counted since the last report.
                                if ((endTime - startTime) >= 1L) {
                                    val speed = Formatter.formatFileSize(DownloaderExecutor.context, progressLen)
                                    val downloadSpeed = "${speed}/s"
                                    Logger.print("下载速度：downloadSpeed == $downloadSpeed")
                                    downloadRequestCallback.onCallDownloadSpeed(remotePath, downloadSpeed)
                                    progressLen = 0L
                                    startTime = System.currentTimeMillis() / 1000
                                }
                                downloadLength += len
                                val currentLength = downloadLength + receiveLength
                                progress.receiveLength = currentLength
                                // Percentage of the full file, e.g. 2500 of 4000 bytes is 62.5,
                                // which roundToInt makes 63.
                                val downloadProgress = ((currentLength.toFloat() / totalLength.toFloat()) * 100f).roundToInt()
                                progress.progress = downloadProgress
                                // The callback gets only this request's byte count, not the
                                // resumed total held in progress.
                                downloadRequestCallback.onCallDownloadingProgress(downloadProgress, downloadLength, remotePath)
                                // Bytes are written only after their progress has been reported.
                                outputStream.write(buffer, 0, len)
                                len = inputStream.read(buffer)
                            }
                            // Success needs this request's bytes to equal Content-Length; this is
                            // tested before abortType, so a stream read to the end still succeeds
                            // even if an abort arrived after the last chunk. A contentLength of -1
                            // (unknown) never matches and ends in the error branch.
                            if (downloadLength == responseLength) {
                                val realFile = File(getRealFileNamePath())
                                Logger.print("DownloadRequest 下载成功：${url} 并进行重命名：rename = ${realFile}")
                                fileCache.renameTo(realFile)
                                closeStream(outputStream, inputStream)
                                Logger.print("将文件copy到DCIM/AppName/目录下")
                                copyFileToDCIMDir(realFile, fileName)

                                return ReturnData(REQUEST_STATE_SUCCESS)
                            } else if (abortType == CANCEL_TYPE) {
                                Logger.print("下载中收到主动取消下载信号：${url}")
                                // Cancel discards the partial cache, whereas pause below keeps it
                                // so the next execute can resume with a 206 response.
                                fileCache.delete()
                                closeStream(outputStream, inputStream)
                                return ReturnData(REQUEST_STATE_CANCEL)
                            } else if (abortType == PAUSE_TYPE) {
                                Logger.print("下载中收到主动暂停下载信号：${url}")
                                closeStream(outputStream, inputStream)
                                return ReturnData(REQUEST_STATE_PAUSE)
                            } else {
                                // A short body, with no abort requested, leaves an unusable cache,
                                // so it is deleted and the next attempt starts from zero.
                                fileCache.delete()
                                Logger.print("下载失败 @本地文件和服务器长度不一致：$downloadLength / $responseLength")
                                closeStream(outputStream, inputStream)
                                return ReturnData(REQUEST_STATE_ERROR, Exception("下载失败 @本地文件和服务器长度不一致：$downloadLength \n $responseLength"))
                            }

                        } catch (e: Exception) {
                            // Network or IO failures land here, including the one raised when
                            // cancelDownload cancels the call; abortType tells a requested stop
                            // apart from a real error, and the pause branch keeps the cache file.
                            Logger.print("callService isCanceled : ${callService!!.isCanceled}")
                            when (abortType) {
                                CANCEL_TYPE -> {
                                    Logger.print("下载中收到主动取消下载信号：${url}")
                                    closeStream(outputStream, inputStream)
                                    return ReturnData(REQUEST_STATE_CANCEL)
                                }
                                PAUSE_TYPE -> {
                                    Logger.print("下载中收到主动暂停下载信号：${url}")
                                    closeStream(outputStream, inputStream)
                                    return ReturnData(REQUEST_STATE_PAUSE)
                                }
                                else -> {
                                    closeStream(outputStream, inputStream)
                                    return ReturnData(REQUEST_STATE_ERROR, Exception(e.message))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both streams default to null for the exits taken before any stream is opened; closing the
     * buffered output flushes its remaining bytes, and close errors are only logged.
     */
    private fun closeStream(outputStream: OutputStream? = null, inputStream: InputStream? = null) {
        try {
            inputStream?.close()
            outputStream?.close()
        } catch (e: Exception) {
            Logger.print("closeStream：${e}")
        }
    }

    /**
     * The cache file sits in cacheDir under fileName plus CACHE_FILE_NAME_SUFFIX, so its name
     * differs from the finished file only by that suffix.
     */
    private fun getCacheFileNamePath(): String = "${DownloaderExecutor.appContext.cacheDir.path}/${fileName}$CACHE_FILE_NAME_SUFFIX"

    /**
     * Same directory as the cache file, so the rename in execute stays within cacheDir.
     */
    private fun getRealFileNamePath(): String = "${DownloaderExecutor.appContext.cacheDir.path}/${fileName}"

    /**
     * code is one of the REQUEST_STATE_* values; remotePath and totalSizeLength are filled only on
     * the existing-file path and the empty-206 success path, and keep their defaults elsewhere.
     */
    open class ReturnData(
        val code: Int,
        val exception: Exception? = null,
        val remotePath: String = "",
        val totalSizeLength: Long = 0
    )
}
