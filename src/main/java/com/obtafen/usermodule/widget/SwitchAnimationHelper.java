/*
 * Rotates an indicator view half a turn about its centre to show an expanded or collapsed state.
 * Callers set the public mIsExpand flag before each startSwitcherAnimation call. The flag picks
 * the duration and direction, and fill-after keeps the view at its final angle.
 */
package com.obtafen.usermodule.widget;

import android.view.View;
import android.view.animation.RotateAnimation;

public class SwitchAnimationHelper {
    private int mDuration;
    private int mExpandDuration;
    private int mCollapseDuration;
    public boolean mIsExpand = false;
    private static final int DEFAULT_DURATION = 300;

    public SwitchAnimationHelper() {
        mDuration = mExpandDuration = mCollapseDuration = DEFAULT_DURATION;
    }

    /**
     * Start the switcher animation
     */
    public void startSwitcherAnimation(View rotateView) {
        int duration = mDuration == 0 ? DEFAULT_DURATION : mIsExpand ? mExpandDuration : mCollapseDuration;
        rotateView.startAnimation(createRotateAnimation(rotateView, duration));
    }

    /**
     * Create rotate animation
     */
    private RotateAnimation createRotateAnimation(View rotateView, int duration) {
        int pivotX = rotateView.getWidth() >> 1;
        int pivotY = rotateView.getHeight() >> 1;
        // Expanding runs from 0 to -180 degrees and collapsing runs from -180 back to 0, so
        // alternating calls return the view to where it started.
        float fromDegrees = mIsExpand ? 0 : -180;
        float toDegrees = mIsExpand ? -180 : 0;
        RotateAnimation animation = new RotateAnimation(
                fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }
}
