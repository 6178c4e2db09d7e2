/*
 * Stand-in for: the iCatch sample app library's PanoramaVideoPlayback (not served by any registry). Plain stand-in: no camera is ever connected.
 * Nothing plays: the length is 0 and every command answers false.
 */
package com.icatch.mobilecam.SdkApi;

import com.icatchtek.pancam.customer.ICatchPancamSession;

public class PanoramaVideoPlayback {
    private final ICatchPancamSession session;

    public PanoramaVideoPlayback(ICatchPancamSession session) {
        this.session = session;
    }

    public int getLength() {
        return 0;
    }

    public boolean pausePlayback() {
        return false;
    }

    public boolean resumePlayback() {
        return false;
    }

    public boolean videoSeek(double position) {
        return false;
    }

    public boolean play() {
        return false;
    }

    public boolean stop() {
        return true;
    }
}
