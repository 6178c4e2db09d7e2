/*
 * A horizontal row that inflates its content layout, keeps a checked flag for the Checkable
 * interface and paints a thin divider along its bottom edge. Changing the checked state also sets
 * the selected state and schedules a redraw, so the inflated children and the divider follow it.
 */
package com.obtafen.actioncamera.compat.ui.camera.preferences

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.Checkable
import android.widget.LinearLayout

import com.obtafen.actioncamera.R

class CheckTextView @JvmOverloads constructor(context:Context, attrs:AttributeSet? = null, defStyle:Int = 0):LinearLayout(context, attrs, defStyle), Checkable {

    private val lineWidth:Float
    private val paint:Paint
    private var checkedState = false

    init {
        // Giving the layout a background drawable makes it draw itself, so onDraw and the divider
        // actually run.
        setBackgroundColor(Color.TRANSPARENT)
        val resources = resources
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, resources.displayMetrics).toInt()
        setPadding(padding,padding,padding,padding)
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.view_check_text,this)
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0.5f, resources.displayMetrics)
        paint = Paint().apply {
            isAntiAlias = true
            color = resources.getColor(R.color.preference_item_splitLine)
        }
    }

    override fun isChecked(): Boolean {
        return checkedState
    }

    override fun toggle() {
        setChecked(!checkedState)
    }

    override fun setChecked(checked: Boolean) {
        checkedState = checked
        // The selected state passes down to the children, so selected-state drawables in the
        // inflated layout follow the check.
        this.isSelected = checked
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The line sits lineWidth above the bottom edge and spans the padded width: at density 2
        // with width 400px it runs from x=30 to x=370 at y=height-1.
        canvas.drawLine(paddingLeft.toFloat(),height - lineWidth,width.toFloat() - paddingRight, height - lineWidth,paint)
    }


}
