/*
 * Forwards a slow-motion change for the given work mode and sub work mode to the device proxy and
 * reports the result to block.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

internal suspend fun BaseCameraSettingViewModel.setSlowMotion(
    workMode: String,
    subWorkMode: String,
    item: PreferenceItem,
    param: PreferenceItem.Param,
    block: (Boolean, Int, String, Exception?)->Unit
) {
    blockApiResultResponse(DeviceProxy.setSlowMotion(workMode, subWorkMode, item, param), block)
}
