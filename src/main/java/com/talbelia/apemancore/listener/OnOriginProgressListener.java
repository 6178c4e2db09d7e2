package com.talbelia.apemancore.listener;

import android.view.View;

/**
 * Progress of loading an original image in the big-image viewer. The view is the inflated
 * progress layout.
 */
public interface OnOriginProgressListener {

    /**
     * progress is a percentage from 0 to 100.
     */
    void progress(View view, int progress);

    void finish(View view);
}
