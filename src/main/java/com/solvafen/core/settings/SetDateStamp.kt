/*
 * Applies a date-stamp setting via the device proxy.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

internal suspend fun setDateStamp(
    workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param,
    block: (Boolean, Int, String, Exception?) -> Unit
) {
    // All four inputs are forwarded as given; block receives the outcome.
    with(DeviceProxy.setDateStamp(workMode, subWorkMode, preferenceItem, param)) {
        this.blockApiResultResponse(block)
    }
}
