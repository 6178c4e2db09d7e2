/*
 * Forwards a beep setting to the device proxy, then reports the outcome through block.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

internal suspend fun setBeep(curValue: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param, block: (Boolean, Int, String, Exception?) -> Unit) {
    // All three arguments pass through unchanged.
    with(DeviceProxy.setBeep(curValue, preferenceItem, param)) {
        this.blockApiResultResponse(block)
    }
}
