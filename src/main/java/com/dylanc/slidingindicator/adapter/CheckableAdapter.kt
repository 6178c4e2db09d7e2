package com.dylanc.slidingindicator.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter where at most one item is checked. After updateList the previously checked position
 * stays checked when it still exists, otherwise the first item is checked; an empty list has no
 * checked item.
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
    checkedPosition = when {
      items.isEmpty() -> RecyclerView.NO_POSITION
      checkedPosition in items.indices -> checkedPosition
      else -> 0
    }
    if (checkedPosition != RecyclerView.NO_POSITION) {
      items[checkedPosition].isChecked = true
    }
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
