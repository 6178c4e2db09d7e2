package com.obtafen.fastui.util

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Looks resources up by name, for data that names its strings and icons (settings aliases,
 * mode icons). A name with no such resource gives 0.
 */
object ResourceHelper {

    @JvmStatic
    @StringRes
    fun toStringResId(name: String?, context: Context): Int = toResId(name, "string", context)

    @JvmStatic
    @DrawableRes
    fun toDrawableResId(name: String?, context: Context): Int = toResId(name, "drawable", context)

    private fun toResId(name: String?, type: String, context: Context): Int {
        if (name.isNullOrEmpty()) return 0
        return context.resources.getIdentifier(name, type, context.packageName)
    }
}
