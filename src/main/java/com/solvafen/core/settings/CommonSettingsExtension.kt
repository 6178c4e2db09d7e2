/*
 * Unpacks API results and applies a chosen setting option to the item, the adapter and the view
 * model.
 */
package com.solvafen.core.settings

import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.PreferenceItem

/**
 * Passes the response's four fields to block in a single call.
 */
fun blockApiResultResponse(apiResultResponse: ApiResultResponse, block: (success: Boolean, code: Int, msg: String, exception: Exception?) -> Unit) {
    val success = apiResultResponse.success
    val code = apiResultResponse.code
    val message = apiResultResponse.message
    val exception = apiResultResponse.exception
    block(success, code, message, exception)
}

fun BaseCameraSettingViewModel.updatePreferenceSettings(
    selectParam: PreferenceItem.Param,
    position: Int,
    settingTypeAdapter: BaseSettingTypeAdapter<*>,
    preferenceItem: PreferenceItem,
    success: Boolean,
    code: Int = 0,
    msg: String = "",
    exception: Exception? = null
) {
    if (success) {
        sendSettingSuccess(selectParam)
        // The item takes its value, alias and id from selectParam only on success.
        preferenceItem.value = selectParam.value
        preferenceItem.valueAlias = selectParam.valueAlias
        preferenceItem.valueId = selectParam.valueId
        // Notified after the copies so that the redrawn row shows the new choice.
        settingTypeAdapter.notifyItemChanged(position)
    } else {
        sendSettingFailed(selectParam, code, msg, exception)
    }
}
