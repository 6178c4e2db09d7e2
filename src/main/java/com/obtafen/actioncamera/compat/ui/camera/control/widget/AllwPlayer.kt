/*
 * Shows the live preview of a camera reached through RPToolUtil, with RPVideoViewHelper drawing
 * the frames into this layout. play and stop send start and stop commands to the connected device.
 * Three flags track the stream across those calls and the helper's callbacks: videoViewShow marks
 * the stream as running and videoViewEnd marks it as ended. The flags keep repeated play calls
 * from sending a second start while a stream is running or starting. A stop is sent only after a
 * start.
 */
package com.obtafen.actioncamera.compat.ui.camera.control.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.rp.api.RPToolUtil
import com.rp.api.RPVideoViewHelper

class AllwPlayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), CompatLivePreviewPlayer.Player,
    RPVideoViewHelper.UNVideoViewListener {

    /**
     * Set from the moment a start is sent until a stop is sent or the helper reports the end.
     */
    private var isStartVideoStream = false
    /**
     * True between sending the start command and the helper's videoViewShow callback.
     */
    private var isStartingVideoStream = false
    private val videoShowObject = RPVideoViewHelper(context, this)
    private var isStopingVideoStream = true

    /**
     * The URL is ignored, because the stream comes from the device that RPToolUtil holds.
     */
    override fun setVideoUrl(url: String) {}
    override fun play() {
        startVideoStream()
    }

    override fun stop() {
        stopVideoStream()
    }

    override val view: View
        get() = this@AllwPlayer

    override fun onRelease() {

    }

    private fun startVideoStream() {
        println("==============startVideoStream:" + isStartVideoStream + " , " + isStartingVideoStream + " , " + isStopingVideoStream)
        // Starts only when nothing is running or starting, a device is connected and
        // isStopingVideoStream is true; stopVideoStream and videoViewEnd set that flag.
        if (isStartVideoStream || isStartingVideoStream || !isStopingVideoStream || RPToolUtil.getInstance().device == null) {
            return
        }
        // Both flags are set before the command is sent, so a second play while the stream starts
        // returns early.
        isStartingVideoStream = true
        isStartVideoStream = true

        RPToolUtil.getInstance().sendStartVideo(videoShowObject)
        println("==============startVideoStream")
    }

    private fun stopVideoStream() {
        // Without a started stream or a connected device this returns without sending anything.
        if (!isStartVideoStream || RPToolUtil.getInstance().device == null) {
            return
        }
        isStopingVideoStream = true
        isStartVideoStream = false
        isStartingVideoStream = false

        RPToolUtil.getInstance().sendStopVideo()
        println("==============stopVideoStream")
    }

    /**
     * Called by the helper once frames are showing, which ends the starting phase.
     */
    override fun videoViewShow() {
        isStartVideoStream = true
        isStartingVideoStream = false
        println("==============videoViewShow")
    }

    override fun videoViewShowing() {
    }

    /**
     * After this, play() may start the stream again.
     */
    override fun videoViewEnd() {
        isStartVideoStream = false
        isStopingVideoStream = true
        println("==============videoViewEnd")
    }

    override fun videoViewShotCutEnd() {
    }
}
