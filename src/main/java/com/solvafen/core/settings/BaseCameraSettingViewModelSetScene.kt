/*
 * Sets an effect scene through the device proxy and reports the result to block.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

internal suspend fun BaseCameraSettingViewModel.setScene(
    item: PreferenceItem,
    param: PreferenceItem.Param,
    block: (Boolean, Int, String, Exception?)->Unit
) {
    // The proxy takes the item id as a string.
    blockApiResultResponse(DeviceProxy.setEffectScene(item.id.toString(), param.value), block)
}
