/*
 * Extension functions on BaseCameraSettingViewModel apply video-related camera settings picked
 * from a settings list and refresh the affected list row. There are two flows. Anti-shake and
 * record mute look up the Param matching curValue and apply it at once, between showLoading and
 * dismissLoading. The rest open ParamSelectActivity with the supported params, call
 * sendSettingStart and apply the Param handed to the collectSelectParam lambda. Most results go to
 * updatePreferenceSettings with the row position and adapter, but slow and fast motion handle the
 * result themselves, because success can reset the other mode's item to its valueId 0 param and
 * refresh that row too.
 */
package com.landerex.actioncamera.camerapreferencesettingCompat

import android.content.Context
import android.util.Log
import com.solvafen.core.settings.BaseCameraSettingViewModel
import com.solvafen.core.settings.BaseSettingTypeAdapter
import com.solvafen.core.settings.updatePreferenceSettings
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.PreferenceItem.Param
import com.landerex.actioncamera.paramselect.ParamSelectActivity

/**
 * Log tag, used only by the selection log in setTimeLapseDuration.
 */
private const val TAG = "VideoSettings"

/**
 * Applies anti-shake at once with no picker: curValue must equal the value of one supported Param,
 * and that Param is what gets sent.
 */
fun BaseCameraSettingViewModel.setAntiShake(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<Param>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // An empty list throws, while a curValue that matches nothing is silently ignored.
    if (supportParams.isEmpty()) {
        throw RuntimeException("Setting AntiShake but supportParams is null")
    }
    // Example: params with values "0" and "1" and a curValue of "2" give null, so the function
    // returns before showLoading and nothing is sent or refreshed.
    val param = supportParams.find { it.value == curValue }
    if (param == null) {
        return
    }
    // Loading is shown only once a Param exists, and the callback dismisses it before the row is
    // updated.
    showLoading()
    // This call takes two arguments and a callback, so it resolves to another setAntiShake
    // overload rather than recursing into this extension.
    setAntiShake(preferenceItem, param) { isSuccess, errorCode, errorMsg, exception ->
        dismissLoading()
        updatePreferenceSettings(
            param,
            position,
            settingTypeAdapter,
            preferenceItem,
            isSuccess,
            errorCode,
            errorMsg,
            exception
        )
    }
}

/* Video 相关属性的设置 */
fun BaseCameraSettingViewModel.setRecordMute(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<Param>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    if (supportParams.isEmpty()) {
        throw RuntimeException("Setting AntiShake but supportParams is null")
    }
    val param = supportParams.find { it.value == curValue }
    if (param == null) {
        return
    }
    // Same immediate-apply pattern as setAntiShake; the inner two-argument setRecordMute is a
    // different overload, not this extension.
    showLoading()
    setRecordMute(
        preferenceItem,
        param
    ) { isSuccess, errorCode, errorMsg, exception ->
        dismissLoading()
        updatePreferenceSettings(
            param,
            position,
            settingTypeAdapter,
            preferenceItem,
            isSuccess,
            errorCode,
            errorMsg,
            exception
        )
    }
}

/**
 * Opens the picker for the date stamp and applies the chosen Param to the item at position in
 * settingItemList, rather than to a passed-in PreferenceItem.
 */
fun BaseCameraSettingViewModel.setDataStamp(
    position: Int,
    curValue: String,
    supportParams: List<Param>?,
    context:Context,
    settingItemList: List<PreferenceItem>,
    settingTypeAdapter:BaseSettingTypeAdapter<*>
){
    // isNullOrEmpty also smart-casts supportParams to non-null for the open call below.
    if (supportParams.isNullOrEmpty()) {
        throw RuntimeException("Setting DataStamp but supportParams is null")
    }
    ParamSelectActivity.open(context, "Date stamp", supportParams, curValue)
    // The lambda's argument is the selected Param; sendSettingStart runs before the apply call,
    // and this flow shows no loading dialog.
    collectSelectParam {
        sendSettingStart()
        // position must be a valid index into settingItemList, or get throws
        // IndexOutOfBoundsException; the item is read when the selection arrives, not when the
        // picker opens.
        val itemAt =
            settingItemList.get(position)
        setDateStamp(
            itemAt,
            it
        ) { isSuccess, errorCode, errorMsg, exception ->
            updatePreferenceSettings(
                it,
                position,
                settingTypeAdapter,
                itemAt,
                isSuccess,
                errorCode,
                errorMsg,
                exception
            )
        }
    }
}

/**
 * Same flow as setDataStamp, for the lens angle.
 */
