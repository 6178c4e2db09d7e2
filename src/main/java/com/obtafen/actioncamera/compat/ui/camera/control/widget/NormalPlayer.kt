/*
 * Plays a stream URL through an IjkPlayer-backed VideoView that serves as the preview Player.
 * setVideoUrl stores the address, play starts it, and resume2 and pause2 restart or pause
 * playback.
 */
package com.obtafen.actioncamera.compat.ui.camera.control.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.dueeeke.videoplayer.ijk.IjkPlayer
import com.dueeeke.videoplayer.ijk.IjkPlayerFactory
import com.dueeeke.videoplayer.player.VideoView

class NormalPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : VideoView<IjkPlayer>(context, attrs, defStyleAttr), CompatLivePreviewPlayer.Player {

    init {
        //播放优化
        setEnableMediaCodec(false)
        setAutoRotate(false)
        //调整实例使用IjkPlayer
        setPlayerFactory(IjkPlayerFactory.create(context))
    }

    override fun setVideoUrl(url: String) {
        setUrl(url)
    }

    override fun play() {
        start()
    }

    override fun resume2() {
        // replay(true) restarts playback of the set URL, resetting its position.
        replay(true)
    }

    override fun pause2() {
        // Runs the interface's no-op default first, then pauses the video.
        super<CompatLivePreviewPlayer.Player>.pause2()
        pause()
    }

    override fun stop() {
        // stopPlayback ends playback, so a later play starts the URL again.
        stopPlayback()
    }

    override val view: View
        get() = this

    override fun onRelease() {
        this.release()
    }
}
