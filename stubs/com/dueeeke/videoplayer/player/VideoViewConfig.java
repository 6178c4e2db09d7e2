/*
 * Stand-in for: the dueeeke video player library's VideoViewConfig (plain stand-in).
 */
package com.dueeeke.videoplayer.player;

import com.dueeeke.videoplayer.render.RenderViewFactory;

public class VideoViewConfig {
    public final boolean mIsEnableLog;
    public final PlayerFactory mPlayerFactory;
    public final RenderViewFactory mRenderViewFactory;

    private VideoViewConfig(Builder builder) {
        mIsEnableLog = builder.mIsEnableLog;
        // An unset player factory stays null in this stub, so VideoView builds no player from the
        // config, whereas the library falls back to its MediaPlayer-based factory.
        mPlayerFactory = builder.mPlayerFactory;
        mRenderViewFactory = builder.mRenderViewFactory;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean mIsEnableLog;
        private PlayerFactory mPlayerFactory;
        private RenderViewFactory mRenderViewFactory;

        public Builder setLogEnabled(boolean enableLog) {
            mIsEnableLog = enableLog;
            return this;
        }

        public Builder setPlayerFactory(PlayerFactory playerFactory) {
            mPlayerFactory = playerFactory;
            return this;
        }

        public Builder setRenderViewFactory(RenderViewFactory renderViewFactory) {
            mRenderViewFactory = renderViewFactory;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