fun  BaseCameraSettingViewModel.setLensAngle(
    position: Int,
    curValue: String,
    supportParams: List<Param>?,
    context:Context,
    settingItemList: List<PreferenceItem>,
    settingTypeAdapter:BaseSettingTypeAdapter<*>
){
    // Only null is rejected, so an empty list still opens the picker; the null check is also what
    // lets supportParams pass as non-null.
    if (supportParams == null) {
        throw RuntimeException("LensAngle 支持参数为空，不能进行参数选择")
    }
    ParamSelectActivity.open(context, "Lens Angle", supportParams, curValue)
    collectSelectParam {
        sendSettingStart()
        val itemAt = settingItemList.get(position)
        setLensAngle(itemAt, it) { isSuccess, errorCode, errorMsg, exception ->
            updatePreferenceSettings(it, position, settingTypeAdapter, itemAt, isSuccess, errorCode, errorMsg, exception)
        }
    }
}

fun BaseCameraSettingViewModel.setEncodeMode(
    position: Int,
    curValue: String,
    supportParams: List<Param>?,
    context:Context,
    settingItemList: List<PreferenceItem>,
    settingTypeAdapter:BaseSettingTypeAdapter<*>
){
    if (supportParams.isNullOrEmpty()) {
        throw RuntimeException("EncodeMode supportParams is null")
    }
    ParamSelectActivity.open(context, "Encode Mode", supportParams, curValue)
    collectSelectParam {
        sendSettingStart()
        val itemAt = settingItemList.get(position)
        // Encode mode takes two extra String arguments ahead of the item, passed here as empty
        // strings.
        setEncodeMode("", "", itemAt, it) { isSuccess, errorCode, errorMsg, exception ->
            updatePreferenceSettings(it, position, settingTypeAdapter, itemAt, isSuccess, errorCode, errorMsg, exception)
        }
    }
}

fun BaseCameraSettingViewModel.setVideoSegmentation(
    position: Int,
    curValue: String,
    supportParams: List<Param>?,
    context:Context,
    settingItemList: List<PreferenceItem>,
    settingTypeAdapter:BaseSettingTypeAdapter<*>
){
    if (supportParams.isNullOrEmpty()) {
        throw RuntimeException("VideoSegmentation supportParams is null")
    }
    ParamSelectActivity.open(context, "Video Segmentation", supportParams, curValue)
    collectSelectParam {
        sendSettingStart()
        val itemAt = settingItemList.get(position)
        setVideoSegmentation(itemAt, it) { isSuccess, errorCode, errorMsg, exception ->
            updatePreferenceSettings(
                it,
                position,
                settingTypeAdapter,
                itemAt,
                isSuccess,
                errorCode,
                errorMsg,
                exception
            )
        }
    }
}

/**
 * The target PreferenceItem is passed in directly, so position is only forwarded to
 * updatePreferenceSettings.
 */
fun BaseCameraSettingViewModel.setDistortionCorrection(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<Param>,
    context:Context,
    settingTypeAdapter:BaseSettingTypeAdapter<*>
){
    if (supportParams.isEmpty()) {
        throw RuntimeException("Distortion Correction supportParams is null")
    }
    ParamSelectActivity.open(context, "Distortion Correction", supportParams, curValue)
    collectSelectParam { param ->
        sendSettingStart()
        setDistortionCorrection(preferenceItem, param){ isSuccess, errorCode, errorMsg, exception ->
            updatePreferenceSettings(
                param,
                position,
                settingTypeAdapter,
                preferenceItem,
                isSuccess,
                errorCode,
                errorMsg,
                exception
            )
        }
    }

}

/**
 * Same picker flow as setDistortionCorrection, applied to the passed-in item.
 */
fun BaseCameraSettingViewModel.setMeteringMode(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<Param>,
    context:Context,
    settingTypeAdapter:BaseSettingTypeAdapter<*>
){
    if (supportParams.isEmpty()) {
        throw RuntimeException("Distortion Correction supportParams is null")
    }
    ParamSelectActivity.open(context, "Metering Mode", supportParams, curValue)
    collectSelectParam { param ->
        sendSettingStart()
        setMeteringMode(preferenceItem, param){ isSuccess, errorCode, errorMsg, exception ->
            updatePreferenceSettings(
                param,
                position,
                settingTypeAdapter,
                preferenceItem,
                isSuccess,
                errorCode,
                errorMsg,
                exception
            )
        }
    }
}

/**
 * Picker flow with no supportParams check, so an empty list goes straight to ParamSelectActivity;
 * settingItemList is used only to find the fast motion item after success.
 */
