/*
 * Implements the Preview contract for an iCatch camera by handing each request to ICatchCore's
 * control, property and playback clients. Capture, record and time-lapse actions first clear the
 * gallery file cache, then run the camera command through safeAsync or safeAsyncInt and wrap the
 * outcome in an ApiResultResponse. The player methods supply iCatch-specific live and file
 * players, and the file VideoView is configured through the global VideoViewManager. File-transfer
 * channel open and close run as coroutines on channelScope and record their results in two shared
 * flags. The two thumbnail reads lock on the ICatchCore class, so calls made through them run one
 * at a time.
 */
package com.obtafen.icatch.compoment

import android.content.Context
import android.util.Log

import com.obtafen.chipCorefactory.CameraGalleryTabDataManager
import com.obtafen.chipCorefactory.component.Preview
import com.obtafen.chipCorefactory.logTime
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.StreamModel
import com.obtafen.chipCorefactory.model.renderType_ICATCH_STREAM
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.obtafen.chipCorefactory.safeAsync
import com.obtafen.chipCorefactory.safeAsyncInt
import com.obtafen.icatch.ChannelScope
import com.obtafen.icatch.RecordActionMonitor
import com.obtafen.icatch.core.ICatchCore
import com.obtafen.icatch.player.ICatchFilePlayer
import com.obtafen.icatch.player.ICatchLivePreviewPlayer
import com.obtafen.icatch.player.ICatchMediaPlayerFactory
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewConfig
import com.dueeeke.videoplayer.player.VideoViewManager
import com.dueeeke.videoplayer.render.SurfaceRenderViewFactory
import com.icatch.mobilecam.Log.AppLog
import com.icatchtek.control.customer.exception.IchCameraModeException
import com.icatchtek.control.customer.exception.IchDevicePropException
import com.icatchtek.reliant.customer.exception.IchBufferTooSmallException
import com.icatchtek.reliant.customer.exception.IchDeviceException
import com.icatchtek.reliant.customer.exception.IchInvalidSessionException
import com.icatchtek.reliant.customer.exception.IchNoSuchFileException
import com.icatchtek.reliant.customer.exception.IchSocketException
import com.icatchtek.reliant.customer.type.ICatchFile
import com.icatchtek.reliant.customer.type.ICatchVideoFormat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A singleton, so the channel flags, the monitor and the scope below are shared by every caller in
 * the process.
 */
object ICatchPreview : Preview {

    private const val TAG = "ICatchPreview"
    /**
     * Written only by the coroutine in openFileTransChannel, with the value the playback client
     * returns; once it is true, later open calls return at once.
     */
    internal var haveOpenFileTransChannel = false
    /**
     * Written only by the coroutine in closeFileTransChannel; once it is true, later close calls
     * return at once.
     */
    internal var haveCloseFileTransChannel = false
    /**
     * Set by addRecordActionMonitor and cleared by removeRecordActionMonitor; a second add
     * replaces the first monitor instead of keeping both.
     */
    private var recordActionMonitor: RecordActionMonitor? = null
    /**
     * Scope that runs the file-transfer channel coroutines, which are launched on the IO
     * dispatcher.
     */
    val channelScope = ChannelScope()


    fun addRecordActionMonitor(recordActionMonitor: RecordActionMonitor) {
        this.recordActionMonitor = recordActionMonitor
    }

    fun removeRecordActionMonitor() {
        this.recordActionMonitor = null
    }


    /**
     * Fetches the RTSP preview URL from ICatchCore and tags it with the iCatch stream render type,
     * so the caller can pick the matching live player.
     */
    override suspend fun requestVideoStream(): StreamModel {
        logTime(
            "requestVideoStream()---start"
        )
        val url = ICatchCore.getRtspPreviewUrl()
        return StreamModel(renderType_ICATCH_STREAM, url)
    }

    override suspend fun capture(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ): ApiResultResponse {
        logTime("capture()---start")
        // Capture, record and time-lapse actions each clear the cached gallery file lists before
        // sending the camera command.
        CameraGalleryTabDataManager.cleanAllCateFileCache()
        val flag = safeAsync { ICatchCore.controlClient.triggerCapturePhoto() }
        return ApiResultResponse(flag)
    }

