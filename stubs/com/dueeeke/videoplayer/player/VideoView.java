/*
 * Stand-in for: the dueeeke video player library's VideoView (plain stand-in: an empty frame that
 * takes the shared config).
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoView<P extends AbstractPlayer> extends FrameLayout {
    protected final VideoViewConfig mConfig;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mConfig = VideoViewManager.getConfig();
    }
}
