package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

/**
 * ISO
 */
suspend fun setISO(preferenceItem: PreferenceItem, param: PreferenceItem.Param,block: (Boolean, Int, String, Exception?) -> Unit) {
  // Only the item id, as a string, and the param value are sent.
  val id = preferenceItem.id.toString()
  val value = param.value
  val response = DeviceProxy.setISO(id, value)
  blockApiResultResponse(response, block)
}
