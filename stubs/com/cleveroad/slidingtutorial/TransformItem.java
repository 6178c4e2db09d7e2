// A stand-in of the slidingtutorial library (com.cleveroad.slidingtutorial) for the build/tests: only the members the guide calls.
package com.cleveroad.slidingtutorial;

import androidx.annotation.IdRes;

/** A view of a page that moves by its own shift factor while the page is dragged (parallax). */
public final class TransformItem {
    final int viewResId;
    final Direction direction;
    final float shiftCoefficient;

    private TransformItem(int viewResId, Direction direction, float shiftCoefficient) {
        this.viewResId = viewResId;
        this.direction = direction;
        this.shiftCoefficient = shiftCoefficient;
    }

    public static TransformItem create(@IdRes int viewResId, Direction direction, float shiftCoefficient) {
        return new TransformItem(viewResId, direction, shiftCoefficient);
    }
}
