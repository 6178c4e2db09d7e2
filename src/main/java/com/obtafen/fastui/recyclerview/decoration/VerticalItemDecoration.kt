package com.obtafen.fastui.recyclerview.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even vertical spacing in pixels between rows. With includeEdge, the first row also gets the
 * space above it and the last row below it; without, only the gaps between rows get it.
 */
class VerticalItemDecoration(
    private val space: Int,
    @Suppress("UNUSED_PARAMETER") context: Context?,
    private val includeEdge: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, 0)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val count = parent.adapter?.itemCount ?: 0
        if (position == 0 && includeEdge) outRect.top = space
        if (position < count - 1 || includeEdge) outRect.bottom = space
    }
}
