/*
 * Adapts an IcatchPreViewSurfaceView to the preview Player, passing play, stop and release
 * straight to the surface view. setVideoUrl does nothing.
 */
package com.obtafen.actioncamera.compat.ui.camera.control.widget

import android.content.Context
import android.view.View

import m.mifan.acase.icatch.IcatchPreViewSurfaceView

class ICatchPreviewPlayer(
    context: Context
) : CompatLivePreviewPlayer.Player {

    private val player: IcatchPreViewSurfaceView = IcatchPreViewSurfaceView(context)

    override val view: View
        get() = player

    override fun setVideoUrl(url: String) {
    }

    override fun play() {
        player.start()
    }

    override fun stop() {
        player.stop()
    }

    override fun onRelease() {
        player.release()
    }
}
