/*
 * Hosts one camera live-preview player and picks its type from the chip. setChip builds the player
 * and puts its view in this layout. Its play, stop and release are driven by the host's lifecycle
 * when the context is a LifecycleOwner, or by the public methods. Until setChip is called, every
 * call is a no-op.
 */
package com.obtafen.actioncamera.compat.ui.camera.control.widget

import android.annotation.SuppressLint
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.obtafen.coreManager.Chip

/**
 * 抽象LiveStreamPlayer的唯一入口
 */
@SuppressLint("RestrictedApi")
class CompatLivePreviewPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setChip runs; a later setChip replaces it.
     */
    private var player: Player? = null

    init {
        //防止视频播放时屏幕自动黑掉
        keepScreenOn = true
        // If the context is not a LifecycleOwner, no observer is added and playback runs only
        // through play, stop and pause.
        val lifecycleOwner = context as? LifecycleOwner
        lifecycleOwner?.lifecycle?.addObserver(object : GenericLifecycleObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> player?.play()
                    Lifecycle.Event.ON_PAUSE -> player?.stop()
                    Lifecycle.Event.ON_DESTROY -> {
                        player?.onRelease()
                        // The observer unregisters itself on destroy, so it does not outlive the
                        // host.
                        source.lifecycle.removeObserver(this)
                    }
                    else -> {}
                }
            }
        })
    }

    fun setChip(chip: Chip) {
        player = buildPlayer(chip)
    }

    /**
     * For example, Chip.AllwV5 gives an AllwPlayer. Any chip other than Icatch and AllwV5 gives a
     * NormalPlayer. Earlier child views are removed first, so only the new player's view is shown.
     */
    private fun buildPlayer(chip: Chip): Player =
        when (chip) {
            Chip.Icatch -> ICatchPreviewPlayer(context)
            Chip.AllwV5 -> AllwPlayer(context)
            else -> NormalPlayer(context)
        }.also {
            removeAllViews()
            addView(it.view)
        }

    fun setVideoSource(url: String) {
        player?.setVideoUrl(url)
    }

    /**
     * Only NormalPlayer overrides resume2; for other players this does nothing.
     */
    fun resume() {
        player?.resume2()
    }

    /**
     * Pausing calls stop, not pause2, so it behaves the same as stop.
     */
    fun pause() {
        player?.stop()
    }

    fun stop() {
        player?.stop()
    }

    fun play() {
        player?.play()
    }

    interface Player {

        fun setVideoUrl(url: String)

        val view: View

        fun play()

        fun stop()

        fun onRelease()

        /**
         * Default no-ops, so players that need no resume or pause handling can skip these.
         */
        fun resume2() {
        }

        fun pause2() {
        }
    }
}
