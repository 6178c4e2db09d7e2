@file:JvmName("SlidingIndicatorKt")

package com.dylanc.slidingindicator

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.dylanc.slidingindicator.adapter.CheckableAdapter
import com.dylanc.slidingindicator.adapter.DecoratedAdapter
import kotlin.math.roundToInt

/**
 * Binds the indicator to a horizontal RecyclerView whose adapter is a CheckableAdapter showing
 * spanCount items at a time. The adapter is wrapped in a DecoratedAdapter, so every item can be
 * slid to the centre, and items snap there. The centred item becomes the checked one when the
 * list settles, and callback is told its position. smoothScroll makes scrollToPosition animate
 * instead of jumping.
 */
fun SlidingIndicator.setupWithRecyclerView(
  recyclerView: RecyclerView,
  spanCount: Int,
  smoothScroll: Boolean,
  callback: OnSlidingCallback? = null
) {
  val adapter = recyclerView.adapter as? CheckableAdapter<*, *>
    ?: throw IllegalStateException("Set a CheckableAdapter on the RecyclerView before setupWithRecyclerView")
  require(spanCount > 0) { "spanCount must be positive" }
  val extraCount = spanCount / 2
  val decoratedAdapter = DecoratedAdapter(adapter, spanCount)
  // The RecyclerView observes the wrapper, so changes of the wrapped adapter are forwarded,
  // shifted past the leading padding cells.
  adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
    override fun onChanged() = decoratedAdapter.notifyDataSetChanged()
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
      decoratedAdapter.notifyItemRangeChanged(positionStart + extraCount, itemCount)
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
      decoratedAdapter.notifyItemRangeChanged(positionStart + extraCount, itemCount, payload)
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = decoratedAdapter.notifyDataSetChanged()
    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = decoratedAdapter.notifyDataSetChanged()
    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) =
      decoratedAdapter.notifyDataSetChanged()
  })
  recyclerView.adapter = decoratedAdapter
  if (recyclerView.onFlingListener == null) {
    LinearSnapHelper().attachToRecyclerView(recyclerView)
  }

  fun itemWidth(): Int = recyclerView.measuredWidth / spanCount

  fun centredPosition(): Float {
    val width = itemWidth()
    return if (width <= 0) 0f else recyclerView.computeHorizontalScrollOffset().toFloat() / width
  }

  fun settle(position: Int) {
    if (position !in 0 until adapter.itemCount) return
    adapter.setChecked(position)
    callback?.onSlidingPosition(position)
  }

  recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      setProgress(centredPosition())
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      if (newState == RecyclerView.SCROLL_STATE_IDLE) {
        settle(centredPosition().roundToInt())
      }
    }
  })

  scrollHandler = { position ->
    recyclerView.post {
      val dx = position * itemWidth() - recyclerView.computeHorizontalScrollOffset()
      if (smoothScroll && dx != 0) {
        // Settles through SCROLL_STATE_IDLE when the animation ends.
        recyclerView.smoothScrollBy(dx, 0)
      } else {
        if (dx != 0) recyclerView.scrollBy(dx, 0)
        settle(position)
      }
    }
  }
}
