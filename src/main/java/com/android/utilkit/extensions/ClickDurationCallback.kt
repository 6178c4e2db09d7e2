/*
 * Declares a callback that receives the clicked view through onDelayClick.
 */
package com.android.utilkit.extensions

import android.view.View

interface ClickDurationCallback {
    fun onDelayClick(view: View)
}
