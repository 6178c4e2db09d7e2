/*
 * Fixed colour, stroke and padding constants for a shutter control, with separate values for
 * normal and capture modes.
 */
package com.obtafen.actioncamera.compat.ui

import android.graphics.Color

object ShutterActionConfig {
    const val color: Int = Color.RED
    const val strokeColor: Int = Color.WHITE
    const val strokeWidth: Int = 4
    const val padding: Int = 15

    /**
     * Normal and capture modes both turn red while working.
     */
    const val workingColor: Int = Color.RED
    const val captureColor: Int = Color.WHITE
    const val captureStrokeColor: Int = Color.WHITE
    const val captureStrokeWidth: Int = 4
    const val captureWorkingColor: Int = Color.RED
}
