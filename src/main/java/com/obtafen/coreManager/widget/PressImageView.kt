/*
 * An image view that drops to half opacity while touched and returns to full opacity on release or
 * cancel, giving press feedback without consuming the touch.
 */
package com.obtafen.coreManager.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

open class PressImageView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {
     init {
        // Being clickable makes onTouchEvent accept ACTION_DOWN, so the view keeps getting the
        // gesture; otherwise the UP that restores alpha would never arrive.
        isClickable = true
        setOnTouchListener(object: OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> v.alpha = 0.5f
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        v.alpha = 1f
                    }
                }
                // Returning false lets the view's own onTouchEvent still handle the event, so
                // click listeners keep firing.
                return false
            }
        })
    }


}
