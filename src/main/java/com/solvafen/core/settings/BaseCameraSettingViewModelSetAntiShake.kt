/*
 * Calls DeviceProxy.closeEIS and passes the unpacked result to the callback.
 */
package com.solvafen.core.settings

import androidx.lifecycle.viewModelScope
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import kotlinx.coroutines.launch

infix fun BaseCameraSettingViewModel.setAntiShake(block: (Boolean, Int, String, Exception) -> Unit) {
    viewModelScope.launch {
        val result = DeviceProxy.closeEIS()
        // A null exception becomes one built from the message, whatever the success flag, because
        // the callback's exception parameter is non-null.
        blockApiResultResponse(result) { success, code, msg, exception -> block(success, code, msg, exception ?: Exception(msg)) }
    }
}
