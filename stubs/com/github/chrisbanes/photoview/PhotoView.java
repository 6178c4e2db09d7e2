/*
 * Stand-in for: chrisbanes' PhotoView (a zoomable ImageView) for the build/tests. Plain stand-in: an
 * AppCompatImageView that shows its image fitted to the view; pinch zoom is not reproduced.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
