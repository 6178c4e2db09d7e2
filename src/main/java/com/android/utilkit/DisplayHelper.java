package com.android.utilkit;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算 (see DisplayUnit for the units)
 */
public class DisplayHelper {

    /**
     * 屏幕宽度 (px) of the current configuration, so it follows rotation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度 (px) of the current configuration.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp to px with the system display metrics, so no Context is needed; rounded to nearest.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * dp to px with the context's display metrics; rounded to nearest.
     */
    public static int dp2px(Context context, int dp) {
        return Math.round(dp * metrics(context).density);
    }

    /**
     * px to sp: divides by the scaled density, which includes the user's font scale.
     */
    public static float px2sp(Context context, float px) {
        return px / metrics(context).scaledDensity;
    }

    private static DisplayMetrics metrics(Context context) {
        return context == null ? Resources.getSystem().getDisplayMetrics()
                : context.getResources().getDisplayMetrics();
    }
}
