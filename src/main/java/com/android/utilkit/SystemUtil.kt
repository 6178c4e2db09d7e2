/*
 * Converts between dp and px using display density, and opens the system Wi-Fi settings screen;
 * dp2px reads system-wide metrics, while px2dp reads the given context's density.
 */
package com.android.utilkit

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.provider.Settings
import android.util.TypedValue

/***** 常用工具 *****/

/**
 * 将dp转换成px
 */
fun Float.dp2px(): Float {
    val metrics = Resources.getSystem().displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, metrics)
}

/**
 * 将dp转换成px
 */
fun Int.dp2px(): Int {
    val metrics = Resources.getSystem().displayMetrics
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), metrics).toInt()
}

/**
 * 将px转换成dp
 */
fun Int.px2dp(context: Context): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 rounds to the nearest dp, e.g. 50 px at density 3.0 gives 16.67 + 0.5 = 17.17,
    // truncated to 17.
    return (this / scale + 0.5f).toInt()
}

/**
 * 开启WIFI界面
 */
fun startWifiSettings(context: Context) {
    val intent = Intent()
    intent.action = Settings.ACTION_WIFI_SETTINGS
    // NEW_TASK lets a non-Activity context start this screen.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}
