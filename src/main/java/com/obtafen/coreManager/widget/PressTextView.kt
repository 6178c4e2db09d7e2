/*
 * A text view with the same press feedback: half opacity from touch down until the finger lifts or
 * the gesture is cancelled.
 */
package com.obtafen.coreManager.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

open class PressTextView @JvmOverloads constructor(context: Context,
                                         attrs: AttributeSet? = null,
                                         defStyleAttr: Int = 0)
    : TextView(context, attrs, defStyleAttr) {

    init {
        // Without clickable, a plain TextView would not claim ACTION_DOWN and would stay dimmed.
        isClickable = true
        setOnTouchListener(object: OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> v.alpha = 0.5f
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        v.alpha = 1f
                    }
                }
                // The touch is left unconsumed so normal click handling runs after the alpha
                // change.
                return false
            }
        })
    }
}
