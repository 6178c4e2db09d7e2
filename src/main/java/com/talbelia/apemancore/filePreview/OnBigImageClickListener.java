package com.talbelia.apemancore.filePreview;

import android.view.View;

/**
 * Tap on a picture of the big-image viewer; position is the page index.
 */
public interface OnBigImageClickListener {

    void onClick(View view, int position);
}
