/*
 * Stand-in for: the iCatch SDK's video stream format (the SDK is not served by any registry).
 * Codec 41 is H264, 64 MJPG; a new format is H264 1920x960 at 30 fps.
 */
package com.icatchtek.reliant.customer.type;

public class ICatchVideoFormat {
    private int codec = 41;
    private int videoW = 1920;
    private int videoH = 960;
    private int bitrate = 0;
    private int frameRate = 30;

    public int getCodec() {
        return codec;
    }

    public int getVideoW() {
        return videoW;
    }

    public int getVideoH() {
        return videoH;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getFrameRate() {
        return frameRate;
    }
}
