@file:JvmName("StatusBar")

package com.obtafen.fastui

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt

/**
 * Lets the activity's content draw under the status bar and colours the bar (transparent by
 * default). A non-null darkMode also sets the bar's icon colour, see [darkMode].
 */
@JvmOverloads
fun Activity.immersive(@ColorInt color: Int = Color.TRANSPARENT, darkMode: Boolean? = null) {
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    val decorView = window.decorView
    @Suppress("DEPRECATION")
    decorView.systemUiVisibility = decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    window.statusBarColor = color
    darkMode?.let { darkMode(it) }
}

@JvmName("immersiveOf")
@JvmOverloads
fun immersive(activity: Activity, @ColorInt color: Int = Color.TRANSPARENT, darkMode: Boolean? = null) =
    activity.immersive(color, darkMode)

/**
 * true gives dark status-bar icons and text (for light backgrounds), false light ones.
 */
@JvmOverloads
fun Activity.darkMode(darkMode: Boolean = true) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
    val decorView = window.decorView
    @Suppress("DEPRECATION")
    val flags = decorView.systemUiVisibility
    @Suppress("DEPRECATION")
    decorView.systemUiVisibility = if (darkMode) {
        flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}

@JvmName("darkModeOf")
@JvmOverloads
fun darkMode(activity: Activity, darkMode: Boolean = true) = activity.darkMode(darkMode)

/**
 * Adds the status bar's height to the view's top padding (and to a fixed height), so a bar drawn
 * under an immersive status bar keeps its content below it. Applying it twice adds it once;
 * remove = true takes the added height off again.
 */
@JvmOverloads
fun View.statusPadding(remove: Boolean = false) {
    val added = getTag(R.id.fastui_status_padding) as? Int ?: 0
    val delta = if (remove) -added else statusBarHeight(this) - added
    if (delta == 0) return
    setPadding(paddingLeft, paddingTop + delta, paddingRight, paddingBottom)
    layoutParams?.let {
        if (it.height > 0) {
            it.height += delta
            layoutParams = it
        }
    }
    setTag(R.id.fastui_status_padding, if (remove) 0 else added + delta)
}

@JvmName("statusPaddingOf")
@JvmOverloads
fun statusPadding(view: View, remove: Boolean = false) = view.statusPadding(remove)

private fun statusBarHeight(view: View): Int {
    val res = view.resources
    val id = res.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) res.getDimensionPixelSize(id) else 0
}

