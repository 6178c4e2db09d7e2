/*
 * Wraps another adapter and adds extraCount blank views at each end. Every view, real or blank, is
 * sized to one spanCount-th of the parent's measured width. Positions are shifted by extraCount
 * before they reach the wrapped adapter.
 */
package com.dylanc.slidingindicator.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView

class DecoratedAdapter(
  private val adapter: RecyclerView.Adapter<*>,
  private val spanCount: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Half of spanCount rounded down, so spanCount 5 gives 2 blank views per end.
   */
  private val extraCount = spanCount / 2

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return if (viewType == VIEW_TYPE_EXTRA) {
      SimpleViewHolder(View(parent.context)).also {
        it.itemView.layoutParams = ViewGroup.LayoutParams(parent.measuredWidth / spanCount, 0)
      }
    } else {
      adapter.onCreateViewHolder(parent, viewType).also {
        it.itemView.updateLayoutParams { width = parent.measuredWidth / spanCount }
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (getItemViewType(position) != VIEW_TYPE_EXTRA) {
      @Suppress("UNCHECKED_CAST")
      (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>)
        .onBindViewHolder(holder, position - extraCount)
    }
  }

  override fun getItemCount(): Int = adapter.itemCount + extraCount * 2

  override fun getItemViewType(position: Int): Int {
    // With spanCount 5 and 10 inner items, itemCount is 14. Positions 0–1 and 12–13 are blank, and
    // position 2 maps to inner position 0.
    return if (position < extraCount || position >= itemCount - extraCount) {
      VIEW_TYPE_EXTRA
    } else {
      adapter.getItemViewType(position - extraCount)
    }
  }

  class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

  companion object {
    /**
     * The wrapped adapter must not use this view type, or its items would be created and skipped
     * as blanks.
     */
    private const val VIEW_TYPE_EXTRA = -9999
  }

}
