/*
 * Downloads one remote file to a local path with resume support, keeping partial data in a cache
 * file named from localPath plus CACHE_FILE_NAME_SUFFIX. execute sends a Range request that starts
 * at the cached length. It streams the body onto the cache file on the io scheduler, updating
 * progress and calling the DownloadRequestCallback, and renames the cache to localPath on success.
 * Each path ends in a ReturnData whose code (1 cancel, 2 error, 3 complete, 4 pause) reaches
 * onCallRequestCode on the main scheduler. cancelDownload sets abortType, which the copy loop
 * checks before each buffer.
 */
package com.obtafen.downloader

import android.text.format.Formatter
import com.obtafen.downloader.callback.DownloadRequestCallback
import com.obtafen.downloader.define.CACHE_FILE_NAME_SUFFIX
import com.obtafen.downloader.define.DOWNLOAD_FILTER
import com.obtafen.downloader.define.DownloadProgress
import com.obtafen.downloader.excute.DownloaderExecutor
import com.obtafen.downloader.okhttp.ApiHelper
import com.obtafen.downloader.okhttp.ApiService
import com.obtafen.downloader.util.Logger
import com.obtafen.downloader.util.RxSchedulersHelper
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlin.math.roundToInt
import me.jessyan.rxerrorhandler.handler.RetryWithDelay
import okhttp3.ResponseBody
import retrofit2.Response

class DownloadRequest(private val remotePath: String, private val localPath: String) {

    /**
     * DownloadCall exposes this same object. receiveLength and totalLength count bytes including
     * any cached part, and progress is a whole percentage.
     */
    val progress = DownloadProgress(remotePath)

    private var disposable: Disposable? = null

    /**
     * -1 means keep going, and any value of zero or more stops the copy loop. It is volatile
     * because it may be set from a thread other than the io thread running the loop.
     */
    @Volatile
    private var abortType = -1

    companion object {
        const val CANCEL_TYPE = 1
        const val PAUSE_TYPE = 2
    }

    fun cancelDownload(abortType: Int = CANCEL_TYPE) {
        this.abortType = abortType
        Logger.print("cancelDownload abortType：$abortType")
        if (disposable?.isDisposed == null) disposable?.dispose()
    }

