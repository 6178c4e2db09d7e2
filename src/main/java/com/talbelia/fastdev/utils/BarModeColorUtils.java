package com.talbelia.fastdev.utils;

import android.app.Activity;
import android.view.View;

/**
 * Colour of the status bar's icons and text.
 */
@SuppressWarnings("deprecation")
public class BarModeColorUtils {

    /**
     * dark true gives dark icons and text for a light status bar, false gives light ones.
     */
    public static void setStatusTextColor(boolean dark, Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
