/*
 * Stand-in for: the dueeeke video player library's OnVideoViewStateChangeListener (a customised
 * build no registry serves), for the build/tests. Told of the VideoView's player and play states.
 */
package com.dueeeke.videoplayer.listener;

public interface OnVideoViewStateChangeListener {
    void onPlayerStateChanged(int playerState);

    void onPlayStateChanged(int playState);
}
