/*
 * Adapts ICatchPreViewSurfaceView to the AbsLivePlayer interface by delegating its view, bitmap
 * snapshot and player-event registration to that surface.
 */
package com.obtafen.icatch.player

import android.content.Context
import android.graphics.Bitmap
import android.view.View

import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.obtafen.chipCorefactory.player.AbsLivePreviewSurface

class ICatchLivePreviewPlayer(context: Context) : AbsLivePlayer {
    override fun play() {

    }
    /**
     * Built once per player from the given context; getView returns this same instance on every
     * call.
     */
    private val player = ICatchPreViewSurfaceView(context)

    override fun setVideoUrl(url: String) {

    }

    override fun getView(): View {
        return player
    }

    override fun getBitmap(): Bitmap? {
        return player.getBitmap()
    }

    override fun addPlayerEvent(playerEvent: AbsLivePreviewSurface.PlayerEvent) {
        player.addPlayerEvent(playerEvent)
    }

    override fun stop() {

    }

    override fun pause() {

    }

    override fun resume() {

    }

    override fun onRelease() {
    }
}
