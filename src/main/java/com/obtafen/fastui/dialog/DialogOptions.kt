package com.obtafen.fastui.dialog

import android.content.DialogInterface
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import com.obtafen.fastui.dialog.listener.DialogShowOrDismissListener
import com.obtafen.fastui.dialog.listener.ViewConvertListener

/**
 * What a [SuperDialog] shows and how its window behaves. Width and height are pixels; 0 means
 * wrap the content.
 */
class DialogOptions {
    @LayoutRes
    var layoutId: Int = 0
    var width: Int = 0
    var height: Int = 0
    var gravity: DialogGravity = DialogGravity.CENTER_CENTER
    @StyleRes
    var animStyle: Int? = null
    var dimAmount: Float = 0.5f

    /** Touches outside the dialog reach the window behind it (when touchCancel is off). */
    var canClick: Boolean = false
    /** A touch outside the dialog cancels it. */
    var touchCancel: Boolean = true
    /** Back and other cancel requests close the dialog. */
    var outCancel: Boolean = true
    /**
     * When true, the convert, key and show/dismiss listeners are let go once the dialog's view is
     * destroyed, so a retained dialog does not keep what they capture.
     */
    var unLeak: Boolean = false

    var convertListener: ViewConvertListener? = null
    var onKeyListener: DialogInterface.OnKeyListener? = null
    val showDismissMap: MutableMap<String, DialogShowOrDismissListener> = LinkedHashMap()

    /** Set by showOnView: the view the dialog is placed against, and extra offsets in pixels. */
    internal var anchorView: View? = null
    internal var offsetX: Int = 0
    internal var offsetY: Int = 0

    internal fun release() {
        convertListener = null
        onKeyListener = null
        showDismissMap.clear()
        anchorView = null
    }
}
