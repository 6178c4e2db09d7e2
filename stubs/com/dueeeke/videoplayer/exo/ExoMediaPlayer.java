/*
 * Stand-in for: the dueeeke video player library's ExoPlayer-backed player (plain stand-in, plays
 * nothing).
 */
package com.dueeeke.videoplayer.exo;

import android.content.Context;

import com.dueeeke.videoplayer.player.AbstractPlayer;

public class ExoMediaPlayer extends AbstractPlayer {
    protected final Context mAppContext;

    public ExoMediaPlayer(Context context) {
        mAppContext = context.getApplicationContext();
    }
}
