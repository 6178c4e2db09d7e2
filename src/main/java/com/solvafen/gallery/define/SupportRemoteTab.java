/*
 * Int codes 0 to 4 for the remote tabs; its @IntDef set names the SupportLocalTab constants, whose
 * values are the same.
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
public @interface SupportRemoteTab {
    int ALL = 0;
    int VIDEO = 1;
    int PHOTO = 2;
    int LOCK = 3;
    int LIKE = 4;
}
