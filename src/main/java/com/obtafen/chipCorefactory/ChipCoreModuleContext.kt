/*
 * Holds a Context set by init; reading appContext earlier throws
 * UninitializedPropertyAccessException.
 */
package com.obtafen.chipCorefactory

import android.content.Context

object ChipCoreModuleContext {
    lateinit var appContext: Context

    fun init(context: Context) {
        appContext = context
    }
}
