/*
 * Kotlin extension helpers for Android contexts and views: starting activities, short toasts,
 * padding and layout-param edits, theme colour lookup, dp/sp conversion, and visibility, enabled
 * and selected toggles.
 */
package com.obtafen.coreManager.compat.et

import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

inline fun Context.push(cl: Class<*>) {
    startActivity(Intent(this, cl))
}

fun Context.toast(value: String) {
    Toast.makeText(this, value, Toast.LENGTH_SHORT).show()
}

fun Context.toast(value: Int) {
    Toast.makeText(this, value, Toast.LENGTH_SHORT).show()
}


fun View.updatePadding(
    left: Int = paddingLeft,
    right: Int = paddingRight,
    top: Int = paddingTop,
    bottom: Int = paddingBottom
) {
    setPadding(left, top, right, bottom)
}


fun View.lp(block: (ViewGroup.MarginLayoutParams) -> Unit): View {
    // With no layout params, starts from wrap_content in both sizes (-2); existing params that are
    // not MarginLayoutParams make the cast throw ClassCastException.
    val lpm = (layoutParams ?: ViewGroup.MarginLayoutParams(-2, -2)) as ViewGroup.MarginLayoutParams
    block(lpm)
    // Reassigning the params makes the view request a new layout that applies the block's edits.
    layoutParams = lpm
    return this
}


/**
 * defaultColor falls back to opaque black when the theme does not resolve the attribute.
 */
fun Context.getColorByAttr(id: Int, defaultColor: Int = 0xFF000000.toInt()): Int {

    // Resolves one attribute against the current theme; the TypedArray must be recycled once it
    // has been read.
    val typedArr: TypedArray = theme.obtainStyledAttributes(intArrayOf(id))
    val color = typedArr.getColor(0, defaultColor)
    typedArr.recycle()
    return color
}

fun Context.dp(value: Int): Int {
    // applyDimension multiplies by the display density and toInt truncates, so 3 dp at density 1.5
    // gives 4.5, returned as 4.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics
    ).toInt()
}

fun View.dp(value: Int): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics
    ).toInt()
}

fun View.dp(value: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics
    )
}


fun View.sp(value: Int): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, value.toFloat(), resources.displayMetrics
    ).toInt()
}


var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        // Hidden views become GONE, not INVISIBLE, so they give up their layout space.
        visibility = if (value) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

var View.enable: Boolean
    get() = isEnabled
    set(value) {
        isEnabled = value
        // Disabled views are drawn at half opacity.
        alpha = if (value) {
            1.0f
        } else {
            0.5f
        }
    }


fun View.visibleToggle() {
    // INVISIBLE counts as not visible, so it toggles to VISIBLE.
    val visible = visibility == View.VISIBLE
    visibility = if (visible) View.GONE else View.VISIBLE
}

fun View.selectToggle() {
    isSelected = !isSelected
}

fun Int.strRes(context: Context): String {
    return context.resources.getString(this)
}
