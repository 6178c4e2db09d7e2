/*
 * Calls DeviceProxy.openEIS and passes block to blockApiResultResponse on the returned result.
 */
package com.solvafen.core.settings

import com.obtafen.deviceproxycenter.proxy.DeviceProxy

internal suspend fun setAntiShake(block: (Boolean, Int, String, Exception?) -> Unit) {
    with(DeviceProxy.openEIS()) {
        this.blockApiResultResponse(block)
    }
}
