/*
 * Vertical, non-reversed list layout whose canScrollVertically always returns false, so
 * RecyclerView won't scroll it vertically.
 */
package com.landerex.actioncamera.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NonScrollingLinearLayoutManager(context: Context) :
    LinearLayoutManager(context, VERTICAL, false) {

    override fun canScrollVertically(): Boolean {
        return false
    }

}
