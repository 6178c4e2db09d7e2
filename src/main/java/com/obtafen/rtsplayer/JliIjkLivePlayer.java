/*
 * Plays the live stream at livePath into a SurfaceView that it creates itself, using a
 * JliIjkPlayer. No player exists after construction. resume() builds one, releasing any previous
 * player, and attaches the surface holder if the surface is already up. The surface callback
 * stores the holder and attaches it to any existing player. The player prepares asynchronously and
 * starts itself once prepared, and stop, pause and onRelease expect resume() to have run first.
 */
package com.obtafen.rtsplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obtafen.chipCorefactory.player.AbsLivePlayer;
import com.obtafen.chipCorefactory.player.AbsLivePreviewSurface;
import com.dueeeke.videoplayer.player.AbstractPlayer;

import java.util.LinkedHashMap;

/**
 * 负责播放直播流视频类，需要传递直播地址
 */
public class JliIjkLivePlayer implements AbsLivePlayer {

    private SurfaceView surfaceView;

    private Context context;

    private JliIjkPlayer ijkPlayer;

    //显示画面的SurfaceHolder
    private SurfaceHolder mainHolder;

    //视频地址
    private String livePath;

    public JliIjkLivePlayer(Context context, String livePath) {
        this.context = context;
        surfaceView = new SurfaceView(context);
        this.livePath = livePath;
        surfaceView.getHolder().addCallback(new MyCallBack());
    }


    /**
     * Playback needs no play() call, because onPrepared starts the player; the header map passed
     * to setDataSource is empty.
     */
    private void newPlayer() {
        ijkPlayer = new JliIjkPlayer(context);
        ijkPlayer.initPlayer();
        ijkPlayer.setDataSource(livePath, new LinkedHashMap<>());
        ijkPlayer.prepareAsync();
        ijkPlayer.setPlayerEventListener(new AbstractPlayer.PlayerEventListener() {
            @Override
            public void onPrepared() {
                ijkPlayer.start();
            }

            @Override
            public void onInfo(int what, int extra) {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onCompletion() {

            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }
        });
    }

    @Override
    public void play() {
        // Before the first resume() there is no player, so play() does nothing.
        if (ijkPlayer == null) {
            return;
        }
        ijkPlayer.start();
    }

    @Override
    public void stop() {
        // Throws NullPointerException if resume() has never run, as do pause() and onRelease().
        ijkPlayer.stop();
    }

    @Override
    public View getView() {
        return surfaceView;
    }

    @Override
    public void setVideoUrl(String uri) {

    }

    @Override
    public void addPlayerEvent(AbsLivePreviewSurface.PlayerEvent playerEvent) {

    }


    @Override
    public void onRelease() {
        ijkPlayer.release();
    }

    @Override
    public void resume() {
        // Each resume rebuilds the player from scratch, so a stream that was stopped or released
        // reconnects to livePath.
        if (ijkPlayer != null) {
            ijkPlayer.reset();
            ijkPlayer.release();
        }
        newPlayer();
        // If the surface is not created yet the holder is still null, and surfaceCreated attaches
        // it later.
        if (mainHolder != null) {
            ijkPlayer.setDisplay(mainHolder);
        }
    }

    @Override
    public Bitmap getBitmap() {

        return null;
    }

    @Override
    public void pause() {
        ijkPlayer.pause();
    }

    private class MyCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mainHolder = holder;
            // the player may not exist yet; resume() attaches the stored holder then
            if (ijkPlayer != null) {
                ijkPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The player is released when the surface goes away, and the field keeps the released
            // player until the next resume replaces it.
            if (ijkPlayer != null) {
                ijkPlayer.release();
            }
        }
    }
}
