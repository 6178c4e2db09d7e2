/*
 * Sends a TV system string to the device proxy and reports the result to block.
 */
package com.solvafen.core.settings

import com.obtafen.deviceproxycenter.proxy.DeviceProxy

internal suspend fun BaseCameraSettingViewModel.setTVSystem(
    tvSystem: String,
    block: (Boolean, Int, String, Exception?)->Unit
) {
    blockApiResultResponse(DeviceProxy.setTVSystem(tvSystem), block)
}
