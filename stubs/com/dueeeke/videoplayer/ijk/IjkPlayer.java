/*
 * Stand-in for: the dueeeke video player library's ijkplayer-backed player, for the build/tests
 * (plain stand-in, decodes nothing).
 */
package com.dueeeke.videoplayer.ijk;

import android.content.Context;

import com.dueeeke.videoplayer.player.AbstractPlayer;

public class IjkPlayer extends AbstractPlayer {
    protected final Context mAppContext;

    public IjkPlayer(Context context) {
        mAppContext = context.getApplicationContext();
    }
}
