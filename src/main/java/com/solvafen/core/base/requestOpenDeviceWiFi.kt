/*
 * Asks the device to turn on WiFi and reports the outcome to the callback.
 */
package com.solvafen.core.base

import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

/* 请求开启设备WiFi */
suspend fun requestOpenDeviceWiFi(block: (Boolean, ApiResultResponse?) -> Unit) {
    DeviceProxy.openWiFi().apply {
        // On failure the callback gets null instead of the response.
        if (success)
            block(true, this)
        else block(false, null)
    }
}
