/*
 * Rotates a view through a half turn around its centre, with direction set by mIsExpand. The
 * caller sets mIsExpand before each startSwitcherAnimation call, because this class never changes
 * it.
 */
package com.talbelia.apemancore.animationFactory;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class SwitchAnimationHelper {

    private static final int DEFAULT_DURATION = 300;

    public boolean mIsExpand = false;

    private int mDuration = DEFAULT_DURATION;
    private int mExpandDuration = DEFAULT_DURATION;
    private int mCollapseDuration = DEFAULT_DURATION;

    public void startSwitcherAnimation(View switcher) {
        Animation rotateAnimation = createRotateAnimation(switcher,
                mDuration == 0 ? DEFAULT_DURATION : (mIsExpand ? mExpandDuration : mCollapseDuration));
        switcher.startAnimation(rotateAnimation);
    }


    private RotateAnimation createRotateAnimation(View view, int duration) {
        // Halving gives the centre in pixels relative to the view, for example width 48 gives
        // pivot 24.
        int pivotX = view.getWidth() >> 1;
        int pivotY = view.getHeight() >> 1;
        // Expand turns 0 to -180 degrees and collapse turns -180 back to 0.
        float fromDegrees = mIsExpand ? 0f : -180f;
        float toDegrees = mIsExpand ? -180f : 0f;
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(duration);
        // Keeps the end angle after the animation finishes, so the view stays turned.
        animation.setFillAfter(true);
        return animation;
    }
}
