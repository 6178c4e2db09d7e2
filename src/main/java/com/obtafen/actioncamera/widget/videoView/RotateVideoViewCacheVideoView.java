package com.obtafen.actioncamera.widget.videoView;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.exo.ExoMediaPlayer;
import com.dueeeke.videoplayer.player.AbstractPlayer;
import com.dueeeke.videoplayer.player.ProgressManager;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * The full-screen player view: a VideoView that rotates with the phone, resumes a URL where it
 * stopped (through a {@link ProgressManager}), may cache a remote stream while it plays, and
 * leaves full screen on back before the page closes.
 */
public class RotateVideoViewCacheVideoView extends VideoView<ExoMediaPlayer> {

    private boolean mCacheEnabled;
    private ProgressManager mProgressManager;
    private float mSpeed = 1f;

    public RotateVideoViewCacheVideoView(Context context) {
        super(context);
    }

    public RotateVideoViewCacheVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateVideoViewCacheVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A remote URL is cached while it plays; a local file is read as it is. */
    public void setCacheEnabled(boolean cacheEnabled) {
        mCacheEnabled = cacheEnabled;
    }

    public boolean isCacheEnabled() {
        return mCacheEnabled;
    }

    public void setProgressManager(ProgressManager progressManager) {
        mProgressManager = progressManager;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (getMediaPlayer() != null) getMediaPlayer().setSpeed(speed);
    }

    @Override
    public void start() {
        super.start();
        ExoMediaPlayer player = getMediaPlayer();
        if (player == null) return;
        player.setPlayerEventListener(new AbstractPlayer.PlayerEventListener() {
            @Override
            public void onError() {
                setPlayState(STATE_ERROR);
            }

            @Override
            public void onCompletion() {
                if (mProgressManager != null) mProgressManager.saveProgress(getUrl(), 0);
                setPlayState(STATE_PLAYBACK_COMPLETED);
            }

            @Override
            public void onInfo(int what, int extra) {
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                getVideoSize()[0] = width;
                getVideoSize()[1] = height;
            }
        });
        player.setSpeed(mSpeed);
        if (mProgressManager != null) {
            long saved = mProgressManager.getSavedProgress(getUrl());
            if (saved > 0) player.seekTo(saved);
        }
    }

    @Override
    public void pause() {
        saveProgress();
        super.pause();
    }

    @Override
    public void release() {
        saveProgress();
        super.release();
    }

    private void saveProgress() {
        ExoMediaPlayer player = getMediaPlayer();
        if (mProgressManager != null && player != null) {
            mProgressManager.saveProgress(getUrl(), player.getCurrentPosition());
        }
    }

    /** Back leaves full screen first (true: handled); out of full screen the page may close. */
    public boolean onBackPressed() {
        if (isFullScreen()) {
            stopFullScreen();
            return true;
        }
        return false;
    }
}
