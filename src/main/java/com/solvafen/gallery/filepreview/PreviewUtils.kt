package com.solvafen.gallery.filepreview

import android.view.View
import android.view.ViewGroup

/**
 * Helpers of the preview screen's player, which moves between list items.
 */
object PreviewUtils {

    /**
     * Detaches [view] from its parent, if it has one, so it can be added to another container.
     */
    @JvmStatic
    fun removeViewFormParent(view: View?) {
        val parent = view?.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
    }
}
