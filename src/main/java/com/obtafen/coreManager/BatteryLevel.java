package com.obtafen.coreManager;

/**
 * Maps a battery capacity to the battery icon configured in ThemeBuilder.
 */
public class BatteryLevel {

    /**
     * Capacity in percent. Values outside 0..100 get the "normal" icon; 100 gets the full one,
     * then 90, 70, 40 and 20 are lower bounds, and anything under 20 shows the low icon.
     */
    public static int getBatteryLevelResId(int capacity) {
        ThemeBuilder theme = ThemeBuilder.Companion.getInstance();
        if (capacity < 0 || capacity > 100) {
            return theme.getBatteryResIdNormal();
        }
        if (capacity == 100) {
            return theme.getBatteryResId100();
        }
        if (capacity >= 90) {
            return theme.getBatteryResId90();
        }
        if (capacity >= 70) {
            return theme.getBatteryResId70();
        }
        if (capacity >= 40) {
            return theme.getBatteryResId40();
        }
        if (capacity >= 20) {
            return theme.getBatteryResId20();
        }
        return theme.getBatteryResIdLow();
    }
}
