/*
 * Int codes 0 to 4 for the local gallery tabs all, video, photo, lock and like; @IntDef limits
 * annotated ints to these.
 */
package com.solvafen.gallery.define;

import androidx.annotation.IntDef;

@IntDef({
        SupportLocalTab.ALL,
        SupportLocalTab.VIDEO,
        SupportLocalTab.PHOTO,
        SupportLocalTab.LOCK,
        SupportLocalTab.LIKE,
})
public @interface SupportLocalTab {
    int ALL = 0;
    int VIDEO = 1;
    int PHOTO = 2;
    int LOCK = 3;
    int LIKE = 4;
}
