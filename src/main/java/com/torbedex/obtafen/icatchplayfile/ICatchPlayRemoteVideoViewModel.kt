/*
 * Drives remote playback of one video file stored on the camera and keeps a seek bar, time labels
 * and buttons on a VideoPbView in step with the stream. initPlayer must run first because it fills
 * the lateinit collaborators; play() then acts as a toggle over videoPbMode, which moves between
 * idle, play and pause. SDK events come in through the handler wired in initPlayer and feed cache
 * state, buffering percentage and presentation timestamps back into the view, while the seek bar
 * methods pause, seek and resume the same PanoramaVideoPlayback. Seek bar positions are counted in
 * hundredths of a second throughout, so seconds are multiplied or divided by 100 wherever they
 * cross into the SDK or the time labels. Blocking SDK calls run in coroutines from getScope(), and
 * many view updates are switched to Dispatchers.Main.
 */
package com.torbedex.obtafen.icatchplayfile

import android.app.Activity
import android.content.Context
import android.os.Message
import android.util.Log
import android.view.SurfaceHolder
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.solvafen.core.base.CameraDataStoreTaskViewModelProxy
import com.obtafen.chipCorefactory.logTime
import com.obtafen.chipCorefactory.safeAsyncInt
import com.obtafen.frame.safeAsync
import com.obtafen.icatch.compoment.ICatchPreview
import com.obtafen.icatch.compoment.ICatchSyncData
import com.obtafen.icatch.core.ICatchCore
import com.obtafen.icatch.player.VideoPbView
import com.obtafen.icatch.player.VideoPlayRemoteSDKEventHandler
import com.icatch.mobilecam.Function.SDKEvent
import com.icatch.mobilecam.Function.streaming.VideoStreaming
import com.icatch.mobilecam.SdkApi.FileOperation
import com.icatch.mobilecam.SdkApi.PanoramaVideoPlayback
import com.icatch.mobilecam.data.Mode.VideoPbMode
import com.icatch.mobilecam.utils.ConvertTools
import com.icatchtek.pancam.customer.exception.IchGLFormatNotSupportedException
import com.icatchtek.reliant.customer.type.ICatchFile
import com.landerex.actioncamera.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the playback state for one screen; the constructor only passes the lifecycle owner and
 * context on to the proxy base class.
 */
class ICatchPlayRemoteVideoViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    CameraDataStoreTaskViewModelProxy(lifecycleOwner, context) {
    lateinit var curVideoFile: ICatchFile // 当前播放的视频文件
    lateinit var videoPbView: VideoPbView // 视频播放界面
    /**
     * Kept in hundredths of a second, the seek bar's unit; set when a drag starts and replaced by
     * the clamped target when the drag ends.
     */
    private var lastSeekBarPosition = 0 // 上次的回放进度
    /**
     * Taken from panoramaVideoPlayback.length after a successful start and used as the seek bar
     * maximum, so it uses the same hundredths unit; it stays 0 until then, and setTimeLapsedValue
     * treats 0 as unknown.
     */
    private var videoDuration = 0 // 视频总时长
    private var waitForCaching = false // 是否正在等待缓冲的标志
    lateinit var fileOperation: FileOperation
    lateinit var panoramaVideoPlayback: PanoramaVideoPlayback
    lateinit var sdkEvent: SDKEvent
    lateinit var activity: Activity
    private val enableRender = true
    lateinit var videoStreaming: VideoStreaming
    /**
     * Gates both cache event handlers: it is set on a successful start and cleared when the SDK
     * reports playback closed, so cache events that arrive after the close change nothing.
     */
    private var cacheFlag = false
    /**
     * State behind the play button toggle; it is changed by play(), the pause and resume paths,
     * the seek bar methods and the close and stop paths.
     */
    private var videoPbMode = VideoPbMode.MODE_VIDEO_IDLE
    /**
     * When false, timestamp updates leave the seek bar alone so they do not fight a user's drag;
     * it is cleared when a drag starts and set again after the seek, on a successful start and
     * when caching finishes.
     */
    private var NEED_UPDATE_SEEKBAR = true
     private var currentTime = -1.0


