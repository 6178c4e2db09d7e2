/*
 * A RecyclerView for the slider picker that draws items into its padding, because clipToPadding is
 * off. It can ignore all touches through canTouch. Its top and bottom padding can be sized so that
 * the content band sits at the vertical middle.
 */
package com.talbelia.apemancore.sliderPicker

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.android.utilkit.DisplayHelper

class SliderPickerRecyclerView : RecyclerView {
    var defaultPadding=40
    var canTouch=true

    constructor(context: Context) : this(context, null) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        setClipToPadding(false)
        setOnTouchListener(object : OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                 // Returning true consumes the event, so RecyclerView's own touch scrolling never
                 // runs while canTouch is false.
                 return  !canTouch
            }
        })
    }

    fun setPaddingHeight(rvHeightPx:Int) {
        // Leaves a content band twice the converted padding around the middle. If dpToPx returns
        // 80 for a 600px height, h = 300 - 80 = 220.
        var h = rvHeightPx / 2 - DisplayHelper.dpToPx(defaultPadding)
        this.setPadding(0, h, 0, h)

    }
}
