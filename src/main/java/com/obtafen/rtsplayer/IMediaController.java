/*
 * Contract for a playback control bar. It can be shown (optionally for a timeout in milliseconds,
 * or only when hidden), hidden, queried, enabled, and bound to a MediaPlayerControl and an anchor
 * view.
 */
package com.obtafen.rtsplayer;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {

    /**
     * 显示控制条
     */
    void show();

    /**
     * 显示控制条并持续`timeout`毫秒
     */
    void show(int timeout);

    /**
     * 如果当前没有显示控制条，则显示之
     */
    void showOnce(View view);

    /**
     * 隐藏控制条
     */
    void hide();

    /**
     * 是否正在显示控制条
     */
    boolean isShowing();

    /**
     * 设置是否生效
     */
    void setEnabled(boolean enabled);

    /**
     * 设置关联的播放器
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * 设置播放器承载视图，控制条显示后会自适应该视图
     */
    void setAnchorView(View view);
}
