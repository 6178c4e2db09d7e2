package com.android.utilkit;

import android.view.View;

/**
 * 切换箭头动画
 */
public class SwitchAnimation {

    private static final long DURATION = 200;

    /**
     * Turns the switcher (e.g. a drop-down arrow) to 180° when opening and back to 0° when
     * closing, from wherever it is now.
     */
    public static void startSwitcherAnimation(View switcher, boolean open) {
        switcher.animate().cancel();
        switcher.animate().rotation(open ? 180f : 0f).setDuration(DURATION).start();
    }
}
