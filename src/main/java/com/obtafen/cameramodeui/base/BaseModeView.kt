/*
 * Base layout for a horizontal mode picker that watches RecyclerView touches without consuming
 * them and turns horizontal swipes into one-step moves through the subclass's
 * smoothScrollToPositionByGesture. ACTION_DOWN records the start point, ACTION_MOVE sets a
 * direction flag, and ACTION_UP uses that flag and clears it. HorizontalView scroll callbacks
 * share the scrollToVibrate flag: onScrollStart sets it, the first onScroll fires one vibration
 * and showHideItemChange, and onScrollEnd clears it. cur_position and cameraModelList are read
 * here but never filled or updated in this class.
 */
package com.obtafen.cameramodeui.base

import android.content.Context
import android.os.Vibrator
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.cameramodeui.ModelBean
import com.obtafen.cameramodeui.WorkModelAdapter
import com.zlylib.horizontalviewlib.HorizontalView

abstract class BaseModeView@JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int=0)
    :ConstraintLayout(context, attrs,defStyleAttr),
    RecyclerView.OnItemTouchListener, HorizontalView.ScrollStateChangeListener<WorkModelAdapter.ViewHolder>{
    private val TAG = "BaseModeView"
    //长按按钮
    var longMoving = false

    /**
     * Its last index caps the left-swipe step.
     */
    val cameraModelList: MutableList<ModelBean> = ArrayList<ModelBean>()
    var isMoving = false
    var isLeftMoving = false
    var isRightMoving = false
    var isScrolling = false
    var scrollToVibrate = false
    var canTouchMove = true
    /**
     * Stays -1 until a subclass sets it.
     */
    var cur_position: Int = -1
    var X1 = 0f
    var X2 = 0f
    var Y1 = 0f
    var Y2 = 0f
    var vibrator: Vibrator

    init {
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
        Log.i(TAG, "itemPicker--onInterceptTouchEvent:event=$event")
        // Returning here skips recording coordinates, so direction flags from earlier events are
        // left as they were.
        if (!canTouchMove) {
            Log.i(TAG, "itemPicker--canTouchMove=$canTouchMove 不能滑动")
            return false
        }
        val action = event.action
        // This is recomputed on every event: true once more than 500 ms have passed since the
        // gesture's ACTION_DOWN.
        longMoving = event.eventTime-event.downTime>500
        if (action == MotionEvent.ACTION_DOWN) {
            X1 = event.x
            Y1 = event.y
        }
        if (action == MotionEvent.ACTION_MOVE) {
            isMoving = true
            X2 = event.x
            Y2 = event.y
            // Drift of more than 150 px from the down point on either vertical side makes this
            // move event set no direction.
            if (Y1 - Y2 > 150 || Y2 - Y1 > 150) {
                //放行滑动事件
                return false
            }
            // Horizontal threshold is 50 px: down at x=200 and a move to x=140 marks a left swipe.
            // Only the latest direction past the threshold stays set until ACTION_UP.
            if (X1 - X2 > 50) {
                isLeftMoving = true
                isRightMoving = false
            } else if (X2 - X1 > 50) {
                isRightMoving = true
                isLeftMoving = false
            }
        }
        //手松开时 处理回滑逻辑
        if (action == MotionEvent.ACTION_UP) {
            isMoving = false
            if (isLeftMoving) { //向左滑
                isLeftMoving = false
                // A left swipe moves one item forward unless the picker is at the last index. For
                // example, with 5 items, position 2 goes to 3 and position 4 does nothing.
                if (cur_position != cameraModelList.size - 1) {
                    smoothScrollToPositionByGesture(cur_position + 1)
                }
            }
            if (isRightMoving) { //向右滑
                isRightMoving = false
                // A right swipe moves one item back, except at position 0.
                if (cur_position != 0) {
                    smoothScrollToPositionByGesture(cur_position - 1)
                }
            }
        }
        // The return is always false, so the RecyclerView keeps handling every event and this
        // listener only observes.
        return false
    }

    /**
     * Left empty because interception never returns true, so no events are routed here.
     */
    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

   abstract fun showHideItemChange(
        currentHolder: WorkModelAdapter.ViewHolder?,
        newCurrent: WorkModelAdapter.ViewHolder?,
        newPosition: Int,
        currentPosition: Int
    )

   abstract fun smoothScrollToPositionByGesture(position: Int)

    override fun onScrollStart(
        currentItemHolder: WorkModelAdapter.ViewHolder,
        adapterPosition: Int,
        state: Int
    ) {
        Log.i(TAG, "onScrollEnd--- adapterEndPosition = $adapterPosition")
        // Setting this arms one vibration for the scroll that is starting.
        isScrolling=true
        scrollToVibrate = true
    }

    override fun onScrollEnd(currentItemHolder: WorkModelAdapter.ViewHolder, adapterPosition: Int) {
        Log.i(TAG, "onScrollEnd--- adapterEndPosition = $adapterPosition")
        // Clearing this keeps a scroll that ended before any onScroll from vibrating later.
        isScrolling = false
        scrollToVibrate = false
    }

    override fun onScroll(
        scrollPosition: Float,
        currentPosition: Int,
        newPosition: Int,
        currentHolder: WorkModelAdapter.ViewHolder,
        newCurrent: WorkModelAdapter.ViewHolder
    ) {
        // Because the flag clears right away, the 40 ms vibration and showHideItemChange run once
        // per scroll, on the first onScroll after onScrollStart.
        if (scrollToVibrate) {
            vibrator.vibrate(40)
            scrollToVibrate = false
            showHideItemChange(currentHolder,newCurrent,newPosition,currentPosition)
        }
    }

}
