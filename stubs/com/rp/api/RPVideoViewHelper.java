/*
 * Stand-in of the Allwinner camera SDK's com.rp.api.RPVideoViewHelper for the build/tests: the
 * live-view renderer the SDK draws the camera stream into. A plain stand-in: it draws nothing and
 * only reports the stream's life (showing once started, ended when the camera goes away) to its
 * listener on the main thread.
 */
package com.rp.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPVideoViewHelper {

    public interface UNVideoViewListener {
        void videoViewShow();

        void videoViewShowing();

        void videoViewShotCutEnd();

        void videoViewEnd();
    }

    private final Context context;
    private final UNVideoViewListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean streaming;

    public RPVideoViewHelper(Context context, UNVideoViewListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isStreaming() {
        return streaming;
    }

    void streamStarted() {
        streaming = true;
        main.post(() -> {
            listener.videoViewShow();
            listener.videoViewShowing();
        });
    }

    void streamStopped() {
        streaming = false;
    }

    void streamEnded() {
        if (!streaming) return;
        streaming = false;
        main.post(listener::videoViewEnd);
    }
}
