/*
 * A title bar that inflates its navigation icon, title and right action into a FrameLayout, sets
 * them from XML attributes once in init, and lets setters change them afterwards. The right action
 * is a container holding an icon and a text. Init shows the container only if the XML supplies at
 * least one of them. Click listeners attach to the navigation icon and to the whole right-action
 * container, not to the right icon or text alone.
 */
package com.obtafen.fastui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * Title bar: a navigation (back) icon at the start, a centred title and an optional right action
 * (icon and/or text) at the end. The right action shows when the layout gives it an icon or text,
 * or when [showRightAction] says so.
 */
class SuperToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewNavigation: ImageView
    private val viewTitle: TextView
    private val viewRightAction: LinearLayout
    private val viewRightIcon: ImageView
    private val viewRightText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fastui_super_toolbar, this, true)
        viewNavigation = findViewById(R.id.superToolbarNavigation)
        viewTitle = findViewById(R.id.superToolbarTitle)
        viewRightAction = findViewById(R.id.superToolbarRightAction)
        viewRightIcon = findViewById(R.id.superToolbarRightIcon)
        viewRightText = findViewById(R.id.superToolbarRightText)

        val ta = context.obtainStyledAttributes(attrs, R.styleable.SuperToolbar, defStyleAttr, 0)
        viewTitle.text = ta.getText(R.styleable.SuperToolbar_superToolbar_title)
        // The colour is applied only when the attribute is present, so the layout's own title
        // colour stays otherwise; the 0 fallback is never used.
        if (ta.hasValue(R.styleable.SuperToolbar_superToolbar_titleColor)) {
            viewTitle.setTextColor(ta.getColor(R.styleable.SuperToolbar_superToolbar_titleColor, 0))
        }
        // Without a navigation-icon attribute the built-in back arrow is used, so the navigation
        // slot is never left empty while it is visible.
        viewNavigation.setImageDrawable(
            ta.getDrawable(R.styleable.SuperToolbar_superToolbar_navigationIcon)
                ?: context.getDrawable(R.drawable.fastui_ic_arrow_back)
        )
        // The navigation icon is shown by default and hidden only when showNavigation is set to
        // false.
        viewNavigation.visibility =
            if (ta.getBoolean(R.styleable.SuperToolbar_superToolbar_showNavigation, true)) View.VISIBLE else View.GONE

        // The icon and the text are each made visible only when given; otherwise they keep
        // whatever visibility the inflated layout gives them.
        val rightIcon = ta.getDrawable(R.styleable.SuperToolbar_superToolbar_rightIcon)
        if (rightIcon != null) {
            viewRightIcon.setImageDrawable(rightIcon)
            viewRightIcon.visibility = View.VISIBLE
        }
        val rightText = ta.getText(R.styleable.SuperToolbar_superToolbar_rightText)
        if (!rightText.isNullOrEmpty()) {
            viewRightText.text = rightText
            viewRightText.visibility = View.VISIBLE
        }
        if (ta.hasValue(R.styleable.SuperToolbar_superToolbar_rightTextColor)) {
            viewRightText.setTextColor(ta.getColor(R.styleable.SuperToolbar_superToolbar_rightTextColor, 0))
        }
        // Follows the same two checks: text "Save" with no icon shows the container and its text,
        // and with neither the whole container is hidden.
        viewRightAction.visibility =
            if (rightIcon != null || !rightText.isNullOrEmpty()) View.VISIBLE else View.GONE
        ta.recycle()
    }

    fun setTitle(title: CharSequence?) {
        viewTitle.text = title
    }

    /**
     * After setTitle(null) the TextView holds an empty text, so this never returns null.
     */
    fun getTitle(): CharSequence = viewTitle.text

    fun setTitleColor(@ColorInt color: Int) {
        viewTitle.setTextColor(color)
    }

    fun setNavigationIcon(@DrawableRes resId: Int) {
        viewNavigation.setImageResource(resId)
    }

    fun setNavigationOnClickListener(listener: OnClickListener?) {
        viewNavigation.setOnClickListener(listener)
    }

    fun setRightActionOnClickListener(listener: OnClickListener?) {
        // Set on the container that holds both the icon and the text, so a single listener serves
        // the whole right action.
        viewRightAction.setOnClickListener(listener)
    }

    fun showRightAction(show: Boolean) {
        // Only the container's visibility changes; the icon and text keep the visibility set in
        // init, so showing a container with neither of them configured can leave it blank.
        viewRightAction.visibility = if (show) View.VISIBLE else View.GONE
    }
}
