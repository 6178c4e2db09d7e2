/*
 * Sets the encode mode for a work mode and sub-mode via the device proxy.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

internal suspend fun setEncodeMode(
    workMode: String,
    subWorkMode: String,
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (Boolean, Int, String, Exception?) -> Unit
) {
    // Outcome handling is delegated to blockApiResultResponse on the proxy result.
    with(DeviceProxy.setEncodeMode(workMode, subWorkMode, preferenceItem, param)) {
        this.blockApiResultResponse(block)
    }
}
