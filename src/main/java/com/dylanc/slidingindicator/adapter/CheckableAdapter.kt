package com.dylanc.slidingindicator.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter where at most one item is checked. A new list (updateList) has no checked item until
 * one is checked (setChecked: the bound list settling or slid to a position), so no item of the
 * new list counts as checked for a position picked in the list before.
 */
abstract class CheckableAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

  private var items: List<CheckableItem<T>> = emptyList()
  private var checkedPosition = RecyclerView.NO_POSITION

  abstract fun onBindViewHolder(holder: VH, item: T, isChecked: Boolean)

  override fun onBindViewHolder(holder: VH, position: Int) {
    val item = items[position]
    onBindViewHolder(holder, item.data, item.isChecked)
  }

  override fun getItemCount(): Int = items.size

  fun updateList(list: List<T>) {
    items = list.toCheckableList()
    checkedPosition = RecyclerView.NO_POSITION
    notifyDataSetChanged()
  }

  fun getCheckedPosition(): Int = checkedPosition

  /**
   * Moves the check to position; out-of-range positions and the current one change nothing.
   */
  fun setChecked(position: Int) {
    if (position !in items.indices || position == checkedPosition) return
    val old = checkedPosition
    if (old in items.indices) {
      items[old].isChecked = false
      notifyItemChanged(old)
    }
    items[position].isChecked = true
    checkedPosition = position
    notifyItemChanged(position)
  }
}
