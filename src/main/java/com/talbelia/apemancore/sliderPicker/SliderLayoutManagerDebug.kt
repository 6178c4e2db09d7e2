/*
 * A LinearLayoutManager for a picker that shrinks each child more the farther its center sits from
 * the middle of the list. It reapplies the scale after every layout pass and after every scroll
 * step along its own orientation. On each scroll-state change it updates the drag and fling flags.
 * When scrolling stops, it reports the last visible position to the callback. Its smooth scrolls
 * move slowly and, when differLength is set, end with the target centered.
 */
package com.talbelia.apemancore.sliderPicker

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import android.util.DisplayMetrics
import android.util.Log

/**
 * Only the context-and-orientation constructor exists, and it fixes reverseLayout to false.
 */
class SliderLayoutManagerDebug : LinearLayoutManager {
    var callback: OnItemSelectedListener? = null
    var scaleValue =0.66f //缩放比例
    /**
     * Subtracted from the RecyclerView width when computing the horizontal center.
     */
    var padding :Int=0
    var differLength = false // 重要：首尾的子view与中间的子view长宽不一致时，请设置为true
    /**
     * Set on attach and read by the center helpers, so those helpers need the manager to be
     * attached first.
     */
    private lateinit var recyclerView: RecyclerView
    //滑动还是拖拽
    var outputPortDragging=false
    var outputPortScrolling=false
     var isDragging=false
    var isScrolling=false
    var callbakLastTime=0L
    constructor(context: Context, orientation: Int) : super(context, orientation, false)

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        if (view == null) throw  NullPointerException()
        recyclerView = view
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        // The scale is reapplied after layout so freshly placed or rebound children do not keep a
        // stale scale.
        super.onLayoutChildren(recycler, state)
        if (orientation == HORIZONTAL) {
            scaleHorizDownView()
        } else {
            scaleVertyDownView()
        }
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        if (orientation == HORIZONTAL) {

            // Child positions change with each scroll step, so the scale must be recomputed right
            // after the superclass moves them.
            val scroll = super.scrollHorizontallyBy(dx, recycler, state)
            scaleHorizDownView()
            return scroll
        }
        // Returning 0 tells RecyclerView that no horizontal distance was consumed in a vertical
        // layout.
        return 0
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        if (orientation == VERTICAL) {
            val scroll = super.scrollVerticallyBy(dy, recycler, state)
            scaleVertyDownView()
            return scroll
        }
        return 0
    }


    /**
     * 缩放处理
     */
    private fun scaleHorizDownView() {
        // The scale is 1 at the center and falls with the square root of the distance. With width
        // 1000, a child centered at 750 gives dis 250, sqrt(0.25) = 0.5, and 1 - 0.5 * 0.66 =
        // 0.67.
        val mid = width / 2.0f
        for (i in 0 until childCount) {
            val child = getChildAt(i)?: throw  NullPointerException()
            val childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f
            val dis = Math.abs(mid - childMid)

            val scale = 1 - Math.sqrt((dis / width).toDouble()).toFloat()*scaleValue

            child.scaleX = scale
            child.scaleY = scale
        }
    }

    /**
     * 缩放处理
     */
    private fun scaleVertyDownView() {
        val mid = height / 2.0f
        for (i in 0 until childCount) {
            val child = getChildAt(i)?: throw  NullPointerException()
            val childMid = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2.0f
            val dis = Math.abs(mid - childMid)

            // Same curve as the horizontal case, measured against the height. A child centered at
            // the very top or bottom of a 1000px list gets 1 - sqrt(0.5) * 0.66 ≈ 0.53.
            val scale = 1 - Math.sqrt((dis / height).toDouble()).toFloat()*scaleValue
            child.scaleX = scale
            child.scaleY = scale
        }
    }

    /**
     * 滚动停止时，回调最后一个可见项的位置
     */
    override fun onScrollStateChanged(state: Int) {
        println("==================onScrollStateChanged 1:state="+state)
        when (state) {
            RecyclerView.SCROLL_STATE_IDLE  // 0
            -> {//停止
                outputPortDragging=false
                outputPortScrolling=false
                val postion = findFirstVisibleItemPosition()
                val postion2 = findLastVisibleItemPosition()
                Log.i("TAG", "firstPosition:$postion"+"  lastPos："+postion2)
                // findLastVisibleItemPosition returns -1 when no child is laid out, so the
                // callback is skipped for an empty list.
                if (postion2!=-1){
                    callback?.onItemSelected(postion2)
                }
            }

            RecyclerView.SCROLL_STATE_DRAGGING // 1
            -> {//拖动
                outputPortDragging=true
            }

            RecyclerView.SCROLL_STATE_SETTLING // 2
            -> {//滑动

                // The drag flag stays true until idle, so settling after a finger release is not
                // counted as scrolling. Only a settle with no preceding drag sets this flag.
                if (!outputPortDragging && !outputPortScrolling) {
                    outputPortScrolling=true
                }

            }
        }

    }




    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        val linearSmoothScroller = object :LinearSmoothScroller(recyclerView.context){
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // The result is milliseconds per pixel. At 480 dpi this gives 0.3125 ms per pixel.
                return 150f / displayMetrics.densityDpi
            }

            override fun calculateDtToFit(
                viewStart: Int,
                viewEnd: Int,
                boxStart: Int,
                boxEnd: Int,
                snapPreference: Int
            ): Int {
                // Moves the view's center onto the box's center. For a box of 0..1000 and a view
                // of 100..300, the centers are 500 and 200, so dt = 300.
                return if (differLength)
                    (boxEnd - boxStart)/ 2 + boxStart - ((viewEnd - viewStart)/2 + viewStart)
                else
                    super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference)
            }
        }
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }
    interface OnItemSelectedListener {
        fun onItemSelected(layoutPosition: Int)
    }

  private  fun getRecyclerViewCenterX():Int{
        val recyclerViewR = recyclerView.right
        val recyclerViewpadding = padding
        val recyclerViewL = recyclerView.left
        return (recyclerViewR-recyclerViewL-recyclerViewpadding)/2+recyclerView.left
    }

    private  fun getRecyclerViewCenterY():Int{
        val recyclerViewTop = recyclerView.top
        val recyclerViewBottom = recyclerView.bottom
        return (recyclerViewTop-recyclerViewBottom)/2+recyclerView.bottom
    }


}
