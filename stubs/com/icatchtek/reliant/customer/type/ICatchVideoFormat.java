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

    /** The format of a stream at a camera video size written "<w>x<h> <fps>"; unreadable parts keep the defaults. */
    public static ICatchVideoFormat fromVideoSize(String size) {
        ICatchVideoFormat f = new ICatchVideoFormat();
        if (size == null) {
            return f;
        }
        String[] parts = size.trim().split(" ");
        String[] wh = parts[0].split("x");
        try {
            if (wh.length == 2) {
                f.videoW = Integer.parseInt(wh[0].trim());
                f.videoH = Integer.parseInt(wh[1].trim());
            }
            if (parts.length > 1) {
                f.frameRate = Integer.parseInt(parts[1].trim());
            }
        } catch (NumberFormatException ignored) {
            // keeps the defaults
        }
        return f;
    }
}
