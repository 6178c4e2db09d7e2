/*
 * Int ids for the bottom menu actions download, delete, share, lock and like; @IntDef limits
 * annotated ints to these five.
 */
package com.solvafen.gallery.define;

import androidx.annotation.IntDef;

@IntDef({
        BottomMenuID.download,
        BottomMenuID.delete,
        BottomMenuID.share,
        BottomMenuID.lock,
        BottomMenuID.like,
})
public @interface BottomMenuID {
    int download = 1;
    int delete = 2;
    int share = 3;
    int lock = 4;
    int like = 5;
}
