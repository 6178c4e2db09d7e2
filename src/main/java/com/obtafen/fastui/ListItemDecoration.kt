/*
 * Adds spacing to RecyclerView items along one axis. Each item gets half the padding on its
 * trailing side, and the last item gets the full padding there. The first item's leading edge gets
 * the full padding, or none when paddingFirst is false.
 */
package com.obtafen.fastui

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 1.垂直情况下
 * 每个item底部设置一半间距，第一个item顶部需要加一个上间距，最后一个item需要加多一半额外的底部间距
 *
 * 2.水平情况下
 * 每个item右部设置一半间距，第一个item左部加一个间距，最后一个item需要加多一半额外的右部间距
 */
class ListItemDecoration(
        private val padding: Int, //请提前做好转换pix*dpi
        private val horizontal: Boolean = false,
        private val paddingFirst: Boolean = true //is add head or top padding
) : RecyclerView.ItemDecoration() {


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // With no adapter, the offsets stay at the zeros set by super.
        val adapter = parent.adapter ?: return
        val position = parent.getChildAdapterPosition(view)



        // Example with padding 20: the first item gets a leading 20 and a trailing 10, a middle
        // item gets a trailing 10, and the last item gets a trailing 20. A one-item list takes the
        // last-item branch, so it gets 20 on both sides.
        var halfPad = padding
        var lastPaddingOrFirstPadding = padding / 2
        if (position != 0 && position != adapter.itemCount - 1) {
            halfPad = padding / 2
            lastPaddingOrFirstPadding = halfPad
        } else if (position == adapter.itemCount - 1) {
            lastPaddingOrFirstPadding = padding
        }

        if (horizontal) {
            // Only position 0 sets a leading edge; every other item keeps the 0 from super.
            if (position == 0) {
               if (paddingFirst) {
                   outRect.left = halfPad
               } else {
                   outRect.left = 0
               }
            }
            outRect.right = lastPaddingOrFirstPadding
        } else {
            if (position == 0) {
               if (paddingFirst) {
                   outRect.top = halfPad
               } else{
                   outRect.top = 0
               }
            }
            outRect.bottom = lastPaddingOrFirstPadding
        }

    }

}
