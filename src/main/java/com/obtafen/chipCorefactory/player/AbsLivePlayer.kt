/*
 * Sets out the playback contract for a live player: set a URL, control playback, expose a view or
 * bitmap, and register a PlayerEvent listener.
 */
package com.obtafen.chipCorefactory.player

import android.graphics.Bitmap
import android.view.View

interface AbsLivePlayer {
    /**
     * 设置URL
     */
    fun setVideoUrl(url: String)
    fun play()
    fun getView() :  View?
    fun getBitmap() :  Bitmap?
    fun pause()
    fun stop()
    fun resume()
    fun onRelease()
    fun addPlayerEvent(playerEvent: AbsLivePreviewSurface.PlayerEvent)
}
