package com.solvafen.gallery.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps of [spacing] px between the cells of a grid with [spanCount] columns; with
 * [includeEdge] the outer edges get the same gap. Items that span the whole row (date headers, the
 * load-more footer) get only the side edges.
 */
class AlbumSpaceDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams
        var column = 0
        var spanSize = 1
        if (params is GridLayoutManager.LayoutParams) {
            column = params.spanIndex.coerceAtLeast(0)
            spanSize = params.spanSize.coerceAtLeast(1)
        } else {
            val position = parent.getChildAdapterPosition(view)
            if (position != RecyclerView.NO_POSITION) column = position % spanCount
        }
        if (spanSize >= spanCount) {
            outRect.set(if (includeEdge) spacing else 0, 0, if (includeEdge) spacing else 0, 0)
            return
        }
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            outRect.bottom = spacing
        }
    }
}