    override suspend fun startRecord(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ): ApiResultResponse {
        logTime("startRecord()---start--$workmodeKey")
        CameraGalleryTabDataManager.cleanAllCateFileCache()
        // A code of zero or more counts as success; a negative code falls through to a single
        // retry in preview mode.
        val result = safeAsyncInt { ICatchCore.controlClient.startMovieRecord() }
        logTime("startRecord()---end--")
        if (result >= 0) {
            return ApiResultResponse(true)
        } else {
            //改为预览模式
            val mainWorkmode = ICatchSyncData.instance.curAliveMainWorkmodeValue
            val flag = changeToPreviewMode(mainWorkmode)
            if (!flag.success) {
                return ApiResultResponse(false)
            }
            // Waits 200 ms after the mode change before sending the second start command.
            delay(200L)
            val code = safeAsyncInt { ICatchCore.controlClient.startMovieRecord() }
            if (code >= 0) {
                return ApiResultResponse(true)
            } else {
                return ApiResultResponse(false)
            }
        }

    }

    override suspend fun stopRecord(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ): ApiResultResponse {
        CameraGalleryTabDataManager.cleanAllCateFileCache()
        logTime(
            "stopRecord()---start--$workmodeKey"
        )
        // The 200 ms delay runs whether or not the stop succeeded, so callers always wait at least
        // that long before they get the result.
        val code = safeAsyncInt { ICatchCore.controlClient.stopMovieRecord() }
        delay(200L)
        logTime(
            "stopRecord()---end--$workmodeKey"
        )
        return if (code >= 0) {
            ApiResultResponse(true)
        } else {
            ApiResultResponse(false)
        }
    }

    override suspend fun startTimeLapse(paramMap: Map<String, String>): ApiResultResponse {
        CameraGalleryTabDataManager.cleanAllCateFileCache()
        logTime("startTimeLapse()---start")
        val flag = safeAsync { ICatchCore.controlClient.startTimeLapse() }
        return ApiResultResponse(flag)
    }

    override suspend fun stopTimeLapse(paramMap: Map<String, String>): ApiResultResponse {
        logTime("stopTimeLapse()---start")
        CameraGalleryTabDataManager.cleanAllCateFileCache()
        val flag = safeAsync { ICatchCore.controlClient.stopTimeLapse() }
        return ApiResultResponse(flag)
    }

    override suspend fun changeToPreviewMode(workmodeKey: String): ApiResultResponse {
        logTime("changeToPreviewMode()---start")
        // The key is parsed with toInt, so a non-numeric string throws NumberFormatException here,
        // and nothing in this method catches it.
        val flag = ICatchCore.changePreviewMode(workmodeKey.toInt())
        return ApiResultResponse(flag)
    }

    override suspend fun openWiFi(): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun closeWiFi(): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override fun getFilePreviewPlayer(context: Context): AbstractPlayer {
        return ICatchFilePlayer(context)
    }

    /**
     * Replaces the global VideoViewManager config on every call, so the returned view and any
     * VideoView created afterwards use the iCatch player factory and surface rendering.
     */
    override fun getFilePreviewPlayerVideoView(context: Context): VideoView<*> {
        VideoViewManager.setConfig(
            VideoViewConfig.newBuilder()
                .setLogEnabled(false)
                .setPlayerFactory(ICatchMediaPlayerFactory().create())
                .setRenderViewFactory(SurfaceRenderViewFactory.create())
                .build()
        )
        return VideoView<AbstractPlayer>(context)
    }

    override fun getLivePlayer(context: Context): AbsLivePlayer {
        return ICatchLivePreviewPlayer(context)
    }

    /**
     * Every exception from the property client is logged and swallowed. In that case videoFormat
     * stays null and an empty string is returned.
     */
    fun getPreviewStreamInfo(): String {
        logTime("getPreviewStreamInfo()---start")
        var videoFormat: ICatchVideoFormat? = null
        try {
            videoFormat = ICatchCore.propertyClient.getCurrentStreamingInfo()
        } catch (e: IchSocketException) {
            AppLog.e(TAG, "IchSocketException")
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            AppLog.e(TAG, "IchCameraModeException")
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            AppLog.e(TAG, "IchInvalidSessionException")
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            AppLog.e(TAG, "IchDevicePropException")
            e.printStackTrace()
        } catch (e: Exception) {
            AppLog.e(TAG, "ICatchCore.propertyClient Exception")
            e.printStackTrace()
        }
        // Stays empty when no format was read or when the codec matches neither branch. For
        // example, codec 41 at 1920x1080 with bitrate 4000000 gives
        // "H264?W=1920&H=1080&BR=4000000" without the property. With the property and a frame rate
        // of 30, the same format gives "H264?W=1920&H=1080&BR=4000000&FPS=30&".
        var url = ""
        if (videoFormat != null) {
            // 55214: property that adds frame rate to the stream info; codec 41 = H264, 64 = MJPG
            if (ICatchCore.supportProperties.contains(55214)) {
                if (videoFormat.codec == 41) {
                    url = ("H264?W=" + videoFormat.videoW + "&H=" + videoFormat.videoH
                            + "&BR=" + videoFormat.bitrate
                            + "&FPS=" + videoFormat.frameRate + "&")
                } else if (videoFormat.codec == 64) {
                    url = ("MJPG?W=" + videoFormat.videoW + "&H=" + videoFormat.videoH
                            + "&BR=" + videoFormat.bitrate
                            + "&FPS=" + videoFormat.frameRate + "&")
                }
            } else {
                if (videoFormat.codec == 41) {
                    url = ("H264?W=" + videoFormat.videoW + "&H=" + videoFormat.videoH
                            + "&BR=" + videoFormat.bitrate)
                } else if (videoFormat.codec == 64) {
                    url = ("MJPG?W=" + videoFormat.videoW + "&H=" + videoFormat.videoH
                            + "&BR=" + videoFormat.bitrate)
                }
            }
        }
        logTime(
            "getPreviewStreamInfo()---end--$url"
        )
        return url
    }

