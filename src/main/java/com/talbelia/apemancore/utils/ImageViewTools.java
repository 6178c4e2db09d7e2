/*
 * Tints an ImageView with an opaque colour filter: white for the normal or focused state, grey
 * otherwise.
 */
package com.talbelia.apemancore.utils;

import android.graphics.Color;
import android.widget.ImageView;

public class ImageViewTools {

    public static void setColorFilter(ImageView iv, boolean setNormalColor) {
        if (setNormalColor) {
            iv.setColorFilter(Color.argb(255, 255, 255, 255));
        } else {
            // The unselected grey (137) is lighter than the unfocused grey in setImageViewFocus
            // (60, 62, 62).
            iv.setColorFilter(Color.argb(255, 137, 137, 137));
        }
    }


    public static void setImageViewFocus(ImageView iv, boolean isfocus) {
        if (isfocus) {
            iv.setColorFilter(Color.argb(255, 255, 255, 255));
        } else {
            iv.setColorFilter(Color.argb(255, 60, 62, 62));
        }
    }
}
