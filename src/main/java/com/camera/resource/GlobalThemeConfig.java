package com.camera.resource;

import com.solvafen.core.R;

/**
 * App-wide theme settings read by the screens and dialogs of the modules. The app may change them
 * at start-up, before any screen reads them.
 */
public class GlobalThemeConfig {

    /**
     * true for a dark theme: status and navigation bars then get light icons.
     */
    public static boolean darkMode = false;

    /** Header icon of the themed tip dialogs. */
    public static int dialog_header_tips_icon = R.drawable.global_theme_dialog_tips;
    /** Icon of a tip dialog reporting success. */
    public static int dialog_tip_success_icon = R.drawable.global_theme_dialog_success;
    /** Icon of a tip dialog reporting failure. */
    public static int dialog_tip_failed_icon = R.drawable.global_theme_dialog_failed;

    public static boolean getDarkMode() {
        return darkMode;
    }
}
