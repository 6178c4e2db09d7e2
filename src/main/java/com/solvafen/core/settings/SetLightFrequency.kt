/*
 * Sends only the chosen light-frequency value to the device proxy and reports the response through
 * block.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

suspend fun setLightFrequency(param: PreferenceItem.Param,block: (Boolean, Int, String, Exception?) -> Unit) {
  blockApiResultResponse(DeviceProxy.setLightFrequency(param.value), block)
}
