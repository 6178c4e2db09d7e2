/*
 * Stand-in for: com.zhihu.matisse.internal.model.AlbumMediaCollection (Matisse media picker, not served):
 * loads the files of one MediaStore bucket (the spec's media types, newest first) and hands the cursor to
 * its callbacks on the main thread; a newer load or onDestroy drops an older result.
 */
package com.zhihu.matisse.internal.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.zhihu.matisse.internal.entity.Album;

import java.lang.ref.WeakReference;

public class AlbumMediaCollection {

    private WeakReference<Context> mContext;
    private AlbumMediaCallbacks mCallbacks;
    private int mGeneration;

    public void onCreate(FragmentActivity context, AlbumMediaCallbacks callbacks) {
        mContext = new WeakReference<>(context);
        mCallbacks = callbacks;
    }

    public void onDestroy() {
        mGeneration++;
        if (mCallbacks != null) {
            mCallbacks.onAlbumMediaReset();
        }
        mCallbacks = null;
    }

    /** The capture flag is kept for the callers; no capture row is added (the bucket is never "all"). */
    public void load(Album target, boolean enableCapture) {
        Context context = mContext == null ? null : mContext.get();
        if (context == null || mCallbacks == null || target == null) {
            return;
        }
        final int generation = ++mGeneration;
        final ContentResolver resolver = context.getContentResolver();
        MediaQueries.runAsync(() -> MediaQueries.queryAlbumMedia(resolver, target), cursor -> {
            if (generation != mGeneration || mCallbacks == null || cursor == null) {
                return false;
            }
            mCallbacks.onAlbumMediaLoad(cursor);
            return true;
        });
    }

    public void reload(Album target, boolean enableCapture) {
        load(target, enableCapture);
    }

    public interface AlbumMediaCallbacks {
        void onAlbumMediaLoad(Cursor cursor);

        void onAlbumMediaReset();
    }
}
