/*
 * Maps a numeric Wi-Fi signal level to a drawable resource id supplied by ThemeBuilder's shared
 * instance.
 */
package com.obtafen.coreManager.wifi;

import com.obtafen.coreManager.ThemeBuilder;

public class WiFiLevel {


    /**
     * Level 1 gives level 01, 2 and 3 share level 02, 4 gives level 03, and anything else, for
     * example 0 or 5, gives the none icon; the initial level-03 value is always overwritten by the
     * switch.
     */
    public static int getWifiLevelResId(int level, Boolean maybeWeake) {

        int result = ThemeBuilder.Companion.getInstance().getWifiResIdLevel03();

        switch (level) {
            case 1: {
                Boolean level01 = Boolean.valueOf(true);
                result = ThemeBuilder.Companion.getInstance().getWifiResIdLevel01();
                break;

            }
            case 2:
            case 3:
                result = ThemeBuilder.Companion.getInstance().getWifiResIdLevel02();
                break;
            case 4:
                result = ThemeBuilder.Companion.getInstance().getWifiResIdLevel03();
                break;
            default: {
                Boolean level0 = Boolean.valueOf(true);
                result = ThemeBuilder.Companion.getInstance().getWifiResIdLevelNone();
                break;
            }

        }

        return result;
    }
}
