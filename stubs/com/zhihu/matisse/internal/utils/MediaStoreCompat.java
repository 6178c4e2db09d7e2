/*
 * Stand-in for: com.zhihu.matisse.internal.utils.MediaStoreCompat (Matisse media picker, not served):
 * the capture helper bound to an activity and a CaptureStrategy. Only what the local album uses.
 */
package com.zhihu.matisse.internal.utils;

import android.app.Activity;

import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.lang.ref.WeakReference;

public class MediaStoreCompat {

    private final WeakReference<Activity> mContext;
    private CaptureStrategy mCaptureStrategy;

    public MediaStoreCompat(Activity activity) {
        mContext = new WeakReference<>(activity);
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        mCaptureStrategy = strategy;
    }
}
