/*
 * A settings row that inflates a title, optional right icon, seek bar and value/unit labels into
 * itself, then styles them from the PreferenceBar XML attributes in init. The same init also sets
 * the paint for a thin line that onDraw paints along the bottom edge. After construction, callers
 * drive the row through setProgress, setDegree, setPreferenceName and setSeekBarChange, or reach
 * the public seekBar directly. Attribute values are read once in init. Later changes go only
 * through these setters.
 */
package com.obtafen.fastui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.utilkit.DisplayHelper
import com.android.utilkit.extensions.gone
import com.android.utilkit.extensions.visible

class PreferenceBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val root: LinearLayout
    private val title: TextView
    private val viewImage: ImageView
    private val degree: TextView
    private val unit: TextView
    /**
     * Public so callers can read or adjust the slider directly beyond what the setters wrap.
     */
    val seekBar: SeekBar
    /**
     * Holds the bottom line colour. It defaults to the split-line colour, may be replaced by
     * bottomLineColor, and becomes transparent when showBottomLine is false.
     */
    private var paint: Paint
    private val lineWidth: Float

    var min = 0
    var max = 0

    init {
        paint = Paint().apply {
            isAntiAlias = true
            color = ContextCompat.getColor(context, R.color.preference_item_splitLine)
        }

        val mView = LayoutInflater.from(context).inflate(R.layout.bar_preference_item, this, true)

        root = mView.findViewById(R.id.root)
        title = mView.findViewById(R.id.textTitle)
        viewImage = mView.findViewById(R.id.viewImage)
        seekBar = mView.findViewById(R.id.seek_bar)
        degree = mView.findViewById(R.id.tv_degree)
        unit = mView.findViewById(R.id.tv_unit)

        val ta = context.obtainStyledAttributes(attrs, R.styleable.PreferenceBar, defStyleAttr, 0)
        val bgAttrs = context.theme.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
        // Uses the theme's selectableItemBackground so the row shows the standard press feedback
        // once it is clickable.
        background = bgAttrs.getDrawable(0)
        bgAttrs.recycle()

        // The right icon is shown only when the attribute is present; otherwise it is GONE and
        // takes no layout space.
        if (ta.hasValue(R.styleable.PreferenceBar_preferenceBar_rightIcon)) {
            viewImage.setImageDrawable(ta.getDrawable(R.styleable.PreferenceBar_preferenceBar_rightIcon))
            viewImage.visible()
        } else {
            viewImage.gone()
        }

        title.text = ta.getText(R.styleable.PreferenceBar_preferenceBar_title)
        seekBar.progressDrawable = ta.getDrawable(R.styleable.PreferenceBar_preferenceBar_progressDrawable)
        seekBar.thumb = ta.getDrawable(R.styleable.PreferenceBar_preferenceBar_thumbDrawable)

        degree.text = ta.getText(R.styleable.PreferenceBar_preferenceBar_degreeText)
        // getDimension returns pixels, but setTextSize(float) expects sp, so the value is
        // converted back. The subtitle font-size dimension is the fallback.
        degree.setTextSize(DisplayHelper.px2sp(context, (ta.getDimension(R.styleable.PreferenceBar_preferenceBar_degreeSize, resources.getDimension(R.dimen.preference_default_subtitle_fontsize)))))
        degree.setTextColor(ta.getColor(R.styleable.PreferenceBar_preferenceBar_degreeTextColor, Color.GRAY))


        unit.text = ta.getText(R.styleable.PreferenceBar_preferenceBar_unit)
        unit.setTextSize(DisplayHelper.px2sp(context, (ta.getDimension(R.styleable.PreferenceBar_preferenceBar_unitSize, resources.getDimension(R.dimen.preference_default_title_fontsize)))))
        unit.setTextColor(ta.getColor(R.styleable.PreferenceBar_preferenceBar_unitColor, Color.GRAY))

        val progress = ta.getInteger(R.styleable.PreferenceBar_preferenceBar_progress, 0)
        min = ta.getInteger(R.styleable.PreferenceBar_preferenceBar_min, 0)
        max = ta.getInteger(R.styleable.PreferenceBar_preferenceBar_max, 100)

        // max is applied before the progress because the seek bar clamps progress to its current
        // max (100 by default). With max 200 and progress 150, this order keeps 150, while the
        // reverse order would clamp it to 100.
        seekBar.max = max
        setProgress(progress)

        if (ta.hasValue(R.styleable.PreferenceBar_preferenceBar_bottomLineColor)) {
            paint.color = ta.getColor(R.styleable.PreferenceBar_preferenceBar_bottomLineColor,
                    ContextCompat.getColor(context, R.color.preference_item_splitLine))
        }

        // Runs after the colour check, so showBottomLine=false hides the line even when
        // bottomLineColor is set.
        if (!ta.getBoolean(R.styleable.PreferenceBar_preferenceBar_showBottomLine, true)) {
            paint.color = ContextCompat.getColor(context, android.R.color.transparent)
        }
        ta.recycle()

        isClickable = true
        // Line height of 0.5dp in pixels. For example, at density 3 it is 1.5px.
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, resources.displayMetrics)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Fills a strip lineWidth tall at the very bottom, inset by the left and right padding.
        canvas.drawRect(paddingLeft.toFloat(), height - lineWidth, (width - paddingRight).toFloat(), height.toFloat(), paint)
    }

    var View.isVisible
        get() = visibility == View.VISIBLE
        set(value) {
            // false maps to GONE, not INVISIBLE, so the view also gives up its layout space.
            visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Dims this bar's title and degree labels to 0.2 alpha when disabled. Enabled and clickable
     * state are set on the receiver view.
     */
    fun View.setEnable(enable: Boolean) {
        val enableAlpha = if (enable) 1f else 0.2f
        title.alpha = enableAlpha
        degree.alpha = enableAlpha
        isEnabled = enable
        isClickable = enable
    }

    fun setPreferenceName(name: String) {
        title.text = name
        // Also makes the title visible in case it was hidden.
        title.visible()
    }

    fun setDegree(progress: String) {
        degree.text = progress
    }

    fun setProgress(progress: Int) {
        seekBar.progress = progress
    }

    /**
     * The seek bar holds one listener, so each call replaces the previous one.
     */
    fun setSeekBarChange(listener: SeekBar.OnSeekBarChangeListener) {
        seekBar.setOnSeekBarChangeListener(listener)
    }
}
