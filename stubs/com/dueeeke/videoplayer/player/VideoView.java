/*
 * Stand-in for: the dueeeke video player library's VideoView (plain stand-in: an empty frame that
 * takes the shared config).
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.dueeeke.videocontroller.StandardVideoController;
import java.util.ArrayList;
import java.util.List;

public class VideoView<P extends AbstractPlayer> extends FrameLayout {
    protected final VideoViewConfig mConfig;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mConfig = VideoViewManager.getConfig();
    }

    // Player states, as the controller components see them. The stand-in decodes nothing: start()
    // goes preparing -> playing, pause()/resume() toggle, release() goes back to idle.
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    private final List<OnStateChangeListener> mStateChangeListeners = new ArrayList<>();
    private StandardVideoController mVideoController;
    private int mCurrentPlayState = STATE_IDLE;
    private boolean mIsFullScreen;
    private String mUrl;
    private Uri mUri;
    private String mName;
    private PlayerFactory<P> mPlayerFactory;
    private P mMediaPlayer;
    private boolean mEnableMediaCodec;
    private boolean mAutoRotate;
    private final List<com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener> mVideoViewStateListeners = new ArrayList<>();
    private final int[] mVideoSize = {0, 0};
    private int mScreenScale;
    private boolean mRtspOptions;

    /** The customised build's listener list; told of each play state like the state listeners. */
    public void addOnVideoViewStateChangeListener(com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener listener) {
        mVideoViewStateListeners.add(listener);
    }

    /** Width and height of the video the player reported; {0, 0} until then (the stand-in decodes nothing). */
    public int[] getVideoSize() {
        return mVideoSize;
    }

    /** Scale type of the picture (the app passes 1 for portrait, 5 for landscape). */
    public void setScreenScale(int screenScale) {
        mScreenScale = screenScale;
    }

    public int getScreenScale() {
        return mScreenScale;
    }

    /** The colour behind the picture. */
    public void setVideoViewBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    /** The customised build's RTSP options (low-latency live stream) for the player. */
    public void setSurportRtspOptions() {
        mRtspOptions = true;
    }

    public boolean isSurportRtspOptions() {
        return mRtspOptions;
    }

    /** Kept for the player built on start(); the stand-in decodes nothing either way. */
    public void setEnableMediaCodec(boolean enable) {
        mEnableMediaCodec = enable;
    }

    public boolean isEnableMediaCodec() {
        return mEnableMediaCodec;
    }

    public void setAutoRotate(boolean autoRotate) {
        mAutoRotate = autoRotate;
    }

    public boolean isAutoRotate() {
        return mAutoRotate;
    }

    /** The factory of this view's player; without one, the shared config's factory is used. */
    public void setPlayerFactory(PlayerFactory<P> playerFactory) {
        mPlayerFactory = playerFactory;
    }

    /** The player start() built, or null while idle. */
    public P getMediaPlayer() {
        return mMediaPlayer;
    }

    /** Plays a URL (a network stream or a path); replaces any source set before. */
    public void setUrl(String url) {
        mUri = null;
        mUrl = url;
    }

    /** Replaces the state listeners by this one. */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mStateChangeListeners.clear();
        if (listener != null) mStateChangeListeners.add(listener);
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mStateChangeListeners.add(listener);
    }

    /** Shows the controller over the video and keeps it told of each state. */
    public void setVideoController(StandardVideoController controller) {
        if (mVideoController != null) removeView(mVideoController);
        mVideoController = controller;
        if (controller != null) {
            if (controller.getParent() instanceof ViewGroup) ((ViewGroup) controller.getParent()).removeView(controller);
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            controller.setPlayState(mCurrentPlayState);
        }
    }

    /**
     * What to play: a file on the phone (uri, else path) or on the camera (path / fileId). The
     * remaining fields describe the file; headers may be null.
     */
    public void setPlaySourceInfo(boolean isLocal, String path, String fileId, Uri uri, int type, String name,
                                  long createDate, long size, int duration, java.util.Map<String, String> headers) {
        mUri = isLocal ? uri : null;
        mUrl = path;
        mName = name;
    }

    public String getUrl() {
        return mUri != null ? mUri.toString() : mUrl;
    }

    public void start() {
        if (getUrl() == null) {
            setPlayState(STATE_ERROR);
            return;
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = createPlayer();
        }
        setPlayState(STATE_PREPARING);
        if (mMediaPlayer != null) {
            mMediaPlayer.initPlayer();
            mMediaPlayer.prepareAsync();
        }
        setPlayState(STATE_PREPARED);
        if (mMediaPlayer != null) mMediaPlayer.start();
        setPlayState(STATE_PLAYING);
    }

    @SuppressWarnings("unchecked")
    private P createPlayer() {
        PlayerFactory<?> factory = mPlayerFactory != null ? mPlayerFactory
                : (mConfig != null ? mConfig.mPlayerFactory : null);
        return factory == null ? null : (P) factory.createPlayer(getContext());
    }

    /** Plays the same source again from the start (resetPosition) or from where it was. */
    public void replay(boolean resetPosition) {
        if (resetPosition && mMediaPlayer != null) mMediaPlayer.reset();
        if (mMediaPlayer != null) mMediaPlayer.stop();
        start();
    }

    public void pause() {
        if (mCurrentPlayState == STATE_PLAYING) {
            if (mMediaPlayer != null) mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED) {
            if (mMediaPlayer != null) mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /** Ends playback; the source stays set, so start() plays it again from the beginning. */
    public void stopPlayback() {
        releasePlayer();
    }

    public void release() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mCurrentPlayState != STATE_IDLE) setPlayState(STATE_IDLE);
    }

    public boolean isPlaying() {
        return mCurrentPlayState == STATE_PLAYING;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public void startFullScreen() {
        mIsFullScreen = true;
    }

    public void stopFullScreen() {
        mIsFullScreen = false;
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) mVideoController.setPlayState(playState);
        for (OnStateChangeListener listener : new ArrayList<>(mStateChangeListeners)) {
            listener.onPlayStateChanged(playState);
        }
        for (com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener listener : new ArrayList<>(mVideoViewStateListeners)) {
            listener.onPlayStateChanged(playState);
        }
    }
}
