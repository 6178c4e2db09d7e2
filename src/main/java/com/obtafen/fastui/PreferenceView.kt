/*
 * A settings row that inflates its children into a horizontal LinearLayout, takes the title,
 * summary, arrow and switch visibility from XML attributes in init, and draws its own bottom
 * divider in onDraw. After that, callers change text and visibility through the setters. Switch
 * changes reach the caller through a single lambda field: the switch's own listener is installed
 * once in init and reads that field on every change, so a listener set later takes effect without
 * rebinding.
 */
package com.obtafen.fastui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * One settings row: name at the start, then the current value (summary), a switch, a selection
 * mark and a right arrow, each shown or hidden by the binder. A thin divider runs along the
 * bottom.
 */
class PreferenceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val textTitle: TextView
    private val textSummary: TextView
    private val viewSwitch: Switch
    private val viewSelected: CheckedTextView
    private val viewArrowRight: ImageView
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val lineWidth: Float

    /**
     * Read by the switch listener installed in init, so while this is null a switch change is
     * simply dropped; setting it again replaces the earlier lambda.
     */
    private var onCheckedChanged: ((CompoundButton, Boolean) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.fastui_preference_view, this, true)
        textTitle = findViewById(R.id.preferenceViewTitle)
        textSummary = findViewById(R.id.preferenceViewSummary)
        viewSwitch = findViewById(R.id.preferenceViewSwitch)
        viewSelected = findViewById(R.id.preferenceViewSelected)
        viewArrowRight = findViewById(R.id.preferenceViewArrowRight)

        // For a view built in code attrs is null, so both getText calls give null and the booleans
        // fall back to their defaults: arrow shown, switch hidden.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PreferenceView, defStyleAttr, 0)
        textTitle.text = ta.getText(R.styleable.PreferenceView_preferenceView_title)
        textSummary.text = ta.getText(R.styleable.PreferenceView_preferenceView_summary)
        showArrowRightIcon(ta.getBoolean(R.styleable.PreferenceView_preferenceView_showArrowRight, true))
        showSwitch(ta.getBoolean(R.styleable.PreferenceView_preferenceView_showSwitch, false))
        ta.recycle()

        // The 15dp default applies only when all four sides are zero; with paddingLeft = 8 and the
        // rest 0 the layout's padding is kept as is.
        if (paddingLeft == 0 && paddingTop == 0 && paddingRight == 0 && paddingBottom == 0) {
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, resources.displayMetrics).toInt()
            setPadding(padding, padding, padding, padding)
        }
        paint.color = ContextCompat.getColor(context, R.color.preference_item_splitLine)
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, resources.displayMetrics)
        // A LinearLayout skips onDraw unless this is cleared, and then the divider would never be
        // drawn.
        setWillNotDraw(false)
        isClickable = true

        viewSwitch.setOnCheckedChangeListener { button, isChecked ->
            onCheckedChanged?.invoke(button, isChecked)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke width is never set, so the paint draws a hairline; lineWidth only lifts it
        // off the bottom edge. At density 2, lineWidth is 1px, so a 100px-high row draws at y = 99
        // between the left and right padding.
        canvas.drawLine(paddingLeft.toFloat(), height - lineWidth, (width - paddingRight).toFloat(), height - lineWidth, paint)
    }

    fun setPreferenceName(name: String) {
        textTitle.text = name
    }

    fun setPreferenceValue(value: String) {
        textSummary.text = value
    }

    fun showTextSummary(show: Boolean) {
        textSummary.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showArrowRightIcon(show: Boolean) {
        viewArrowRight.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Marks the row as the chosen option of a list.
     */
    fun showSelected(selected: Boolean) {
        // Checked state and visibility change together, so an unselected row hides the mark
        // instead of showing it unchecked.
        viewSelected.isChecked = selected
        viewSelected.visibility = if (selected) View.VISIBLE else View.GONE
    }

    fun showSwitch(show: Boolean) {
        viewSwitch.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun enableSwitch(enable: Boolean) {
        // Only enables or disables the switch; its visibility stays as showSwitch left it.
        viewSwitch.isEnabled = enable
    }

    /**
     * "1", "true" and "on" (any case) turn the switch on; anything else turns it off. The change
     * is reported to the checked listener with the button not pressed, so listeners can tell it
     * from a tap.
     */
    fun setSwitchValue(value: String?) {
        viewSwitch.isChecked = isOnValue(value)
    }

    fun isSwitchChecked(): Boolean = viewSwitch.isChecked

    fun setOnCheckedChanged(listener: (CompoundButton, Boolean) -> Unit) {
        onCheckedChanged = listener
    }

    companion object {
        internal fun isOnValue(value: String?): Boolean {
            // Null gives false. Other values are trimmed first, so " TRUE " matches ignoring case,
            // while "01" or "yes" do not match and turn the switch off.
            val v = value?.trim() ?: return false
            return v == "1" || v.equals("true", true) || v.equals("on", true)
        }
    }
}
