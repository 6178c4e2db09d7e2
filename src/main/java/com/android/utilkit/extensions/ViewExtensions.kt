package com.android.utilkit.extensions

import android.content.Context
import android.os.SystemClock
import android.util.TypedValue
import android.view.View

/**
 * 显示
 */
fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * 隐藏(不占位)
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * true 显示, false 隐藏(不占位)
 */
fun View.setStatusVisible(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

/**
 * 点击事件
 */
fun <T : View> T.click(action: (T) -> Unit) {
    setOnClickListener { action(this) }
}

/**
 * 防重复点击: a click within duration ms of the last accepted one is dropped. Each call sets a
 * new listener with its own timer.
 */
fun <T : View> T.clickWithDuration(duration: Long = 500, clickAction: (T) -> Unit) {
    var lastClickTime = 0L
    var clicked = false
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (!clicked || now - lastClickTime >= duration) {
            clicked = true
            lastClickTime = now
            clickAction(this)
        }
    }
}

/**
 * dp 转 px with this view's display metrics, rounded to nearest.
 */
fun View.dp(value: Int): Int {
    return Math.round(
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics)
    )
}

/**
 * 屏幕宽度(px) of the current configuration.
 */
fun Context.getScreenWidthPx(): Int = resources.displayMetrics.widthPixels
