/*
 * Full-size page with an indeterminate ProgressBar centered in it; MultStateSwitcher lays it over
 * a MultiStateView's content and shows it only in the loading state.
 */
package com.obtafen.coreManager.widget.multstate;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The loading page of a list screen: a spinner in the middle.
 */
public class MultStateLoadingView extends FrameLayout {

    public MultStateLoadingView(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Being clickable, the page takes taps in its area instead of passing them to views behind
        // it.
        setClickable(true);
    }

    public MultStateLoadingView setLoadingBackgroundColor(int color) {
        setBackgroundColor(color);
        return this;
    }
}
