/*
 * Stand-in for: com.ly.genjidialog.other.DialogGravity (GenjiDialog library, not served): where the
 * dialog's window sits on the screen, or relative to a target view for showOnView.
 */
package com.ly.genjidialog.other;

import android.view.Gravity;

public enum DialogGravity {
    LEFT_TOP(Gravity.START | Gravity.TOP),
    CENTER_TOP(Gravity.CENTER_HORIZONTAL | Gravity.TOP),
    RIGHT_TOP(Gravity.END | Gravity.TOP),
    LEFT_CENTER(Gravity.START | Gravity.CENTER_VERTICAL),
    CENTER_CENTER(Gravity.CENTER),
    RIGHT_CENTER(Gravity.END | Gravity.CENTER_VERTICAL),
    LEFT_BOTTOM(Gravity.START | Gravity.BOTTOM),
    CENTER_BOTTOM(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM),
    RIGHT_BOTTOM(Gravity.END | Gravity.BOTTOM);

    /** The android.view.Gravity flags for the dialog window. */
    public final int gravity;

    DialogGravity(int gravity) {
        this.gravity = gravity;
    }
}
