/*
 * Sets the capture delay through the device proxy's capture-timer call.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

internal suspend fun setCaptureDelay(param: PreferenceItem.Param, block: (Boolean, Int, String, Exception?) -> Unit) {
    // Only param.value is passed; nothing else of param is read.
    with(DeviceProxy.setCaptureTimer(param.value)) {
        this.blockApiResultResponse(block)
    }
}
