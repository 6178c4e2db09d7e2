/*
 * Sends the selected param's value as the time-lapse interval to the device proxy and reports the
 * result to block.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

internal suspend fun BaseCameraSettingViewModel.setTimeLapseInterval(
    param: PreferenceItem.Param,
    block: (Boolean, Int, String, Exception?)->Unit
) {
    blockApiResultResponse(DeviceProxy.setTimeLapseInterval(param.value), block)
}
