/*
 * Shows the live camera preview through an RPVideoViewHelper hosted inside this RelativeLayout,
 * and drives the stream through the RPToolUtil singleton. play and resume lead to
 * startVideoStream, and stop leads to stopVideoStream, while pause, setVideoUrl, addPlayerEvent
 * and onRelease do nothing. Three flags track the stream. A start sets the started and starting
 * flags before it sends the request, the helper's videoViewShow callback clears starting, and stop
 * or videoViewEnd clears both. When RPToolUtil has no device, the request is logged and skipped
 * and the flags stay unchanged.
 */
package com.obtafen.allwinner.player

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.obtafen.chipCorefactory.player.AbsLivePreviewSurface
import com.rp.api.RPToolUtil
import com.rp.api.RPVideoViewHelper

class AllwLivePreviewPlayer @JvmOverloads constructor( context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): RelativeLayout(context, attrs, defStyleAttr),
    AbsLivePlayer ,
    RPVideoViewHelper.UNVideoViewListener {

    /**
     * The helper gets this view as its listener, so its show and end events arrive at the
     * callbacks below.
     */
    private val videoShowObject = RPVideoViewHelper(context, this)
    private var isStartVideoStream = false
    private var isStartingVideoStream = false
    private var isStopingVideoStream = true


    override fun play() {
        startVideoStream()
    }

    override fun pause() {
    }

    override fun stop() {
        stopVideoStream()
    }

    override fun resume() {
        startVideoStream()
    }

    override fun setVideoUrl(url: String) {

    }

    override fun getView(): View {
        return this
    }

    override fun addPlayerEvent(playerEvent: AbsLivePreviewSurface.PlayerEvent) {

    }

    override fun onRelease() {
    }

    override fun getBitmap(): Bitmap {
        // This returns a new blank bitmap the size of the view, not a frame of the video, and a
        // width or height of zero, as before layout, makes createBitmap throw
        // IllegalArgumentException.
        return Bitmap.createBitmap(this.width, this.height,
            Bitmap.Config.ARGB_8888);
    }

    private fun startVideoStream() {
        println("==============startVideoStream:"+isStartVideoStream+" , "+isStartingVideoStream+" , "+isStopingVideoStream)
        // A start goes out only when no stream is running or pending and the stopping flag is set,
        // so repeated play calls during startup are ignored.
        if (!isStartVideoStream && !isStartingVideoStream && isStopingVideoStream) {
            if (RPToolUtil.getInstance().device == null) {
                Log.e(SupportChip.AllWV5.toString(), "startVideoStream()---RPToolUtil.getInstance().device is null")
            } else {
                isStartingVideoStream = true
                isStartVideoStream = true
                RPToolUtil.getInstance().sendStartVideo(videoShowObject)
                println("==============startVideoStream")
            }
        }
    }

    private fun stopVideoStream() {
        // Nothing is sent unless a start was requested, so calling stop before play is a no-op.
        if (isStartVideoStream) {
            if (RPToolUtil.getInstance().device == null) {
                Log.e(SupportChip.AllWV5.toString(), "stopVideoStream()---RPToolUtil.getInstance().device is null")
            } else {
                isStopingVideoStream = true
                isStartVideoStream = false
                isStartingVideoStream = false
                RPToolUtil.getInstance().sendStopVideo()
                println("==============stopVideoStream")
            }
        }
    }

    override fun videoViewShow() {
        isStartVideoStream = true
        isStartingVideoStream = false
        println("==============videoViewShow")
    }

    override fun videoViewShowing() {
    }

    override fun videoViewShotCutEnd() {
    }

    override fun videoViewEnd() {
        isStartVideoStream = false
        isStartingVideoStream = false
        // The stream has ended, so the next play or resume can start it again.
        isStopingVideoStream = true
    }

}
