/*
 * Forwards a burst-number setting for the given mode pair to the device proxy.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

internal suspend fun setBurstNumber(workMode: String, subWorkMode: String, param: PreferenceItem.Param, block: (Boolean, Int, String, Exception?) -> Unit) {
    // Inside with, this is the proxy call's result.
    with(DeviceProxy.setBurstNumber(workMode, subWorkMode, param)) {
        this.blockApiResultResponse(block)
    }
}
