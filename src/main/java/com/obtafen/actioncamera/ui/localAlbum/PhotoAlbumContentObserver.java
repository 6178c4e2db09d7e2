package com.obtafen.actioncamera.ui.localAlbum;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the system photo album and tells its listener each time the store reports a change.
 */
public class PhotoAlbumContentObserver extends ContentObserver {

    public interface OnChangeListener {
        void onChange();
    }

    private OnChangeListener onChangeListener;

    public PhotoAlbumContentObserver(Handler handler) {
        super(handler);
    }

    /** A null listener stops the reports. */
    public void setOnChangeListener(OnChangeListener listener) {
        this.onChangeListener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        OnChangeListener listener = onChangeListener;
        if (listener != null) {
            listener.onChange();
        }
    }
}
