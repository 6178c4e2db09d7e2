/*
 * Stand-in for: the dueeeke video player library's play-progress store (base class), for the
 * build/tests. A VideoView saves where playback stopped and resumes a URL from there.
 */
package com.dueeeke.videoplayer.player;

public abstract class ProgressManager {
    /** Keeps the position (ms) reached in [url]. */
    public abstract void saveProgress(String url, long progress);

    /** The position (ms) saved for [url], 0 when none. */
    public abstract long getSavedProgress(String url);
}
