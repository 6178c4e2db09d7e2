/*
 * Stand-in for: the iCatch SDK's preview stream parameters (the SDK is not served by any registry).
 */
package com.icatchtek.reliant.customer.type;

public abstract class ICatchStreamParam {
    private final String codec;
    private final int width;
    private final int height;
    private final int fps;
    private final int bitrate;

    protected ICatchStreamParam(String codec, int width, int height, int fps, int bitrate) {
        this.codec = codec;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.bitrate = bitrate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    @Override
    public String toString() {
        return codec + "?W=" + width + "&H=" + height + "&BR=" + bitrate + "&FPS=" + fps + "&";
    }
}
