/*
 * A clickable preference row that renders a Preference and acts as its view delegate, passing
 * itself to the preference's onClick. Assigning the preference property redraws the title,
 * summary, enabled look and switch or arrow from the preference, and updatePreference does the
 * same after a change. The container set by the adapter is exposed as the fragment container that
 * list pickers draw into, and a thin divider is painted at the bottom.
 */
package com.obtafen.actioncamera.compat.ui.camera.preferences

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obtafen.actioncamera.R
import com.obtafen.coreManager.camrea.preferences.Preference
import com.obtafen.coreManager.camrea.preferences.PreferenceViewDelegate

class PreferenceView @JvmOverloads constructor(context:Context, attrs:AttributeSet? = null, defStyle:Int = 0):LinearLayout(context,attrs, defStyle), PreferenceViewDelegate {

    override val fragmentContainer: ViewGroup?
        get() = frgContainer

    var frgContainer:ViewGroup? = null

    override fun updatePreference(preference: Preference) {
        this.preference = preference
    }

    /**
     * Every assignment re-renders the row; null keeps the row as it was.
     */
    var preference:Preference? = null
        set(value){
            field = value
            if(value == null) return
            value.apply {
                this@PreferenceView.setPreferenceEnable(value.enable)
                textTitle.apply {
                    text = value.title
                }
                // An empty summary hides the summary view entirely.
                if(value.summary.isNotEmpty()){
                    textSummary.apply {
                        isVisible = true
                        text = value.summary
                    }
                }else{
                    textSummary.isVisible = false
                }
                viewSwitch.apply {
                    // The switch and the arrow are exclusive: a SwitchPreference shows its checked
                    // state on the switch and hides the arrow, and any other type shows the arrow.
                    isVisible = value is SwitchPreference
                    if(value is SwitchPreference) {
                        this.isSelected = value.isChecked
                        viewMore.isVisible = false
                    }else{
                        viewMore.isVisible = true
                    }
                }
            }

        }

    private val textTitle:TextView
    private val textSummary:TextView
    private val viewSwitch:ImageView
    private val viewMore:View
    private val lineWidth:Float
    private val paint:Paint

    init {
        LayoutInflater.from(context).inflate(R.layout.view_preference_item,this,true)
        gravity = Gravity.CENTER_VERTICAL

        textTitle = findViewById(R.id.textTitle)
        textSummary = findViewById(R.id.textSummary)
        viewSwitch = findViewById(R.id.viewSwitch)
        viewMore = findViewById(R.id.viewMore)

        val resources = resources
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, resources.displayMetrics).toInt()
        setPadding(padding,padding,padding,padding)
        // Reads the theme's selectable background for touch feedback, recycling the TypedArray
        // once read; having a background also lets onDraw run.
        background = context.theme.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground)).run {
            val drawable = getDrawable(0)
            recycle()
            return@run drawable
        }
        isClickable = true
        setOnClickListener { v ->
            preference?.onClick(this)
        }

        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0.5f, resources.displayMetrics)
        paint = Paint().apply {
            isAntiAlias = true
            color = resources.getColor(R.color.preference_item_splitLine)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The divider is lineWidth (0.5dp) above the bottom edge and inset by the padding: at
        // density 2 it is 1px thick and runs from x=30 to width-30.
        canvas.drawLine(paddingLeft.toFloat(),height - lineWidth,width.toFloat() - paddingRight, height - lineWidth,paint)
    }

    private fun View.setPreferenceEnable(enable:Boolean){
        // Disabled rows fade their parts to 20% opacity and stop being clickable, so the click
        // listener no longer reaches the preference.
        val alpha: Float = if(enable) 1.0f else 0.2f
        textTitle.setAlpha(alpha)
        textSummary.setAlpha(alpha)
        viewSwitch.setAlpha(alpha)
        viewMore.setAlpha(alpha)
        isEnabled = enable
        isClickable = enable
    }

    var View.isVisible:Boolean
        get() = visibility == View.VISIBLE
        set(value){
            // False uses GONE, so hidden parts take no space.
            visibility = if(value) View.VISIBLE else View.GONE
        }

    override val view: View
        get() = this

}
