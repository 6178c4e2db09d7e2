/*
 * Converts dp values to whole pixels using the display density.
 */
package com.obtafen.customerservice.utils

import android.content.Context
import kotlin.math.roundToInt

class PixUtil {

    companion object {

        var context: Context? = null

        /**
         * The default argument needs PixUtil.context set first; density 2.75 with 10 dp gives
         * 27.5, which rounds to 28.
         */
        fun dpToPx(context: Context = PixUtil.context!!, dps: Int): Int {
            val scale = context.resources.displayMetrics.density
            return (scale * dps).roundToInt()
        }
    }

}