fun BaseCameraSettingViewModel.setSlowMotion(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<Param>,
    context:Context,
    settingItemList: List<PreferenceItem>,
    settingTypeAdapter:BaseSettingTypeAdapter<*>
){
    ParamSelectActivity.open(context, "Slow motion", supportParams, curValue)
    collectSelectParam {
        sendSettingStart()
        setSlowMotion(preferenceItem, it, "", "") { isSuccess, errorCode, errorMsg, exception ->
            if (!isSuccess) {
                sendSettingFailed(
                    it,
                    errorCode,
                    errorMsg,
                    exception
                )
                return@setSlowMotion
            }
            sendSettingSuccess(it)
            // The fields are copied before notifyItemChanged so that the refreshed row reads the
            // new value, alias and id.
            preferenceItem.value = it.value
            preferenceItem.valueAlias = it.valueAlias
            preferenceItem.valueId = it.valueId
            settingTypeAdapter.notifyItemChanged(position)

            // Only valueId 1 resets fast motion here, while setFastMotion reacts to any nonzero
            // id. Example: the user picks a slow-motion Param with valueId 1. The item with
            // itemFunction 55 holds a value found in its params and has a valueId 0 param. That
            // item then takes the valueId 0 value, alias and id, and its row is refreshed.
            if (preferenceItem.valueId == 1) {
                val fastMotionItem =
                    settingItemList.find { it.itemFunction == 55 }
                        ?: return@setSlowMotion
                // The block returns here when the fast motion item's value matches none of its
                // params, leaving that row unchanged and unrefreshed.
                val currentParam =
                    fastMotionItem.params.find { it.value == fastMotionItem.value } ?: return@setSlowMotion
                val offParam = fastMotionItem.params.find { it.valueId == 0 }
                // With no valueId 0 param the item keeps its values, yet its row is still
                // refreshed below.
                if (offParam != null) {
                    fastMotionItem.value = offParam.value
                    fastMotionItem.valueId = offParam.valueId
                    fastMotionItem.valueAlias = offParam.valueAlias
                }
                // fastMotionItem came from settingItemList, so index is never -1 here.
                val index = settingItemList.indexOf(fastMotionItem)
                settingTypeAdapter.notifyItemChanged(index)
            }
        }
    }
}

/**
 * Mirrors setSlowMotion with the roles of the two items swapped: success here can reset the item
 * whose itemFunction is 503.
 */
fun  BaseCameraSettingViewModel.setFastMotion(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<Param>,
    context:Context,
    settingItemList: List<PreferenceItem>,
    settingTypeAdapter:BaseSettingTypeAdapter<*>
){
    ParamSelectActivity.open(context, "Fast motion", supportParams, curValue)
    collectSelectParam {
        sendSettingStart()
        setFastMotion(preferenceItem, it, "", "") { isSuccess, errorCode, errorMsg, exception ->
            if (!isSuccess) {
                sendSettingFailed(
                    it,
                    errorCode,
                    errorMsg,
                    exception
                )
                return@setFastMotion
            }
            sendSettingSuccess(it)
            preferenceItem.value = it.value
            preferenceItem.valueAlias = it.valueAlias
            preferenceItem.valueId = it.valueId
            settingTypeAdapter.notifyItemChanged(position)

            // Any nonzero valueId triggers this, not just 1. The valueId-0 fields are copied onto
            // the item itself, provided its current value matches one of its params.
            if (preferenceItem.valueId != 0) {
                // If no item has itemFunction 503, this item's own update still stands and only
                // the cross-reset is skipped.
                val slowMotionItem =
                    settingItemList.find { it.itemFunction == 503 }
                        ?: return@setFastMotion
                val currentParam =
                    slowMotionItem.params.find { it.value == slowMotionItem.value } ?: return@setFastMotion
                val offParam = slowMotionItem.params.find { it.valueId == 0 }
                if (offParam != null) {
                    slowMotionItem.value = offParam.value
                    slowMotionItem.valueId = offParam.valueId
                    slowMotionItem.valueAlias = offParam.valueAlias
                }
                // slowMotionItem was taken from settingItemList, so the index is valid for
                // notifyItemChanged.
                val index = settingItemList.indexOf(slowMotionItem)
                settingTypeAdapter.notifyItemChanged(index)
            }
        }
    }
}
/**
 * Picker flow with no supportParams check; two empty strings go before the item and Param, and the
 * result goes to updatePreferenceSettings like the other list settings.
 */
fun BaseCameraSettingViewModel.setTimeLapseIntervalTime(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<Param>,
    context:Context,
    settingTypeAdapter:BaseSettingTypeAdapter<*>
){
    ParamSelectActivity.open(context,"TimeLapse Interval", supportParams, curValue)
    collectSelectParam {
        sendSettingStart()
        setTimeLapseInterval("", "", preferenceItem, it) { isSuccess, errorCode, errorMsg, exception ->
            updatePreferenceSettings(
                it,
                position,
                settingTypeAdapter,
                preferenceItem,
                isSuccess,
                errorCode,
                errorMsg,
                exception
            )
        }
    }
}
fun BaseCameraSettingViewModel.setTimeLapseDuration(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<Param>,
    context:Context,
    settingTypeAdapter:BaseSettingTypeAdapter<*>
){
    ParamSelectActivity.open(context, "TimeLapse Duration", supportParams, curValue)
    collectSelectParam {
        // Logs the row position and selected Param before the apply starts.
        Log.i(TAG, "setTimeLapseDuration 收到选择参数 position：$position selectParam:$it")
        sendSettingStart()
        setTimeLapseDuration("", "", preferenceItem, it) { isSuccess, errorCode, errorMsg, exception ->
            updatePreferenceSettings(
                it,
                position,
                settingTypeAdapter,
                preferenceItem,
                isSuccess,
                errorCode,
                errorMsg,
                exception
            )
        }
    }
}
