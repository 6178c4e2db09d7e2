/*
 * Supplies the video player library with ICatchFilePlayer instances, a new one for each
 * createPlayer call, each built with the caller's context.
 */
package com.obtafen.icatch.player

import android.content.Context

import com.dueeeke.videoplayer.player.PlayerFactory

class ICatchMediaPlayerFactory : PlayerFactory<ICatchFilePlayer>() {

    fun create(): ICatchMediaPlayerFactory {
        return ICatchMediaPlayerFactory()
    }

    override fun createPlayer(context: Context): ICatchFilePlayer {
        return ICatchFilePlayer(context)
    }
}
