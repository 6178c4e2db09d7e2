/*
 * Stand-in for: com.zhihu.matisse.internal.model.AlbumCollection (Matisse media picker, not served):
 * loads the MediaStore buckets holding the spec's media types and hands the cursor to its callbacks on
 * the main thread, until onDestroy.
 */
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

public class AlbumCollection {

    private static final String STATE_CURRENT_SELECTION = "state_current_selection";
    private WeakReference<Context> mContext;
    private AlbumCallbacks mCallbacks;
    private int mCurrentSelection;
    private int mGeneration;

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        mContext = new WeakReference<>(activity);
        mCallbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        mCurrentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, mCurrentSelection);
    }

    public void onDestroy() {
        mGeneration++;
        if (mCallbacks != null) {
            mCallbacks.onAlbumReset();
        }
        mCallbacks = null;
    }

    public void loadAlbums() {
        Context context = mContext == null ? null : mContext.get();
        if (context == null || mCallbacks == null) {
            return;
        }
        final int generation = ++mGeneration;
        final android.content.ContentResolver resolver = context.getContentResolver();
        // This uses the stub's worker thread instead of the LoaderManager behind Matisse's class;
        // a dropped result's cursor is closed rather than delivered.
        MediaQueries.runAsync(() -> MediaQueries.queryAlbums(resolver), cursor -> {
            if (generation != mGeneration || mCallbacks == null || cursor == null) {
                return false;
            }
            mCallbacks.onAlbumLoad(cursor);
            return true;
        });
    }

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }
}
