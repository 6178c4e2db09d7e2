package com.obtafen.fastui.badge

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.obtafen.fastui.R

/**
 * A small rounded badge showing a count. [number] is the count last set: a text badge such as
 * "99+" keeps the digits it holds (99), so a capped badge still counts as non-empty.
 */
class MaterialBadgeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var number: Int = 0
        private set

    private val badgeBackground = GradientDrawable()

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MaterialBadgeTextView, defStyleAttr, 0)
        badgeBackground.setColor(ta.getColor(R.styleable.MaterialBadgeTextView_mbtv_backgroundColor, Color.RED))
        ta.recycle()
        background = badgeBackground
        gravity = Gravity.CENTER
    }

    fun setBadgeCount(count: Int) {
        number = count
        text = count.toString()
    }

    fun setBadgeCount(count: String) {
        number = count.filter { it.isDigit() }.toIntOrNull() ?: 0
        text = count
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Fully rounded ends: a circle for one digit, a pill for longer counts.
        badgeBackground.cornerRadius = h / 2f
    }
}
