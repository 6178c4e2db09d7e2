// A stand-in of the slidingtutorial library (com.cleveroad.slidingtutorial) for the build/tests: only the members the guide calls.
package com.cleveroad.slidingtutorial;

import androidx.annotation.LayoutRes;

/** One page: its layout, its position and its moving views. */
public final class PageOptions {
    final int layoutResId;
    final int position;
    final TransformItem[] transformItems;

    private PageOptions(int layoutResId, int position, TransformItem[] transformItems) {
        this.layoutResId = layoutResId;
        this.position = position;
        this.transformItems = transformItems == null ? new TransformItem[0] : transformItems;
    }

    public static PageOptions create(@LayoutRes int layoutResId, int position, TransformItem... transformItems) {
        return new PageOptions(layoutResId, position, transformItems);
    }
}
