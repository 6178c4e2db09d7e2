/*
 * Applies distortion correction for a work mode and sub-mode via the device proxy.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

internal suspend fun setDistortionCorrection(
    workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param,
    block: (Boolean, Int, String, Exception?) -> Unit
) {
    // Arguments pass through unchanged; blockApiResultResponse then drives block.
    with(DeviceProxy.setDistortionCorrection(workMode, subWorkMode, preferenceItem, param)) {
        this.blockApiResultResponse(block)
    }
}
