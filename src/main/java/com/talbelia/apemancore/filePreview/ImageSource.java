package com.talbelia.apemancore.filePreview;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What {@link SubsamplingScaleImageViewDragClose} shows: a file or content Uri, or a ready
 * Bitmap.
 */
public final class ImageSource {

    private final Uri uri;
    private final Bitmap bitmap;
    private boolean tile = true;

    private ImageSource(Uri uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }

    public static ImageSource uri(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("uri");
        }
        return new ImageSource(uri, null);
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("bitmap");
        }
        return new ImageSource(null, bitmap);
    }

    /**
     * Decode the whole picture at full size instead of a copy subsampled to the view size.
     */
    public ImageSource tilingDisabled() {
        tile = false;
        return this;
    }

    Uri getUri() {
        return uri;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    boolean getTile() {
        return tile;
    }
}
