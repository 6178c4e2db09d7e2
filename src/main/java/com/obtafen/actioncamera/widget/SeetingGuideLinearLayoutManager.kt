/*
 * Provides a LinearLayoutManager whose smoothScrollToPosition uses its own LinearSmoothScroller
 * with a fixed time per inch, so programmatic scrolls move more slowly.
 */
package com.obtafen.actioncamera.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import android.util.DisplayMetrics

/**
 * describe：
 * LinearLayoutManager的变种类，使smoothScrollToPosition, 使“丝滑滚动”，滚动的速度比RecyclerView自带的慢
 */
class SeetingGuideLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {


    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            // At densityDpi 480 this gives 250/480 ≈ 0.52 ms per pixel, so 480 pixels (one inch)
            // take 250 ms on any screen density.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // 每英寸滚动耗时250ms
                return 250F / displayMetrics.densityDpi
            }
        }
        // The scroller needs its target set before it is started.
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
