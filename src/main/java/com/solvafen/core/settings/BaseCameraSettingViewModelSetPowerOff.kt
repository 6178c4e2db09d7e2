/*
 * Suspending extension that forwards a power-off preference change to the device proxy and reports
 * the result to block.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

internal suspend fun BaseCameraSettingViewModel.setPowerOff(
    param: PreferenceItem.Param,
    item: PreferenceItem,
    block: (Boolean, Int, String, Exception?)->Unit
) {
    blockApiResultResponse(DeviceProxy.setPowerOff(param.value, item, param), block)
}
