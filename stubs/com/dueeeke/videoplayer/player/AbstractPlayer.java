/*
 * Stand-in for: the dueeeke video player library (a customised build no registry serves). A plain
 * stand-in: no video is decoded or drawn here. Only what the camera core names is declared.
 */
package com.dueeeke.videoplayer.player;

/** Base of the players a VideoView drives. */
public abstract class AbstractPlayer {

    /** Player callbacks. */
    public interface PlayerEventListener {
        void onError();

        void onCompletion();

        void onInfo(int what, int extra);

        void onPrepared();

        void onVideoSizeChanged(int width, int height);
    }

    protected PlayerEventListener mPlayerEventListener;

    public void setPlayerEventListener(PlayerEventListener playerEventListener) {
        this.mPlayerEventListener = playerEventListener;
    }
}
