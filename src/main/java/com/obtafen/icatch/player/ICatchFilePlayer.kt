/*
 * Adapts a video file held by the camera to the AbstractPlayer contract by driving VideoStreaming
 * and PanoramaVideoPlayback from ICatchCore, while many of the framework's transport calls only
 * log. The expected order is initPlayer, then setPlayDataSourceParams, then surfaceCreated, which
 * sets up rendering and calls play; release tears the stream down. play is a three-way toggle over
 * videoPbMode: idle starts a stream, pause resumes it and play pauses it. SDK events delivered
 * through SDKEvent update shared fields such as isPlaying, bufferedPercentage and progress, which
 * the getters read back. All asynchronous work is launched in one main-dispatcher scope whose
 * uncaught failures are only logged.
 */
package com.obtafen.icatch.player

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder

import com.android.utilkit.DisplayHelper
import com.obtafen.chipCorefactory.safeAsync
import com.obtafen.chipCorefactory.safeAsyncInt
import com.obtafen.icatch.core.ICatchCore
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.icatch.mobilecam.Function.SDKEvent
import com.icatch.mobilecam.Function.streaming.VideoStreaming
import com.icatch.mobilecam.SdkApi.FileOperation
import com.icatch.mobilecam.SdkApi.PanoramaVideoPlayback
import com.icatch.mobilecam.data.Mode.VideoPbMode
import com.icatch.mobilecam.utils.ConvertTools
import com.icatchtek.pancam.customer.exception.IchGLFormatNotSupportedException
import com.icatchtek.reliant.customer.type.ICatchFile

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ICatchFilePlayer(val context: Context) : AbstractPlayer() {
    private val TAG = "ICatchFilePlayer"
    /**
     * These lateinit fields are set by initPlayer and setPlayDataSourceParams. Touching them
     * earlier, for example calling surfaceCreated before a data source is set, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fileOperation: FileOperation
    private lateinit var panoramaVideoPlayback: PanoramaVideoPlayback
    private lateinit var videoStreaming: VideoStreaming
    private lateinit var curVideoFile: ICatchFile

    /**
     * Playback state read by play and the event handlers. It becomes MODE_VIDEO_PLAY only after a
     * successful start, and returns to idle when the stream is closed or stopped.
     */
    private var videoPbMode = VideoPbMode.MODE_VIDEO_IDLE
    private var receivePlayClosed = false
    private var needUpdateSeekBar = true
    /**
     * Last pts accepted by updatePbSeekbar; it stays at -1.0 until the first accepted one.
     */
    private var currentTime:Double = -1.0
    private val enableRender = true
    private lateinit var sdkEvent: SDKEvent

    override fun initPlayer() {
        Log.i(TAG, "-------------initPlayer---------------------")
        fileOperation = ICatchCore.fileOperation
        panoramaVideoPlayback = ICatchCore.panoramaVideoPlayback
        videoStreaming = VideoStreaming(panoramaVideoPlayback)

        // Each lambda forwards one kind of SDK message to its handler below. The ids themselves
        // are registered later, by addEventListener in play.
        sdkEvent = SDKEvent(
            VideoPlayRemoteSDKEventHandler(
                { eventCacheStateChanged(it) },
                { eventCacheProgressNotify(it) },
                { eventVideoPlayPts(it) },
                { eventVideoPlayClosed(it) }
            )
        )
    }

    override fun setDataSource(fd: AssetFileDescriptor) {
        Log.i(TAG, "-------------setDataSource---------------------")
    }

    override fun setPlayDataSourceParams(
        isLocal: Boolean,
        uri: Uri?,
        mUrl: String,
        fileId: String?,
        type: Int,
        name: String?,
        create_date: Long,
        size: Long,
        durationTime: Long,
        headers: Map<String, String>?
    ) {
        // A null or empty fileId falls back to handle 1, and a non-numeric fileId makes toInt
        // throw NumberFormatException. Only the id, type, url, name and date reach ICatchFile;
        // size, duration, uri and headers are not used.
        val fileHandle = if (!fileId.isNullOrEmpty()) fileId.toInt() else 1
        curVideoFile = ICatchFile(fileHandle, type, mUrl, name, create_date)
        Log.i(TAG, "-------------setPlayDataSourceParams---------------------playICatchFile:${curVideoFile}" )
    }

    override fun start() {
        Log.i(TAG, "-------------start---------------------")
    }

    override fun pause() {
        Log.i(TAG, "-------------pause---------------------")
    }

    override fun stop() {
        Log.i(TAG, "-------------stop---------------------")
    }

    override fun prepareAsync() {
        Log.i(TAG, "-------------prepareAsync---------------------")
    }

    override fun reset() {
        Log.i(TAG, "-------------reset---------------------")
    }

    /**
     * Reflects SDK events rather than player commands: pts events and finished caching set it, and
     * a new caching phase clears it.
     */
    override fun isPlaying(): Boolean {
        return isPlaying
    }

    override fun seekTo(time: Long) {
        Log.i(TAG, "-------------seekTo--------------------------")
    }

    override fun release() {
        Log.i(TAG, "-------------release---------------------")
        // destroyVideo does its work in a coroutine, so release returns before teardown finishes.
        destroyVideo(1)
    }

    /**
     * progress holds pts times 100, so a pts of 2.5 gives progress 250 and a position of 2500. The
     * factor of 10 puts it on the same scale as getDuration.
     */
    override fun getCurrentPosition(): Long {
        return progress * 10
    }

    /**
     * videoDuration is the raw playback length, which play also divides by 100 for timeDuration; a
     * length of 12345 yields 123450 here.
     */
    override fun getDuration(): Long {
        return videoDuration * 10
    }

    override fun getBufferedPercentage(): Int {
       return bufferedPercentage
    }

    override fun setSurface(surface: Surface) {
        Log.i(TAG, "-------------setSurface---------------------")
    }

    /**
     * Uses the screen size, not the view's own bounds, for the view parameters before recomputing
     * the surface area.
     */
    override fun onLayoutChange() {
        val screenWidth = DisplayHelper.getScreenWidth(context)
        val screenHeight = DisplayHelper.getScreenHeight(context)
        videoStreaming.setViewParam(screenWidth, screenHeight)
        videoStreaming.setSurfaceViewArea()
    }

    override fun setDisplay(holder: SurfaceHolder) {
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        Log.i(TAG, "-------------surfaceCreated -- do initSurface and play")
        // Needs curVideoFile from setPlayDataSourceParams, since its width and height size the
        // render surface.
        videoStreaming.initSurface(
            enableRender,
            holder,
            curVideoFile.fileWidth,
            curVideoFile.fileHeight
        )
        var w = DisplayHelper.getScreenWidth(context)
        var h = DisplayHelper.getScreenHeight(context)
        Log.i(TAG, "-----SurfaceViewWidth=$w SurfaceViewHeight=$h")
        // Falls back to a 1080 by 1920 portrait size when the display helper reports a
        // non-positive dimension, so setViewParam never gets zero or negative values.
        if (w <= 0 || h <= 0) {
            w = 1080
            h = 1920
        }
        videoStreaming.setViewParam(w, h)
        // Playback begins as soon as the surface exists; in idle mode this starts a new stream.
        play()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Log.i(TAG, "-------------surfaceChanged---------------------")
        // Only the drawing area follows the actual surface size; the view parameters stay at the
        // screen size.
        videoStreaming.setDrawingArea(width, height)
    }

    override fun setVolume(v1: Float, v2: Float) {
        Log.i(TAG, "-------------setVolume---------------------")
    }

    override fun setLooping(isLooping: Boolean) {
        Log.i(TAG, "-------------setLooping---------------------")
    }

    override fun setOptions() {
        Log.i(TAG, "-------------setOptions---------------------")
    }

    override fun setSpeed(speed: Float) {
        Log.i(TAG, "-------------setSpeed---------------------")
    }

    override fun getSpeed(): Float {
        return 0f
    }

    override fun getTcpSpeed(): Long {
        return 0
    }

    /**
     * cacheFlag is true only between a successful play start and the close event. While it is
     * false, both cache handlers return early.
     */
    private var cacheFlag = false
    private var isPlaying = false
    private var waitForCaching = false
    private var lastSeekBarPosition: Int = 0

    private fun eventCacheStateChanged(msg: Message) {
        /**
         * cacheState == 1 -> caching video
         * cacheState == 2 -> complete caching video
         */
        var cacheState = msg.arg1
        Log.i(TAG, "EVENT_CACHE_STATE_CHANGED ---------msg.arg1 = ${cacheState}")
        if (!cacheFlag) {
            return
        }
        // State 1 marks the stream as stalled and waiting for cache; state 2 resumes it and
        // re-enables seek-bar updates. Any other value leaves the fields unchanged.
        if (cacheState == 1) {
            isPlaying = false
            waitForCaching = true
        } else if (cacheState == 2) {
            isPlaying = true
            waitForCaching = false
            needUpdateSeekBar = true
        }
    }

    private var bufferedPercentage: Int = 0
    private fun eventCacheProgressNotify(msg: Message) {
        Log.i("SeekbarProgress", "receive EVENT_CACHE_PROGRESS_NOTIFY msg.arg1=${msg.arg1}waitForCaching=${waitForCaching}" )
        if (!cacheFlag) {
            return
        }
        // The buffered percentage is taken only in a mode other than idle or pause and while still
        // waiting for cache, so it keeps its last value after caching completes.
        if (videoPbMode != VideoPbMode.MODE_VIDEO_IDLE && videoPbMode != VideoPbMode.MODE_VIDEO_PAUSE && waitForCaching) {
            bufferedPercentage = msg.arg1
        }
    }

    // 视频播放时间节点刷新消息
    private fun eventVideoPlayPts(msg: Message) {
        // msg.obj must be a Double, or the cast throws. Every pts event marks the player as
        // playing, even when the seek bar is not updated.
        var temp = msg.obj as Double
        Log.i("SeekbarProgress", "EVENT_VIDEO_PLAY_PTS ---------temp = ${temp}")
        isPlaying = true
        updatePbSeekbar(temp)
    }

    private var progress:Long =0
    private var videoDuration:Long =0
    private fun updatePbSeekbar(pts: Double) {
        // Called both from the pts event and from the frame-pts listener set in play, and ignored
        // while paused or idle. The Int conversion truncates, so a pts of 12.345 gives progress
        // 1234.
        if (videoPbMode ==VideoPbMode.MODE_VIDEO_PLAY && this.needUpdateSeekBar ) {
            currentTime = pts
            progress = (100 * pts).toInt().toLong()
            Log.i(TAG, "updatePbSeekbar pts ：$pts | SeekbarProgress : $progress ")
        }
    }

    private var timeDuration: String = ""
    private fun eventVideoPlayClosed(msg: Message) {
        // Only the first close event per stream is handled. play() resets the flag when it starts
        // a new stream from idle.
        if (!receivePlayClosed) {
            receivePlayClosed = true
            Log.i(TAG, "receive EVENT_VIDEO_PLAY_CLOSED")
            // Listeners are removed on the IO dispatcher, then the mode check and stop run on
            // Main. A close that arrives while idle only removes the listeners.
            scope.launch(Dispatchers.IO) {
                removeEventListener()
                withContext(Dispatchers.Main) {
                    if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY || videoPbMode == VideoPbMode.MODE_VIDEO_PAUSE) {
                        cacheFlag = false
                        stopVideoStream()
                        videoPbMode = VideoPbMode.MODE_VIDEO_IDLE
                        progress = 0
                    }

                }
            }

        }
    }


    /**
     * 停止播放视频
     */
    private fun stopVideoStream() {
        Log.i(TAG, "Begin stopVideoStream")
        // Waits one second after removing listeners before calling videoStreaming.stop, and only
        // then resets the mode and progress on Main.
        scope.launch {
            removeEventListener()
            delay(1000)
            videoStreaming.stop()
            withContext(Dispatchers.Main){
                videoPbMode = VideoPbMode.MODE_VIDEO_IDLE
                progress = 0
                Log.i(TAG, "End stopVideoStream")
            }
        }
    }

    // panorama SDK event ids
    private fun addEventListener() {
        // Registers the five panorama event ids whose messages reach the handler lambdas from
        // initPlayer; removeEventListener takes off the same five.
        sdkEvent.addPanoramaEventListener(67)
        sdkEvent.addPanoramaEventListener(69)
        sdkEvent.addPanoramaEventListener(72)
        sdkEvent.addPanoramaEventListener(71)
        sdkEvent.addPanoramaEventListener(78)
    }

    private fun removeEventListener() {
        sdkEvent.removePanoramaEventListener(67)
        sdkEvent.removePanoramaEventListener(69)
        sdkEvent.removePanoramaEventListener(72)
        sdkEvent.removePanoramaEventListener(71)
        sdkEvent.removePanoramaEventListener(78)
    }

    fun play() {
        // Listeners and the frame-pts callback are attached before the stream starts.
        // receivePlayClosed is reset so that this stream's close event gets handled.
        if (videoPbMode == VideoPbMode.MODE_VIDEO_IDLE) {
            Log.i(TAG, "-------------start play video")
            receivePlayClosed = false
            addEventListener()
            videoStreaming.setFramePtsChangedListener { updatePbSeekbar(it) }
            scope.launch {
                try {
                    // safeAsync yields a Boolean. On false the mode stays idle, so the next play
                    // attempts a fresh start.
                    val playRet = safeAsync { videoStreaming.play(this@ICatchFilePlayer.curVideoFile, false, true) }
                    if (!playRet) {
                        Log.e(TAG, "failed to startPlaybackStream")
                        return@launch
                    }
                    // These flags are set only after a successful start, which opens the cache
                    // handlers and seek-bar updates to this stream.
                    videoPbMode = VideoPbMode.MODE_VIDEO_PLAY
                    cacheFlag = true
                    waitForCaching = true
                    needUpdateSeekBar = true
                    val tempDuration = safeAsyncInt { panoramaVideoPlayback.length }
                    withContext(Dispatchers.Main){
                        videoDuration = tempDuration.toLong()
                        // Integer division drops the remainder, so a length of 12345 passes 123 to
                        // the formatter.
                        timeDuration = ConvertTools.secondsToMinuteOrHours(tempDuration/100)
                        Log.i(TAG, "has start the GetVideoFrameThread() to get play video | videoDuration:$videoDuration | timeDuration:${timeDuration}")
                    }
                } catch (e: IchGLFormatNotSupportedException) {
                    e.printStackTrace()
                    Log.e(TAG, "failed to startPlaybackStream:${e} -- > video_format_not_support")
                   withContext(Dispatchers.Main){
                   }

                }
            }

        } else if (videoPbMode == VideoPbMode.MODE_VIDEO_PAUSE) {
            // Resume and pause change the mode only when the SDK call reports success. A failed
            // call keeps the current state, so the next play tries the same action again.
            resumeVideoPb()
        } else if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY) {
            pauseVideoPb()
        }
    }
    private fun resumeVideoPb() {
        Log.i(TAG, "mode == MODE_VIDEO_PAUSE")
        scope.launch {
            val ret = safeAsync { panoramaVideoPlayback.resumePlayback() }
            if (!ret) {
                Log.i(TAG, "failed to resumePlayback")
            } else {
                videoPbMode = VideoPbMode.MODE_VIDEO_PLAY
            }
        }
    }

    private fun pauseVideoPb() {
        Log.i(TAG, "begin pause the playing")
        scope.launch {
            val ret = safeAsync(){  panoramaVideoPlayback.pausePlayback() }
            if (!ret) {
                Log.i(TAG, "failed to pausePlayback")
            } else {
                videoPbMode =VideoPbMode.MODE_VIDEO_PAUSE
            }
        }
    }

    /**
     * 销毁视频相关资源
     */
    private fun destroyVideo(iCatchSphereType: Int) {
        // Teardown runs in this order: listeners are removed, then the surface for the given
        // sphere type is removed, then the stream is stopped and released.
        scope.launch {
            removeEventListener()
            videoStreaming.removeSurface(iCatchSphereType)
            videoStreaming.stop()
            videoStreaming.release()
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Routes uncaught exceptions from coroutines launched in scope to onError, which prints and
     * logs them.
     */
    private val errorHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            onError(exception)
        }
    }
    private val job = SupervisorJob()
    /**
     * SupervisorJob keeps one failed coroutine from cancelling its siblings. The scope is created
     * on first use.
     */
    private val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Main + job + errorHandler) }

    private fun onError(throwable: Throwable) {
        throwable.printStackTrace()
        Log.e(TAG, "ViewModel onError message:${throwable.message}\nthrowable:${throwable}")
    }
}
