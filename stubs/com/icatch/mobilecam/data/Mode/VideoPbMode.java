/*
 * Stand-in for: the iCatch sample app library's video playback modes (not served by any registry).
 */
package com.icatch.mobilecam.data.Mode;

public enum VideoPbMode {
    MODE_VIDEO_IDLE,
    MODE_VIDEO_PLAY,
    MODE_VIDEO_PAUSE
}
