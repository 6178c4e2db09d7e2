/*
 * Loads the device's preference items on the IO dispatcher and hands the list to the callback on
 * the main dispatcher.
 */
package com.solvafen.core.settings

import androidx.lifecycle.viewModelScope
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

infix fun BaseCameraSettingViewModel.getPreferenceItemList(block: (List<PreferenceItem>) -> Unit) {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            val result = DeviceProxy.getPreferenceItemList()
            // As a child coroutine, withContext waits for it, and clearing the view model cancels
            // it.
            launch(Dispatchers.Main) {
                block(result)
            }
        }
    }
}
