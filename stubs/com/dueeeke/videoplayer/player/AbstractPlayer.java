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

    /** The members a concrete player overrides (called by the VideoView that drives it); here they draw nothing. */
    public void initPlayer() {
    }

    public void setDataSource(android.content.res.AssetFileDescriptor fd) {
    }

    /** The customised build's data source: the file's origin and description in one call. */
    public void setPlayDataSourceParams(boolean isLocal, android.net.Uri uri, String url, String fileId, int type,
                                                 String name, long createDate, long size, long durationTime,
                                                 java.util.Map<String, String> headers) {
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void prepareAsync() {
    }

    public void reset() {
    }

    public boolean isPlaying() {
        return false;
    }

    public void seekTo(long time) {
    }

    public void release() {
    }

    public long getCurrentPosition() {
        return 0L;
    }

    public long getDuration() {
        return 0L;
    }

    public int getBufferedPercentage() {
        return 0;
    }

    public void setSurface(android.view.Surface surface) {
    }

    public void onLayoutChange() {
    }

    public void setDisplay(android.view.SurfaceHolder holder) {
    }

    public void surfaceCreated(android.view.SurfaceHolder holder) {
    }

    public void surfaceChanged(android.view.SurfaceHolder holder, int format, int width, int height) {
    }

    public void setVolume(float v1, float v2) {
    }

    public void setLooping(boolean isLooping) {
    }

    public void setOptions() {
    }

    public void setSpeed(float speed) {
    }

    public float getSpeed() {
        return 1f;
    }

    public long getTcpSpeed() {
        return 0L;
    }
}