    fun execute(downloadRequestCallback: DownloadRequestCallback) {
        Logger.print("execute: Thread == " + Thread.currentThread().name)
        val file = File(localPath)
        // An existing final file ends the request with onCallDownloadFileExisted and code 5,
        // unless DownloaderExecutor.existedDownload allows the file to be deleted and fetched
        // again.
        if (file.exists()) {
            if (!DownloaderExecutor.existedDownload) {
                downloadRequestCallback.onCallDownloadFileExisted(5, remotePath, file.length())
                return
            } else file.delete()
        }


        // 检测本地是否缓存过
        val cacheFile = File(getCacheFileName())
        var cachedSize = cacheFile.length()
        progress.receiveLength = cachedSize
        Logger.print("检测本地下载缓存：$cachedSize")

        // Takes the piece after the first DOWNLOAD_FILTER occurrence; a remotePath without it
        // makes split return one element, and this index throws.
        val realDownloadPath = remotePath.split(DOWNLOAD_FILTER)[1]

        // The Range header asks for bytes from cachedSize to the end, so 3000 cached bytes send
        // bytes=3000-. Errors from the request are retried through RetryWithDelay(2, 5) before
        // they reach handleError.
        disposable = ApiHelper.getInstance()
                .buildRetrofit()
                .createService(ApiService::class.java)
                .obDownloadFile(realDownloadPath, "bytes=$cachedSize-")
                .retryWhen(RetryWithDelay(2, 5))
                .compose(RxSchedulersHelper.io_io<Response<ResponseBody>>())
                .flatMap(Function<Response<ResponseBody>, ObservableSource<ReturnData>> { response ->
                    var inputStream: InputStream? = null
                    var outputStream: OutputStream? = null
                    // Any exception from here on, including IO errors mid-copy, is caught below,
                    // closes the streams and becomes code 2 instead of an Rx error.
                    try {
                        // 进行网络，文件IO 操作
                        if (!response.isSuccessful) return@Function getObserver(ReturnData(2, Exception("response is not Successful")))
                        val body = response.body()
                        val contentLength = body!!.contentLength()
                        val code = response.code()
                        Logger.print("下载请求收到Code：$code --- 文件长度：totalLength = $contentLength")
                        when (code) {
                            // A 200 means the server sent the whole file instead of the range, so
                            // the cached bytes are discarded and the copy restarts with append
                            // off.
                            200 -> if (cachedSize > 0) {
                                cacheFile.delete()
                                cachedSize = 0L
                                progress.receiveLength = 0
                            }
                            // A 206 with an empty body means the cache already holds the whole
                            // file, so it is renamed into place and reported complete. A 206 with
                            // content falls through and appends.
                            206 -> if (contentLength == 0L) {
                                body.close()
                                cacheFile.renameTo(File(localPath))
                                progress.totalLength = cachedSize
                                downloadRequestCallback.onCallFileLength(remotePath, cachedSize)
                                return@Function getObserver(ReturnData(3, null))
                            }
                            else -> {
                                body.close()
                                return@Function getObserver(ReturnData(2, Exception("下载出错 状态码：$code")))
                            }
                        }
                        // Example: 3000 cached bytes and a 206 with contentLength 7000 give
                        // totalLength 10000.
                        val totalLength = cachedSize + contentLength
                        progress.totalLength = totalLength
                        downloadRequestCallback.onCallFileLength(remotePath, totalLength)
                        inputStream = body.byteStream()
                        // Appends only when cached bytes are kept, so a fresh download truncates
                        // any earlier cache file.
                        outputStream = BufferedOutputStream(FileOutputStream(cacheFile, cachedSize > 0))
                        val buffer = ByteArray(1024 * 4)
                        var len = inputStream!!.read(buffer)
                        Logger.print("DownloadRequest 获取到InputStream 执行下载：\n 下载地址：$realDownloadPath \n 存储地址：$localPath")
                        var readLength: Long = 0
                        var lastSecond = System.currentTimeMillis() / 1000
                        var bytesSinceLastReport = 0L
                        // Stops on an abort signal or when read returns -1. read is called once
                        // before the loop, so each pass handles the bytes from the previous read.
                        while (abortType < 0 && len > 0) {

                            readLength += len
                            val currentSecond = System.currentTimeMillis() / 1000
                            bytesSinceLastReport += len
                            // Speed is the byte count gathered since lastSecond. It is sent once
                            // the whole-second clock has moved on by at least one.
                            if (currentSecond - lastSecond >= 1L) {
                                // Example: 3 MB gathered while the clock moves from second 10 to
                                // 12 gives 1.5 MB per second, formatted by the Android Formatter
                                // with a /s suffix.
                                val speedSize = Formatter.formatFileSize(DownloaderExecutor.context, bytesSinceLastReport / (currentSecond - lastSecond)) + "/s"
                                downloadRequestCallback.onCallDownloadSpeed(remotePath, speedSize)
                                lastSecond = System.currentTimeMillis() / 1000
                                bytesSinceLastReport = 0
                            }
                            // 计算下载进度
                            val ratio = ((cachedSize + readLength).toFloat() / totalLength.toFloat() * 100f).roundToInt()
                            // With 3000 cached, 2000 read this session and a total of 10000, ratio
                            // is 50 and receiveLength becomes 5000, while the callback gets only
                            // the 2000.
                            progress.receiveLength = (cachedSize + readLength)
                            progress.progress = ratio
                            downloadRequestCallback.onCallDownloadingProgress(ratio, readLength, remotePath)
                            outputStream.write(buffer, 0, len)
                            len = inputStream.read(buffer)
                        }

                        // A short count means the loop stopped on abortType or the stream ended
                        // early. A full count, or an unknown length read to its end, is success.
                        if (readLength != contentLength && (contentLength >= 0 || abortType >= 0)) {
                            // 意外中止了下载
                            if (abortType == CANCEL_TYPE) {
                                //中止状态为取消下载
                                Logger.print("下载中收到主动取消下载信号：$realDownloadPath")
                                // Like the pause branch, this keeps the cache file on disk.
                                closeStream(outputStream, inputStream)
                                return@Function getObserver(ReturnData(1, null))
                            } else if (abortType == PAUSE_TYPE) {
                                //中止状态为暂停下载 不必删除本地缓存文件
                                Logger.print("下载中收到主动暂停下载信号：$realDownloadPath")
                                closeStream(outputStream, inputStream)
                                return@Function getObserver(ReturnData(4, null))
                            } else {
                                //未知中止状态 意外终止下载 删除本地残留缓存文件
                                cacheFile.delete()
                                // Reached when the stream stops short with no abort. The partial
                                // cache is deleted so the next attempt starts from byte zero.
                                Logger.print("下载失败 @本地文件和服务器长度不一致：$readLength / $contentLength")
                                closeStream(outputStream, inputStream)
                                return@Function getObserver(ReturnData(2, Exception("下载失败 @本地文件和服务器长度不一致：$readLength \n $contentLength")))
                            }

                        } else {
                            // 下载成功
                            Logger.print("DownloadRequest 下载成功：$realDownloadPath")
                            cacheFile.renameTo(File(localPath))
                            closeStream(outputStream, inputStream)
                            return@Function getObserver(ReturnData(3, null))
                        }
                    } catch (e: Exception) {
                        Logger.print("下载异常：$e")
                        closeStream(outputStream, inputStream)
                        return@Function getObserver(ReturnData(2, e))
                    }

                })
                .compose(RxSchedulersHelper.io_main<ReturnData>())
                .subscribe({ returnData -> handleResult(downloadRequestCallback, returnData) }, { throwable -> handleError(downloadRequestCallback, throwable) })
    }

    private fun handleResult(downloadRequestCallback: DownloadRequestCallback, returnData: ReturnData) {
        downloadRequestCallback.onCallRequestCode(returnData.code, returnData.exception)
    }

    /**
     * Only the message survives. This handles errors not caught inside flatMap, such as request
     * failures left after the retries.
     */
    private fun handleError(downloadRequestCallback: DownloadRequestCallback, throwable: Throwable) {
        downloadRequestCallback.onCallRequestCode(2, Exception(throwable.message))
    }

    private fun closeStream(outputStream: OutputStream?, inputStream: InputStream?) {
        try {
            inputStream?.close()
            outputStream?.close()
        } catch (e: Exception) {
            Logger.print("closeStream：$e")
        }
    }

    private fun getCacheFileName(): String {
        return "$localPath$CACHE_FILE_NAME_SUFFIX"
    }

    /**
     * code follows the 1 to 4 meanings above, and exception is set only with code 2.
     */
    open class ReturnData constructor(val code: Int, val exception: Exception?)

    /**
     * Wraps a finished result as a single-item Observable so each flatMap branch can return it,
     * and io_main moves its delivery to the main scheduler.
     */
    fun getObserver(returnData: ReturnData): ObservableSource<ReturnData> {
        return Observable.just(returnData).compose<ReturnData>(RxSchedulersHelper.io_main())
    }
}
