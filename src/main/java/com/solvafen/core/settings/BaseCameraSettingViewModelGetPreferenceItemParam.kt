/*
 * Loads the parameter items for one preference id on the IO dispatcher and hands them to the
 * callback on the main dispatcher, tied to the view model's scope.
 */
package com.solvafen.core.settings

import androidx.lifecycle.viewModelScope
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun BaseCameraSettingViewModel.getPreferenceItemParam(preferenceId: Int, block: (List<PreferenceItem>) -> Unit) {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            val result = DeviceProxy.getPreferenceItemParam(preferenceId)
            launch(Dispatchers.Main) {
                block(result)
            }
        }
    }
}
