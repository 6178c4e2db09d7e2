package com.talbelia.apemancore.sliderPicker

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * Layout manager of the slider pickers: children shrink with their distance from the middle of
 * the list, and when a scroll comes to rest the callback gets the position of the child nearest
 * the middle. It fires after every scroll, also those started by code.
 */
class SliderLayoutManager(context: Context, orientation: Int) :
    LinearLayoutManager(context, orientation, false) {

    interface CallbackInterFace {
        fun onItemSelected(layoutPosition: Int)
    }

    /** Same as [CallbackInterFace]; either can be given to [setCallback]. */
    interface OnItemSelectedListener : CallbackInterFace

    private var callback: CallbackInterFace? = null
    private var differLength = false
    private val scaleValue = 0.66f

    fun setCallback(callback: CallbackInterFace?) {
        this.callback = callback
    }

    /**
     * True when the first and last children differ in size from the middle ones; then
     * smoothScrollToPosition centres the target instead of only bringing it into view.
     */
    fun setDifferLength(differLength: Boolean) {
        this.differLength = differLength
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        scaleChildren()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (orientation != HORIZONTAL) return 0
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        scaleChildren()
        return scrolled
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (orientation != VERTICAL) return 0
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        scaleChildren()
        return scrolled
    }

    /**
     * Scale 1 in the middle, falling with the square root of the distance relative to the list
     * length: a child a quarter length away gets 1 - 0.5 * 0.66 = 0.67.
     */
    private fun scaleChildren() {
        val length = (if (orientation == HORIZONTAL) width else height).toFloat()
        if (length <= 0f) return
        val mid = length / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val dis = Math.abs(mid - childCenter(child))
            val scale = 1 - Math.sqrt((dis / length).toDouble()).toFloat() * scaleValue
            child.scaleX = scale
            child.scaleY = scale
        }
    }

    private fun childCenter(child: android.view.View): Float =
        if (orientation == HORIZONTAL) (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
        else (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state != RecyclerView.SCROLL_STATE_IDLE) return
        val position = findCenterPosition()
        if (position != RecyclerView.NO_POSITION) {
            callback?.onItemSelected(position)
        }
    }

    /** Adapter position of the child whose centre is nearest the middle, or NO_POSITION. */
    private fun findCenterPosition(): Int {
        val mid = (if (orientation == HORIZONTAL) width else height) / 2f
        var best = RecyclerView.NO_POSITION
        var bestDistance = Float.MAX_VALUE
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val distance = Math.abs(childCenter(child) - mid)
            if (distance < bestDistance) {
                bestDistance = distance
                best = getPosition(child)
            }
        }
        return best
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                150f / displayMetrics.densityDpi

            override fun calculateDtToFit(
                viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int
            ): Int = if (differLength)
                (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart)
            else
                super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)
        }
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
