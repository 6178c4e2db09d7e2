package com.obtafen.frame

import android.annotation.SuppressLint
import android.content.Context

/**
 * Holds the application context for code that has no Context of its own. BaseApplication calls
 * initial in onCreate; only the application context is kept, so no activity leaks through it.
 */
@SuppressLint("StaticFieldLeak")
object ContextHolder {

    private var appContext: Context? = null

    @JvmStatic
    fun initial(context: Context) {
        appContext = context.applicationContext ?: context
    }

    /**
     * Throws IllegalStateException when called before initial.
     */
    @JvmStatic
    fun getContext(): Context {
        return appContext ?: throw IllegalStateException("ContextHolder.initial(context) has not been called")
    }
}
