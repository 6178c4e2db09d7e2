/*
 * Adds Activity helpers for launching activities by reified type, hiding and showing the soft
 * keyboard, reading and setting screen orientation, going full screen and capturing the window as
 * a bitmap. Each function acts directly on the Activity or view it is given and keeps no state of
 * its own.
 */
package com.android.utilkit.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * 启动新Activity
 */
inline fun <reified T : Activity> Activity.startActivity() {
    startActivity(Intent(this, T::class.java))
}

/**
 * 带参数启动新Activity
 */
inline fun <reified T : Activity> Activity.startActivity(bundle: Bundle) {
    startActivity(Intent(this, T::class.java).putExtras(bundle))
}

/**
 * 隐藏键盘
 */
fun Activity.hideSoftKeyboard(focusView: View? = null) {
    (focusView ?: currentFocus)?.run {
        // Runs only when a view is passed or the activity has a focused view; otherwise nothing
        // happens.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }
}

/**
 * 显示键盘
 */
fun Activity.showSoftKeyboard(editText: EditText) {
    // Focus and the show request run 30 ms later on the view's message queue, not immediately.
    editText.postDelayed({
        editText.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
    }, 30)
}

/**
 * 获取Activity的ContentView, 类型为ViewGroup
 */
fun Activity.getContentView() = findViewById<View>(android.R.id.content) as ViewGroup

/**
 * 是否为竖向
 */
fun Activity.isPortrait() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

/**
 * 是否为横向
 */
fun Activity.isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * 设置屏幕竖向
 */
fun Activity.setPortrait() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

/**
 * 设置屏幕横向
 */
fun Activity.setLandscape() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
}

/**
 * 设置全屏
 */
fun Activity.setFullScreen() {
    // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen bounds as well as hiding the
    // status bar.
    window.addFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
}

/**
 * activity界面截图
 *
 * @param isDeleteStatusBar 是否去掉状态栏
 */
fun Activity.screenShot(activity: Activity, isDeleteStatusBar: Boolean = true): Bitmap {
    val view = activity.window.decorView
    // The decor view's drawing cache supplies the bitmap that is cropped below.
    view.isDrawingCacheEnabled = true
    view.buildDrawingCache()
    val bmp = view.drawingCache
    val metrics = DisplayMetrics()
    activity.windowManager.defaultDisplay.getMetrics(metrics)
    var result: Bitmap? = null
    if (isDeleteStatusBar) {
        val res = activity.resources
        val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
        // The status bar height comes from the platform's status_bar_height dimension resource.
        val statusBarHeight = res.getDimensionPixelSize(resourceId)

        // With a 1080x1920 display and a 63 px status bar, the crop starts at y = 63 and is 1857
        // px tall.
        result = Bitmap.createBitmap(bmp, 0, statusBarHeight, metrics.widthPixels, metrics.heightPixels - statusBarHeight)
    } else {
        result = Bitmap.createBitmap(bmp, 0, 0, metrics.widthPixels, metrics.heightPixels)
    }
    view.destroyDrawingCache()
    // Both branches assign result, so the non-null assertion does not throw here.
    return result!!
}
