/*
 * Sends an ISO choice to the device proxy and reports the response through block.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

/**
 * ISO
 */
suspend fun setISO(preferenceItem: PreferenceItem, param: PreferenceItem.Param,block: (Boolean, Int, String, Exception?) -> Unit) {
  // Only the item's id, as text, and the chosen param's value are passed on.
  blockApiResultResponse(DeviceProxy.setISO(preferenceItem.id.toString(), param.value), block)
}