    fun closeFileTransChannel() {
        logTime(
            "closeFileTransChannel()---start"
        )
        // The flag is checked on the caller's thread, but it is only assigned inside the launched
        // coroutine, from the client's return value. A false return leaves later calls free to try
        // again, and an exception is printed and leaves the flag unchanged.
        if (haveCloseFileTransChannel) {
            return
        }
        channelScope.launch(Dispatchers.IO) {
            try {
                haveCloseFileTransChannel = ICatchCore.playbackClient.closeFileTransChannel()
                Log.i("openFileTransChannel", "ICatch closeFileTransChannel -- haveCloseFileTransChannel : " + haveCloseFileTransChannel)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    fun openFileTransChannel() {
        // Same pattern as closeFileTransChannel: the early return depends only on a previous
        // coroutine having stored true from openFileTransChannel.
        if (haveOpenFileTransChannel) {
            return
        }
        channelScope.launch(Dispatchers.IO) {
            try {
                haveOpenFileTransChannel = ICatchCore.playbackClient.openFileTransChannel()
                Log.i("openFileTransChannel", "ICatch openFileTransChannel -- haveOpenFileTransChannel : " + haveOpenFileTransChannel)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds an ICatchFile from id, type, name and size for the lookup. Returns null when the
     * client gives no buffer or when any exception is thrown, which is printed rather than passed
     * on.
     */
    fun getICatchThumbnail(id: Int, type: Int, name: String, size: Long): ByteArray? {
        logTime("getICatchThumbnail()---start")
        // Locks on the ICatchCore class, the same monitor the id-only overload uses, so thumbnail
        // reads through either method never overlap.
        synchronized(ICatchCore::class.java) {
            var data: ByteArray? = null
            try {
                val buffer = ICatchCore.playbackClient.getThumbnail(
                    ICatchFile(
                        id,
                        type,
                        name,
                        size
                    )
                )
                if (buffer != null) {
                    data = buffer.buffer
                }

            } catch (e: java.lang.Exception) {
                val msg = "=========获取图片缓存失败getICatchThumbnail:" + e.message
                System.out.print(msg)
                e.printStackTrace();
            }
            return data
        }
    }

    /**
     * Unlike the four-argument overload, this one catches nothing; the annotation declares the
     * iCatch exceptions for Java callers, who must handle them.
     */
    @Throws(
        IchCameraModeException::class,
        IchBufferTooSmallException::class,
        IchDeviceException::class,
        IchInvalidSessionException::class,
        IchNoSuchFileException::class,
        IchSocketException::class
    )
    fun getICatchThumbnail(id: Int): ByteArray? {
        synchronized(ICatchCore::class.java) {
            var data: ByteArray? = null
            // Looks the file up by id alone; a null buffer yields null instead of an exception.
            val buffer = ICatchCore.playbackClient.getThumbnail(ICatchFile(id))
            if (buffer != null) {
                data = buffer.buffer
            }
            return data
        }
    }

    private suspend fun safeAsyncByteArray(
        block: suspend CoroutineScope.() -> ByteArray?,
    ): ByteArray? {
        return withContext(Dispatchers.IO) {
            try {
                block()
            } catch (e: IchDeviceException) {
                e.printStackTrace()
                null
            } catch (e: IchInvalidSessionException) {
                e.printStackTrace()
                null
            } catch (e: IchSocketException) {
                e.printStackTrace()
                null
            } catch (e: IchBufferTooSmallException) {
                e.printStackTrace()
                null
            } catch (e: IchNoSuchFileException) {
                e.printStackTrace()
                null
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
