package com.obtafen.actioncamera.widget.videoView;

import android.text.TextUtils;
import android.util.LruCache;

import com.dueeeke.videoplayer.player.ProgressManager;

/**
 * Where each video stopped, kept in memory for the app's life: the last 100 URLs, so reopening
 * a file carries on from its position.
 */
public class ProgressManagerImpl extends ProgressManager {

    private static final LruCache<Integer, Long> PROGRESS = new LruCache<>(100);

    @Override
    public void saveProgress(String url, long progress) {
        if (TextUtils.isEmpty(url)) return;
        if (progress <= 0) {
            PROGRESS.remove(url.hashCode());
            return;
        }
        PROGRESS.put(url.hashCode(), progress);
    }

    @Override
    public long getSavedProgress(String url) {
        if (TextUtils.isEmpty(url)) return 0;
        Long progress = PROGRESS.get(url.hashCode());
        return progress == null ? 0 : progress;
    }

    public void clearAllSavedProgress() {
        PROGRESS.evictAll();
    }
}
