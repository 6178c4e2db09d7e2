package com.obtafen.rtsplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.dueeeke.videoplayer.player.AbstractPlayer;

import java.util.Map;

/**
 * The player JliIjkLivePlayer drives for a camera's RTSP live stream: the usual player life cycle
 * (initPlayer, setDataSource, prepareAsync, start / pause / stop, reset, release) on a display
 * surface. Decoding sits on the video player library's renderer, a plain stand-in here (see
 * stubs/), so nothing is decoded or drawn; the life cycle and its events are kept: preparing a
 * set source reports onPrepared on the main thread, a call in the wrong state is ignored, and
 * preparing without a source reports onError.
 */
public class JliIjkPlayer extends AbstractPlayer {

    /** Life-cycle states, in the order a stream passes through them. */
    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_STOPPED = 6;
    private static final int STATE_RELEASED = 7;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int state = STATE_IDLE;
    private String dataSource;
    private SurfaceHolder display;

    public JliIjkPlayer(Context context) {
        // the stream needs no context of its own
    }

    /** Makes the player ready for a new source; a released player stays released. */
    public void initPlayer() {
        if (state == STATE_RELEASED) {
            return;
        }
        state = STATE_IDLE;
        dataSource = null;
    }

    public void setDataSource(String path, Map<String, String> headers) {
        if (state != STATE_IDLE || path == null || path.isEmpty()) {
            return;
        }
        this.dataSource = path;
        state = STATE_INITIALIZED;
    }

    /** Prepares the set source (also after stop()); onPrepared follows on the main thread. */
    public void prepareAsync() {
        if (state == STATE_IDLE) {
            mainHandler.post(() -> {
                if (mPlayerEventListener != null && state == STATE_IDLE) {
                    mPlayerEventListener.onError();
                }
            });
            return;
        }
        if (state != STATE_INITIALIZED && state != STATE_STOPPED) {
            return;
        }
        state = STATE_PREPARING;
        mainHandler.post(() -> {
            if (state != STATE_PREPARING) {
                return;
            }
            state = STATE_PREPARED;
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onPrepared();
            }
        });
    }

    public void start() {
        if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_STARTED) {
            state = STATE_STARTED;
        }
    }

    public void pause() {
        if (state == STATE_STARTED) {
            state = STATE_PAUSED;
        }
    }

    public void stop() {
        if (state == STATE_PREPARING || state == STATE_PREPARED || state == STATE_STARTED
                || state == STATE_PAUSED) {
            state = STATE_STOPPED;
        }
    }

    /** Back to idle: the source is dropped, the display kept. */
    public void reset() {
        if (state == STATE_RELEASED) {
            return;
        }
        state = STATE_IDLE;
        dataSource = null;
    }

    /** Ends the player for good; pending events are dropped. */
    public void release() {
        state = STATE_RELEASED;
        display = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void setDisplay(SurfaceHolder holder) {
        if (state != STATE_RELEASED) {
            display = holder;
        }
    }
}
