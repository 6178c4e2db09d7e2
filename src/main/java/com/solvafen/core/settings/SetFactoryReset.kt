/*
 * Requests a device reset and reports the response through block via blockApiResultResponse.
 */
package com.solvafen.core.settings

import com.obtafen.deviceproxycenter.proxy.DeviceProxy

suspend fun setFactoryReset(block: (Boolean, Int, String, Exception?) -> Unit) {
  blockApiResultResponse(DeviceProxy.reset(), block)
}
