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
        super(context, attrs);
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
        setPlayState(STATE_PREPARING);
        setPlayState(STATE_PREPARED);
        setPlayState(STATE_PLAYING);
    }

    public void pause() {
        if (mCurrentPlayState == STATE_PLAYING) setPlayState(STATE_PAUSED);
    }

    public void resume() {
        if (mCurrentPlayState == STATE_PAUSED) setPlayState(STATE_PLAYING);
    }

    public void release() {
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
    }
}
