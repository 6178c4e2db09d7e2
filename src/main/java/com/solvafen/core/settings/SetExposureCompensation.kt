/*
 * Sets exposure compensation through the device proxy's setEV call.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

internal suspend fun setExposureCompensation(preferenceItem: PreferenceItem, param: PreferenceItem.Param, block: (Boolean, Int, String, Exception?) -> Unit) {
    // The item id is converted to a String; param.value is passed as given.
    with(DeviceProxy.setEV(preferenceItem.id.toString(), param.value)) {
        this.blockApiResultResponse(block)
    }
}
