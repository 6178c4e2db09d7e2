/*
 * Stand-in for: the dueeeke video player library's VideoViewManager (plain stand-in): holds the
 * shared VideoViewConfig.
 */
package com.dueeeke.videoplayer.player;

public class VideoViewManager {
    private static final VideoViewManager sInstance = new VideoViewManager();
    /** Players registered by tag (e.g. the one of a list), so a screen can release them together. */
    private final java.util.LinkedHashMap<String, VideoView<?>> mVideoViews = new java.util.LinkedHashMap<>();

    public static VideoViewManager instance() {
        return sInstance;
    }

    public void add(VideoView<?> videoView, String tag) {
        mVideoViews.put(tag, videoView);
    }

    public VideoView<?> get(String tag) {
        return mVideoViews.get(tag);
    }

    /** Releases and forgets the player of tag. */
    public void remove(String tag) {
        VideoView<?> videoView = mVideoViews.remove(tag);
        if (videoView != null) videoView.release();
    }

    public void removeAll() {
        for (VideoView<?> videoView : new java.util.ArrayList<>(mVideoViews.values())) videoView.release();
        mVideoViews.clear();
    }

    private static VideoViewConfig sConfig;

    public static void setConfig(VideoViewConfig config) {
        sConfig = config;
    }

    public static VideoViewConfig getConfig() {
        if (sConfig == null) {
            sConfig = VideoViewConfig.newBuilder().build();
        }
        return sConfig;
    }
}
