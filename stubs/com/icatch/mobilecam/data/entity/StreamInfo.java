/*
 * Stand-in for: the iCatch sample app library's stream info bean (not served by any registry).
 */
package com.icatch.mobilecam.data.entity;

public class StreamInfo {
    public String mediaCodecType;
    public int width;
    public int height;
    public int bitrate;
    public int fps;

    public StreamInfo(String mediaCodecType, int width, int height, int bitrate, int fps) {
        this.mediaCodecType = mediaCodecType;
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.fps = fps;
    }

    @Override
    public String toString() {
        return mediaCodecType + " " + width + "x" + height + " br=" + bitrate + " fps=" + fps;
    }
}
