/*
 * Stand-in for: the dueeeke video player library's older state listener (a customised build no
 * registry serves), for the build/tests. Same two calls as VideoView.OnStateChangeListener.
 */
package com.dueeeke.videoplayer.listener;

public interface OnVideoViewStateChangeListener {
    /** Normal / full-screen / tiny-window state of the view. */
    void onPlayerStateChanged(int playerState);

    /** Play state: VideoView.STATE_* (2 = prepared, 3 = playing, ...). */
    void onPlayStateChanged(int playState);
}
