/*
 * Drives a live camera preview onto this view's surface through a PanoramaPreviewPlayback built on
 * ICatchCore.previewClient. Surface callbacks manage the render target: creation enables
 * rendering, a size change sets the viewport, and destruction releases it. Lifecycle hooks,
 * mode-change events and record events call start, stop and refreshStream. start runs the blocking
 * playback start in an IO coroutine and reports loading, success or failure through
 * DeviceSystemEventMonitorDispatcherCenter and playerEvent. The shared flags isStreamReady,
 * invokingStart, invokingStop and invokingRelease decide whether a call does work or returns at
 * once, so callers that cancel previewJob must also clear invokingStart themselves.
 */
package com.obtafen.icatch.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder

import com.obtafen.chipCorefactory.DeviceSystemEventMonitorDispatcherCenter
import com.obtafen.chipCorefactory.logTime
import com.obtafen.chipCorefactory.player.AbsLivePreviewSurface
import com.obtafen.icatch.ModeChangeMonitor
import com.obtafen.icatch.RecordActionMonitor
import com.obtafen.icatch.compoment.ICatchPreview
import com.obtafen.icatch.compoment.ICatchSyncData
import com.obtafen.icatch.core.ICatchCore
import com.icatch.mobilecam.DataConvert.StreamInfoConvert
import com.icatch.mobilecam.SdkApi.PanoramaPreviewPlayback
import com.icatch.mobilecam.data.type.Tristate
import com.icatchtek.pancam.customer.exception.IchGLSurfaceNotSetException
import com.icatchtek.pancam.customer.surface.ICatchSurfaceContext
import com.icatchtek.reliant.customer.type.ICatchH264StreamParam
import com.icatchtek.reliant.customer.type.ICatchJPEGStreamParam
import com.icatchtek.reliant.customer.type.ICatchStreamParam

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ICatchPreViewSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsLivePreviewSurface(context, attrs, defStyleAttr) {
    private val TAG = "ICatchPreViewSurfaceView"
    private var iCatchSurfaceContext: ICatchSurfaceContext? = null
    /**
     * A single playback object, created at construction and reused for every start/stop cycle of
     * this view.
     */
    private var previewPlayback = PanoramaPreviewPlayback(ICatchCore.previewClient)
    /**
     * True only after previewPlayback.start returned Tristate.NORMAL; stop and refreshStream set
     * it false before tearing down, and start returns early while it is true.
     */
    private var isStreamReady = false
    private var isInited = false

    /**
     * Set by release's finally block and only read in the onLifeResume log line.
     */
    private var isReleaseBySurfaceView = false

    /**
     * Each guard is set on entry to its method and cleared when the work ends; a call made while
     * the guard is set returns with no effect.
     */
    var invokingStart = false //是否在调用中
    var invokingStop = false //是否在调用中
    var invokingRelease = false //是否在调用中

    init {
        ICatchSyncData.instance.addModeChangeMonitor(object : ModeChangeMonitor {
            override fun startingChange(workModeValue: String) {
                Log.i(TAG, "Preview--> observer startingChange 正在切换模式 调用 stop")
                previewJob?.cancel()
                // A cancelled start job rethrows CancellationException and never clears
                // invokingStart, so it is cleared here; otherwise the start() in finishChange
                // would be dropped.
                invokingStart = false
                stop()
            }

            override fun finishChange(workModeValue: String, success: Boolean) {
                Log.i(TAG, "Preview--> observer finishChange  切换模式完成need start")
                start()
            }
        }) // 注册模式切换监听
        //startRecode start  stopRecode finish
        ICatchPreview.addRecordActionMonitor(object : RecordActionMonitor{
            override fun startRecordingEvent() {
                refreshStream()
            }

            override fun finishRecordingEvent() {
                refreshStream()
            }

        })
        isInited = true
    }

    override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Log.i(TAG, "Preview--> onSurfaceChanged")
        setDrawingArea(width, height)
    }

    override fun onSurfaceDestroyed(holder: SurfaceHolder) {
        Log.i(TAG, "Preview--> onSurfaceDestroyed --> release")
        release()
    }

    override fun onSurfaceCreated(holder: SurfaceHolder) {
        Log.i(TAG, "Preview--> onSurfaceCreated")
        iCatchSurfaceContext = ICatchSurfaceContext(holder.surface)
        // If enabling the common render fails, it is tried once more after one second in
        // coroutineScope.
        if (!previewPlayback.enableCommonRender(iCatchSurfaceContext)) {
            coroutineScope.launch {
                delay(1000L)
                previewPlayback.enableCommonRender(iCatchSurfaceContext)
            }
        }
    }

    override fun onLifeResume() {
        Log.i(
            TAG,
            "Preview--> onLifeResume,恢复凌阳实时预览 isInited = $isInited isReleaseBySurfaceView=$isReleaseBySurfaceView"
        )
        start()
    }

    override fun onLifePause() {
        Log.i(TAG, "Preview--> onLifePause,停止凌阳播放器实时预览，调用stop")
        previewJob?.cancel()
        invokingStart = false
        stop()
    }

    override fun onLifeDestroy() {
        Log.i(TAG, "Preview--> onLifeDestroy")
        ICatchSyncData.instance.removeModeChangeMonitor()
        ICatchPreview.removeRecordActionMonitor()
        // Pending handler posts are removed and the scope is cancelled, so no queued stop callback
        // or later launched job runs after destruction.
        handler.removeCallbacksAndMessages(null)
        previewJob?.cancel()
        coroutineScope.cancel()
    }

    /**
     * 录像开始结束 刷新流
     */
    private fun refreshStream() {
        // Only acts while a stream is playing. isStreamReady is cleared first so the trailing
        // start() passes its own check. This path bypasses stop(), so invokingStop is left
        // untouched.
        if (isStreamReady) {
            isStreamReady = false
            coroutineScope.launch(Dispatchers.IO) {
                previewJob?.cancel()
                previewPlayback.stop()
                handler.post {
                    playerEvent?.onPreviewStop()
                }
                start()
            }
        }
    }

    private fun setDrawingArea(width: Int, height: Int) {
        Log.i(
            TAG,
            "Preview--> onSurfaceChanged --> setDrawingArea:" +
                    "width:$width | height:$height" +
                    " | previewPlayback: $previewPlayback | iCatchSurfaceContext:| $iCatchSurfaceContext"
        )
        try {
            // The viewport always covers the whole surface from the origin; nothing happens while
            // the surface context is null.
            iCatchSurfaceContext?.setViewPort(0, 0, width, height)
        } catch (e: IchGLSurfaceNotSetException) {
            e.printStackTrace()
            Log.i(TAG, "Preview--> setDrawingArea IchGLSurfaceNotSetException:$e")
        }
    }

    @Synchronized
    fun start() {
        if (invokingStart) {
            return
        }
        invokingStart = true
        Log.i(TAG, "Preview--> start begain -- 开始播放 :$isStreamReady ,$previewPlayback")
        // A stream that is already playing makes start a no-op, but the guard must be released
        // before returning.
        if (isStreamReady) {
            invokingStart = false
            return
        }
        try {
            // The @Synchronized lock only covers launching this job. invokingStart stays true
            // until the job reaches its last line or fails, so start() calls made while the stream
            // is loading are dropped. The catch below only sees failures from launch itself; errors
            // thrown inside the job are handled by the job's own catch.
            previewJob = coroutineScope.launch(Dispatchers.IO) {
                try {
                    withContext(Dispatchers.Main) {
                        //等待流
                        DeviceSystemEventMonitorDispatcherCenter.dispatchPreviewStreamLoading()
                    }
                    // The stream parameters are read on every attempt, so a retry picks up a
                    // changed stream description.
                    val streamParam = getStreamParam()
                    delay(300)
                    logTime("previewPlayback.start()---start--play")
                    val result = previewPlayback.start(streamParam, false)
                    // The job was cancelled during the blocking start. A stream that did start is
                    // stopped so nothing keeps playing, isStreamReady stays false, and
                    // invokingStart is left for the canceller to clear.
                    if (!isActive) {
                        if (result == Tristate.NORMAL) {
                            previewPlayback.stop()
                        }
                        return@launch
                    }
                    // Failure path: stop() finds isStreamReady false and only resets its guard.
                    // After 1.2 s a new start launches a fresh job into previewJob, so this
                    // repeats until a start succeeds or the job is cancelled.
                    if (result != Tristate.NORMAL) {
                        Log.e(TAG,"Preview-->retValue != Tristate.NORMAL,预览error")
                        stop()
                        delay(1200)
                        // retry needs the guard released, otherwise start() returns at once
                        invokingStart = false
                        start()
                        return@launch
                    }
                    // Always true here, since every non-NORMAL result returned above.
                    isStreamReady = result == Tristate.NORMAL
                    if (isStreamReady) {
                        logTime("previewPlayback.start()---end----play")
                    }
                    Log.i(TAG, "Preview--> start end :code=$result , ${result == Tristate.NORMAL} , $isStreamReady")
                    // onPreviewPlay is invoked on the IO thread, whereas onPreviewStop is posted
                    // to the handler.
                    playerEvent?.onPreviewPlay()
                    withContext(Dispatchers.Main) {
                        DeviceSystemEventMonitorDispatcherCenter.dispatchPreviewStreamSuccess()
                    }
                    invokingStart = false
                } catch (e: Exception) {
                    // Cancellation is rethrown so the coroutine ends as cancelled, not as a
                    // preview error.
                    if (e is CancellationException) throw e
                    e.printStackTrace()
                    Log.i(TAG, "Preview--> start error :error:$e")
                    playerEvent?.onPreviewError()
                    // Unlike a non-NORMAL result, a thrown exception only reports failure on the
                    // main looper and does not retry.
                    Handler(Looper.getMainLooper()).post {
                        DeviceSystemEventMonitorDispatcherCenter.dispatchPreviewStreamFailed()
                    }
                    invokingStart = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i(TAG, "Preview--> start error :error:$e")
            playerEvent?.onPreviewError()
            Handler(Looper.getMainLooper()).post {
                DeviceSystemEventMonitorDispatcherCenter.dispatchPreviewStreamFailed()
            }
            invokingStart = false
        }
    }

    @Synchronized
    fun stop() {
        if (invokingStop) {
            return
        }
        invokingStop = true
        Log.i(TAG, "Preview--> stop")
        // isStreamReady is cleared synchronously, but invokingStop stays set until the IO job has
        // stopped playback, so further stop calls during teardown are dropped.
        if (isStreamReady) {
            isStreamReady = false
            coroutineScope.launch(Dispatchers.IO) {
                // The pending start job is cancelled before stopping, so its cancellation check
                // stops any stream it manages to start.
                previewJob?.cancel()
                previewPlayback.stop()
                handler.post {
                    playerEvent?.onPreviewStop()
                }
                invokingStop = false
            }
        } else {
            invokingStop = false
        }
    }

    fun release() {
        if (invokingRelease) {
            return
        }
        invokingRelease = true
        try {
            // Detaches the current surface context from playback and drops the reference, so the
            // next onSurfaceCreated builds a new one.
            iCatchSurfaceContext?.let {
                previewPlayback.removeSurface(1, it)
                iCatchSurfaceContext = null
                Log.d(TAG, "Preview--> release")
            }
            invokingRelease = false
            Log.i(TAG,"Preview-->release()方法时调用 stop ")
            // Playback is stopped only after the surface has been removed.
            stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }finally {
            // Runs even when removeSurface or stop throws, so a failed release still leaves the
            // guard cleared.
            isReleaseBySurfaceView = true
            invokingRelease = false
        }
    }

    private fun getStreamParam(): ICatchStreamParam {
        val streamUrl = ICatchPreview.getPreviewStreamInfo()
        Log.d(TAG, "Preview--> getStreamParam streamUrl=[$streamUrl]")
        val streamInfo = StreamInfoConvert.convertToStreamInfoBean(streamUrl)
        Log.d(
            TAG,
            "Preview--> getStreamParam streamInfo =[$streamInfo]"
        )
        val iCatchStreamParam: ICatchStreamParam
        // Fallback: missing stream info, or a codec string other than exactly "MJPG" or "H264",
        // yields H.264 at 1920x960 and 30 fps with no bitrate argument. For example, info with
        // codec "MJPG", 1280x720 and 30 fps gives ICatchJPEGStreamParam(1280, 720, 30, bitrate).
        iCatchStreamParam = if (streamInfo == null) {
            ICatchH264StreamParam(1920, 960, 30)
        } else {
            if (streamInfo.mediaCodecType == "MJPG") {
                ICatchJPEGStreamParam(
                    streamInfo.width,
                    streamInfo.height,
                    streamInfo.fps,
                    streamInfo.bitrate
                )
            } else if (streamInfo.mediaCodecType == "H264") {

                ICatchH264StreamParam(
                    streamInfo.width,
                    streamInfo.height,
                    streamInfo.fps,
                    streamInfo.bitrate
                )
            } else {
                ICatchH264StreamParam(1920, 960, 30)
            }
        }
        Log.d(TAG, "Preview--> getStreamParam iCatchStreamParam =[$iCatchStreamParam]")
        return iCatchStreamParam
    }
}
