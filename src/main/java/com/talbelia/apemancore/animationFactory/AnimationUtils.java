package com.talbelia.apemancore.animationFactory;

import android.view.View;

/**
 * Slides a view by its own width or height while fading it. The name gives the direction of
 * motion: with show true the view arrives moving that way (from one size behind) and fades in;
 * with show false it leaves moving that way and fades out. Visibility is left to the caller.
 */
public class AnimationUtils {

    private static final long DURATION = 200;

    public static void translateToLeft(View view, boolean show) {
        slide(view, -view.getWidth(), 0, show);
    }

    public static void translateToRight(View view, boolean show) {
        slide(view, view.getWidth(), 0, show);
    }

    public static void translateToBottom(View view, boolean show) {
        slide(view, 0, view.getHeight(), show);
    }

    private static void slide(View view, float dx, float dy, boolean show) {
        view.animate().cancel();
        if (show) {
            view.setTranslationX(-dx);
            view.setTranslationY(-dy);
            view.setAlpha(0f);
            view.animate().translationX(0).translationY(0).alpha(1f).setDuration(DURATION).start();
        } else {
            view.animate().translationX(dx).translationY(dy).alpha(0f).setDuration(DURATION).start();
        }
    }
}