    /**
     * Must be called before any other method, because every lateinit field used elsewhere is
     * assigned here, and the SDK event handler receives the four private event methods as
     * callbacks. The shown name is the text after the last '/', so "/DCIM/clip.MP4" gives
     * "clip.MP4"; a name without '/' gives lastIndexOf -1 and is shown whole.
     */
    fun initPlayer(activity: Activity, curVideoFile: ICatchFile, videoPbView: VideoPbView) {
        this.activity = activity
        this.videoPbView = videoPbView
        fileOperation = ICatchCore.fileOperation
        panoramaVideoPlayback = ICatchCore.panoramaVideoPlayback
        videoStreaming = VideoStreaming(panoramaVideoPlayback)
        sdkEvent = SDKEvent(
            VideoPlayRemoteSDKEventHandler(
                this::eventCacheStateChanged,
                this::eventCacheProgressNotify,
                this::eventVideoPlayPts,
                this::eventVideoPlayClosed
            )
        )
        this.curVideoFile = curVideoFile
        val videoName =
            this.curVideoFile.fileName.substring(this.curVideoFile.fileName.lastIndexOf("/") + 1)
        this.videoPbView.setVideoNameTxv(videoName)

    }

    /**
     * Acts as a toggle: from idle it starts the stream, from pause it resumes and from play it
     * pauses, and any other mode does nothing. Listeners and the frame timestamp callback are
     * registered before the stream is opened.
     */
    fun play() {
        if (videoPbMode == VideoPbMode.MODE_VIDEO_IDLE) {
            Log.i(TAG, "start play video")
            addEventListener()
            videoStreaming.setFramePtsChangedListener {
                updatePbSeekbar(it)
            }
            showLoading()
            getScope().launch {
                try {
                    delay(200)
                    logTime("videoStreaming.play----start");
                    // Opens the stream for curVideoFile with two fixed flags; a false result
                    // reports failure to the view and leaves the mode idle, so the next play()
                    // starts over from the beginning.
                    val ret = safeAsync {
                        videoStreaming.play(
                            curVideoFile,
                            false,
                            true
                        )
                    }
                    dismissLoading()
                    if (!ret) {
                        Log.e(TAG, "failed to startPlaybackStream")
                        videoPbView.playFailed()
                    } else {
                        videoPbMode = VideoPbMode.MODE_VIDEO_PLAY
                        cacheFlag = true
                        waitForCaching = true
                        NEED_UPDATE_SEEKBAR = true
                        // The length comes back in hundredths of a second: 12345 is shown as 123
                        // seconds and becomes the seek bar maximum unchanged.
                        val tempDuration =
                            safeAsyncInt { panoramaVideoPlayback.length }
                        withContext(Dispatchers.Main) {
                            videoPbView.showLoadingCircle(true)
                            Log.i(
                                TAG,
                                "seekBar.getProgress() =" + videoPbView.getSeekBarProgress()
                            );
                            videoDuration = tempDuration;
                            Log.i(TAG, "end getLength = " + tempDuration);
                            videoPbView.setPlayBtnSrc(R.drawable.ic_pause_white_36dp);
                            videoPbView.setSeekbarEnabled(true);
                            videoPbView.setTimeLapsedValue("00:00");
                            videoPbView.setTimeDurationValue(
                                ConvertTools.secondsToMinuteOrHours(tempDuration / 100)
                            );
                            videoPbView.setSeekBarMaxValue(tempDuration);
                            videoPbView.setDownloadBtnEnabled(false);
                            logTime("videoStreaming.play----end----")
                            Log.i(TAG, "has start the GetVideoFrameThread() to get play video");
                        }

                    }

                } catch (e: IchGLFormatNotSupportedException) {
                    // Only an unsupported format is caught here; the view is told on the main
                    // thread and the mode stays idle.
                    e.printStackTrace();
                    Log.e(
                        TAG,
                        "failed to startPlaybackStream:" + e + " -- > video_format_not_support"
                    );
                    withContext(Dispatchers.Main) {
                        videoPbView.videoFormatNotSupport();
                    }
                }
            }


        } else
            if (videoPbMode == VideoPbMode.MODE_VIDEO_PAUSE) { //resume VideoPb
                resumeVideoPb()
            } else if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY) {
                pauseVideoPb()
            }


    }


    /**
     * The mode goes back to play only after the SDK confirms the resume; on failure it stays
     * pause, so the next play() tries to resume again.
     */
    private fun resumeVideoPb() {
        Log.i(TAG, "mode == MODE_VIDEO_PAUSE")
        showLoading()
        getScope().launch {
            val isSuccess = safeAsync { panoramaVideoPlayback.resumePlayback() }
            dismissLoading()
            if (!isSuccess) {
                Log.i(TAG, "failed to resumePlayback")
            } else {
                videoPbView.setPlayBtnSrc(R.drawable.ic_pause_white_36dp)
                videoPbMode = VideoPbMode.MODE_VIDEO_PLAY
                videoPbView.setDownloadBtnEnabled(false)
            }
        }
    }

    /**
     * After a confirmed pause the download button is enabled; the play, resume and seek paths
     * disable it again.
     */
    private fun pauseVideoPb() {
        Log.i(TAG, "begin pause the playing")
        showLoading()
        getScope().launch {
            val isSuccess = safeAsync { panoramaVideoPlayback.pausePlayback() }
            dismissLoading()
            if (!isSuccess) {
                Log.i(TAG, "failed to pausePlayback")
            } else {
                videoPbView.setPlayBtnSrc(R.drawable.ic_play_arrow_white_36dp)
                videoPbMode = VideoPbMode.MODE_VIDEO_PAUSE
                videoPbView.showLoadingCircle(false)
                videoPbView.setDownloadBtnEnabled(true)
            }
        }
    }

    /**
     * Runs when a drag ends, after seekBarOnStartTrackingTouch has paused playback. The target is
     * clamped to at most 100 units before the end: with duration 12345 and progress 12300 the gap
     * is 45, so the position becomes 12245 and the seek goes to 122.45 s, and because the gap is
     * under 500 the seek bar is disabled too. Both outcomes resume playback and restore play mode
     * with seek bar updates on; only success sets the pause icon and the spinner.
     */
    fun seekBarOnStopTrackingTouch() {
        Log.d(
            TAG,
            "seekBarOnStopTrackingTouch lastSeekBarPosition=" + lastSeekBarPosition + " videoDuration=" + videoDuration
        )

        val progress = videoPbView.getSeekBarProgress()
        if (videoDuration - progress < 500) {
            videoPbView.setSeekbarEnabled(false);
        }

        // 跳转位置至少保持在视频结束前一秒
        if (videoDuration - progress < 100) {
            lastSeekBarPosition = videoDuration - 100
            videoPbView.setSeekBarProgress(lastSeekBarPosition);
        } else {
            lastSeekBarPosition = progress
        }

        videoPbView.setTimeLapsedValue(
            ConvertTools.secondsToMinuteOrHours(
                lastSeekBarPosition / 100
            )
        )
        showLoading()
        getScope().launch(Dispatchers.IO) {
            // The SDK seeks in seconds, hence the division by 100.0; this runs on Dispatchers.IO.
            val isSeekSuccess = panoramaVideoPlayback.videoSeek(lastSeekBarPosition / 100.0)
            if (isSeekSuccess) {
                delay(200)
                panoramaVideoPlayback.resumePlayback()
                withContext(Dispatchers.Main) {
                    dismissLoading()
                    videoPbView.setPlayBtnSrc(R.drawable.ic_pause_white_36dp)
                    videoPbView.setDownloadBtnEnabled(false);
                    videoPbView.showLoadingCircle(true);
                }
                videoPbMode = VideoPbMode.MODE_VIDEO_PLAY
                NEED_UPDATE_SEEKBAR = true
            } else {
                panoramaVideoPlayback.resumePlayback()
                withContext(Dispatchers.Main) {
                    dismissLoading()
                    videoPbView.setSeekBarProgress(lastSeekBarPosition)
                }
                videoPbMode = VideoPbMode.MODE_VIDEO_PLAY
                NEED_UPDATE_SEEKBAR = true
            }
        }
    }

    /**
     * Stops timestamp updates from moving the thumb, records the starting position and pauses the
     * SDK directly on the calling thread; pause mode also makes eventCacheProgressNotify ignore
     * buffering events while the drag lasts.
     */
    fun seekBarOnStartTrackingTouch() {
        NEED_UPDATE_SEEKBAR = false;
        lastSeekBarPosition = videoPbView.getSeekBarProgress();
        panoramaVideoPlayback.pausePlayback();
        videoPbView.showLoadingCircle(false);
        videoPbMode = VideoPbMode.MODE_VIDEO_PAUSE;
    }

    /**
     * Turns a seek bar value into a time label, so 6150 becomes 61 seconds. Within 500 units of a
     * known duration the seek bar is disabled, but only while automatic updates are on, which
     * leaves an ongoing drag untouched.
     */
    fun setTimeLapsedValue(progress: Int) {
        if (NEED_UPDATE_SEEKBAR) {
            if (videoDuration > 0 && videoDuration - progress < 500) {
                Log.i(TAG, "setTimeLapsedValue setSeekbarEnabled");
                videoPbView.setSeekbarEnabled(false);
            }
        }
        videoPbView.setTimeLapsedValue(ConvertTools.secondsToMinuteOrHours(progress / 100));
    }

    /**
     * Binds the surface to the stream with enableRender; the width and height branch, with its
     * 1080 by 1920 fallback for an unmeasured view, runs only when rendering is off.
     */
    fun initSurface(surfaceHolder: SurfaceHolder) {
        Log.i(TAG, "begin initSurface")
        videoStreaming.initSurface(enableRender, surfaceHolder, 0, 0)
        if (!enableRender) {
            var surfaceViewWidth = videoPbView.surfaceViewWidth
            var surfaceViewHeight = videoPbView.surfaceViewHeight
            Log.i(
                TAG, "SurfaceViewWidth=" + surfaceViewWidth + " SurfaceViewHeight="
                        + surfaceViewHeight
            )
            if (surfaceViewWidth <= 0 || surfaceViewHeight <= 0) {
                surfaceViewWidth = 1080
                surfaceViewHeight = 1920
            }
            videoStreaming.setViewParam(surfaceViewWidth, surfaceViewHeight)
        }
        Log.i(TAG, "end initSurface")
    }

    /**
     * Moving to the background stops the stream instead of pausing it, so coming back needs a
     * fresh play() from idle.
     */
    fun isAppBackground() {
        stopVideoStream()
    }

    /**
     * An arg1 of 1 turns the spinner on and sets waitForCaching; 2 turns it off, clears
     * waitForCaching and turns seek bar updates back on. Other values, and any event while
     * cacheFlag is false, are ignored.
     */
    private fun eventCacheStateChanged(msg: Message) {
        Log.i(
            TAG,
            "EVENT_CACHE_STATE_CHANGED ---------msg.arg1 = " + msg.arg1
        )
        if (!cacheFlag) {
            return
        }
        if (msg.arg1 == 1) {
            videoPbView.showLoadingCircle(true)
            waitForCaching = true
        } else if (msg.arg1 == 2) {
            videoPbView.showLoadingCircle(false)
            waitForCaching = false
            NEED_UPDATE_SEEKBAR = true
        }
    }

    /**
     * The message object must be a Double timestamp in seconds, the same value the frame callback
     * passes; any other type makes the cast throw.
     */
    private fun eventVideoPlayPts(msg: Message) {
        val temp = msg.obj as Double
        Log.i("SeekbarProgress", "EVENT_VIDEO_PLAY_PTS ---------temp = $temp")
        updatePbSeekbar(temp)
    }

    /**
     * arg1 is shown as the load percentage only while waitForCaching is set, and arg2 becomes the
     * secondary seek bar progress. Nothing happens in idle or pause mode or after a close.
     */
    private fun eventCacheProgressNotify(msg: Message) {
        Log.i(
            "SeekbarProgress",
            "receive EVENT_CACHE_PROGRESS_NOTIFY msg.arg1=${msg.arg1}" + "waitForCaching=" + waitForCaching
        )
        if (!cacheFlag) {
            return
        }
        if (videoPbMode == VideoPbMode.MODE_VIDEO_IDLE || videoPbMode == VideoPbMode.MODE_VIDEO_PAUSE) {
            return
        }
        if (waitForCaching) {
            videoPbView.setLoadPercent(msg.arg1)
        }
        videoPbView.setSeekBarSecondProgress(msg.arg2)
    }


    /**
     * Listeners are removed off the main thread first; the stop and the reset to idle then run on
     * the main thread only if playback was active, so a close after a user stop does nothing more.
     */
    private fun eventVideoPlayClosed(msg: Message) {
        Log.i(
            TAG,
            "receive EVENT_VIDEO_PLAY_CLOSED"
        )

        getScope().launch(Dispatchers.IO) {
            removeEventListener()
            withContext(Dispatchers.Main) {
                if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY || videoPbMode == VideoPbMode.MODE_VIDEO_PAUSE) {
                    cacheFlag = false
                    stopVideoStream()
                    videoPbMode = VideoPbMode.MODE_VIDEO_IDLE
                    videoPbView.setProgress(0F)
                }
            }

        }
    }


    /**
     * Moves the thumb only while playing and not dragging; pts 12.34 s becomes progress 1234, and
     * the view update is posted through getHandler().
     */
    private fun updatePbSeekbar(pts: Double) {
        if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY && NEED_UPDATE_SEEKBAR) {
            currentTime = pts
            val progress = (pts * 100).toInt()
            getHandler().post {
                Log.i(
                    "SeekbarProgress",
                    "updatePbSeekbar pts ：$pts | SeekbarProgress : $progress "
                )
                videoPbView.setSeekBarProgress(progress)
            }

        }
    }


    /**
     * Registers the same five panorama event ids that removeEventListener drops; the two lists
     * have to stay identical.
     */
    private fun addEventListener() {
        sdkEvent.addPanoramaEventListener(67)
        sdkEvent.addPanoramaEventListener(69)
        sdkEvent.addPanoramaEventListener(72)
        sdkEvent.addPanoramaEventListener(71)
        sdkEvent.addPanoramaEventListener(78)
    }

    private suspend fun removeEventListener() {
        sdkEvent.removePanoramaEventListener(67);
        sdkEvent.removePanoramaEventListener(69);
        sdkEvent.removePanoramaEventListener(72);
        sdkEvent.removePanoramaEventListener(71);
        sdkEvent.removePanoramaEventListener(78);
    }

    // Stops the video stream and resets the player UI to the idle state.
    fun stopVideoStream() {
        // Listener removal, the stop and the UI reset run in one coroutine, so the view is reset
        // only after videoStreaming.stop() returns, and the mode becomes idle last, which makes
        // the next play() start over.
        Log.i(TAG, "Begin stopVideoStream")
        getScope().launch {
            removeEventListener();
            videoStreaming.stop();
            withContext(Dispatchers.Main) {
                videoPbView.setTimeLapsedValue("00:00");
                videoPbView.setPlayBtnSrc(R.drawable.ic_play_arrow_white_36dp);
                videoPbView.setSeekBarProgress(0);
                videoPbView.setSeekBarSecondProgress(0);
                videoPbView.setTopBarVisibility(View.VISIBLE);
                videoPbView.setBottomBarVisibility(View.VISIBLE);
                videoPbView.showLoadingCircle(false);
                videoPbView.setSeekbarEnabled(false);

                videoPbMode = VideoPbMode.MODE_VIDEO_IDLE;
                videoPbView.setDownloadBtnEnabled(true);

                Log.i(TAG, "End stopVideoStream");
            }
        }

    }

    /**
     * Tears down in this order: listeners first, then the surface for the given sphere type, then
     * the stream is stopped and released.
     */
    fun destroyVideo(iCatchSphereType: Int) {
        getScope().launch {
            removeEventListener();
            videoStreaming.removeSurface(iCatchSphereType)
            videoStreaming.stop()
            videoStreaming.release()

        }
    }

    /**
     * Stops the stream on Dispatchers.IO, switches the camera back to its current main work mode
     * through ICatchPreview, and only then finishes the activity after a 100 ms pause; the result
     * of the mode change is only logged, so the activity closes even if the change fails.
     */
    fun back() {
        showLoading()
        getScope().launch(Dispatchers.IO) {
            removeEventListener()
            videoStreaming.stop()
            //重置Video模式为预览模式
            val changeRet = ICatchPreview
                .changeToPreviewMode(ICatchSyncData.instance.curAliveMainWorkmodeValue);
            Log.i("ICatch", "Preview-->修正为预览模式，确保处于预览模式 - 解决在用户进入相册在线预览时，再次回到拍照录像界面发生失败:changeRet$changeRet")

            withContext(Dispatchers.Main) {
                dismissLoading()
                delay(100);
                activity.finish()
            }

        }
    }

    /**
     * Swaps the top and bottom bars for the settings layout and back again.
     */
    fun showMoreSettingLayout(isShowBar: Boolean) {
        if (isShowBar) {
            videoPbView.setBottomBarVisibility(View.GONE)
            videoPbView.setTopBarVisibility(View.GONE)
            videoPbView.setMoreSettingLayoutVisibility(View.VISIBLE)
        } else {
            videoPbView.setBottomBarVisibility(View.VISIBLE)
            videoPbView.setTopBarVisibility(View.VISIBLE)
            videoPbView.setMoreSettingLayoutVisibility(View.GONE)
        }
    }


    /**
     * Only pauses an active playback; no file is removed here.
     */
    fun delete() {
        if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY) {
            pauseVideoPb()
        }
    }

    /**
     * Passes the window size straight to the stream's drawing area.
     */
    fun setDrawingArea(windowW: Int, windowH: Int) {
        videoStreaming.setDrawingArea(windowW, windowH)
    }

    /**
     * Reads the surface view's current size and applies it to the stream again.
     */
    fun redrawSurface() {
        val surfaceViewWidth: Int = videoPbView.surfaceViewWidth
        val surfaceViewHeight = videoPbView.surfaceViewHeight
        videoStreaming.setViewParam(surfaceViewWidth, surfaceViewHeight)
        videoStreaming.setSurfaceViewArea()
    }

    /**
     * Bars hide only while playing, so a paused or idle player keeps its controls visible; showing
     * them always happens.
     */
    fun showBar(isShowBar: Boolean) {
        if (isShowBar) {
            if (videoPbMode == VideoPbMode.MODE_VIDEO_PLAY) {
                videoPbView.setBottomBarVisibility(View.GONE)
                videoPbView.setTopBarVisibility(View.GONE)
            }
        } else {
            videoPbView.setBottomBarVisibility(View.VISIBLE)
            videoPbView.setTopBarVisibility(View.VISIBLE)
        }
    }

    companion object {
        /**
         * Log tag taken from the class's simple name.
         */
        val TAG: String = ICatchPlayRemoteVideoViewModel::class.java.simpleName
    }
}
