package com.obtafen.frame

import android.content.Context

/**
 * hasRWPermission for callers holding the Context as an argument rather than a receiver.
 */
fun hasRWPermission(context: Context): Boolean = context.hasRWPermission()
