package com.talbelia.apemancore.filePreview;

import android.view.View;

/**
 * Long press on a picture of the big-image viewer; returns true when it consumed the press.
 */
public interface OnBigImageLongClickListener {

    boolean onLongClick(View view, int position);
}
