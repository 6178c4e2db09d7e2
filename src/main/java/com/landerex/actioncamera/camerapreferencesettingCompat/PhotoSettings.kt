/*
 * Provides three photo-setting actions on BaseCameraSettingViewModel: capture delay, burst number
 * and image size. Each one opens ParamSelectActivity with the supported params and the current
 * value, then handles the chosen param in collectSelectParam. It sends that param to the camera
 * through the matching view-model setter and, on success, writes it into the list item and
 * notifies the adapter at that position. When capture delay or burst number is set to a param
 * whose valueId is not 0, the other item (found by itemFunction 2 or 3) is reset to its valueId 0
 * param. On success, the image-size action also sends an event to refresh photo counts.
 */
package com.landerex.actioncamera.camerapreferencesettingCompat

import android.content.Context
import android.util.Log
import com.solvafen.core.EventToRefreshSpacePhotoNumbers
import com.solvafen.core.settings.BaseCameraSettingViewModel
import com.solvafen.core.settings.BaseSettingTypeAdapter
import com.solvafen.core.settings.updatePreferenceSettings
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.frame.channel.sendEvent
import com.landerex.actioncamera.paramselect.ParamSelectActivity

/**
 * 拍照相关设置：定时拍照、连拍、拍照尺寸。
 */
private const val TAG = "PhotoSettings"

fun BaseCameraSettingViewModel.setTimerPhotoParam(
    position: Int,
    curValue: String,
    supportParams: List<PreferenceItem.Param>,
    context: Context,
    settingItemList: List<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>,
) {
    // The picker opens first, and the result arrives later through the collectSelectParam handler.
    // position must still index the same item in settingItemList when that handler runs.
    ParamSelectActivity.open(context, "Capture Delay", supportParams, curValue)
    collectSelectParam { selectParam ->
        Log.i(TAG, "setCaptureDelay 收到选择参数 position：$position selectParam:$selectParam")
        sendSettingStart()
        val curPreferenceItem = settingItemList[position]
        setCaptureDelay(
            preferenceItem = curPreferenceItem,
            param = selectParam,
        ) { success, errorCode, errorValue, exception ->
            if (!success) {
                // On failure the item keeps its old value, and no adapter refresh is made.
                sendSettingFailed(selectParam, errorCode, errorValue, exception)
                return@setCaptureDelay
            }
            sendSettingSuccess(selectParam)
            curPreferenceItem.value = selectParam.value
            curPreferenceItem.valueAlias = selectParam.valueAlias
            curPreferenceItem.valueId = selectParam.valueId
            settingTypeAdapter.notifyItemChanged(position)
            // For example, a delay param with valueId 2 triggers the burst-number reset, while
            // valueId 0 leaves burst number as it is.
            if (curPreferenceItem.valueId != 0) {
                val burstNumberItem = settingItemList.firstOrNull { it.itemFunction == 2 }
                    ?: return@setCaptureDelay
                // The reset goes ahead only if the burst item's current value matches one of its
                // own params. Otherwise the function returns and the burst row is not refreshed.
                val enable = burstNumberItem.params.firstOrNull { it.value == burstNumberItem.value } != null
                if (!enable) {
                    return@setCaptureDelay
                }
                // If no param has valueId 0, the burst item is left unchanged, but its row is
                // still notified below.
                burstNumberItem.params.firstOrNull { it.valueId == 0 }?.let {
                    burstNumberItem.value = it.value
                    burstNumberItem.valueId = it.valueId
                    burstNumberItem.valueAlias = it.valueAlias
                }
                // indexOf looks the item up again by equality because firstOrNull gave the item,
                // not its position.
                val itemChanged = settingItemList.indexOf(burstNumberItem)
                settingTypeAdapter.notifyItemChanged(itemChanged)
            }
        }
    }
}

fun BaseCameraSettingViewModel.setPhotoBurstBate(
    position: Int,
    curValue: String,
    supportParams: MutableList<PreferenceItem.Param>?,
    context: Context,
    settingItemList: List<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>,
) {
    // Only null is rejected here, so an empty list still opens the picker.
    if (supportParams == null) {
        throw RuntimeException("Setting Burst number but supportParams is null")
    }
    ParamSelectActivity.open(context, "Burst number", supportParams, curValue)
    collectSelectParam { selectParam ->
        Log.i(TAG, "settingBurstNumber 收到选择参数 position：$position selectParam:$selectParam")
        sendSettingStart()
        val curPreferenceItem = settingItemList[position]
        setBurstNumber(
            preferenceItem = curPreferenceItem,
            param = selectParam,
        ) { success, errorCode, errorValue, exception ->
            if (!success) {
                sendSettingFailed(selectParam, errorCode, errorValue, exception)
                return@setBurstNumber
            }
            sendSettingSuccess(selectParam)
            // These writes go to the same object as curPreferenceItem, so the check below reads
            // the newly selected valueId.
            settingItemList[position].value = selectParam.value
            settingItemList[position].valueAlias = selectParam.valueAlias
            settingItemList[position].valueId = selectParam.valueId
            settingTypeAdapter.notifyItemChanged(position)

            if (curPreferenceItem.valueId != 0) {
                // This mirrors the capture-delay case: itemFunction 3 marks the capture-delay
                // item, which is reset to its valueId 0 param when its current value is among its
                // params.
                val captureDelayItem = settingItemList.firstOrNull { it.itemFunction == 3 }
                    ?: return@setBurstNumber
                val enable = captureDelayItem.params.firstOrNull { it.value == captureDelayItem.value } != null
                if (!enable) {
                    return@setBurstNumber
                }
                captureDelayItem.params.firstOrNull { it.valueId == 0 }?.let {
                    captureDelayItem.value = it.value
                    captureDelayItem.valueId = it.valueId
                    captureDelayItem.valueAlias = it.valueAlias
                }
                val itemChanged = settingItemList.indexOf(captureDelayItem)
                settingTypeAdapter.notifyItemChanged(itemChanged)
            }
        }
    }
}

fun BaseCameraSettingViewModel.setPhotoImageSize(
    position: Int,
    curValue: String,
    supportParams: List<PreferenceItem.Param>?,
    context: Context,
    settingItemList: List<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>,
) {
    // Unlike burst number, an empty list is rejected as well as null.
    if (supportParams.isNullOrEmpty()) {
        throw RuntimeException("Setting ImageSize but supportParams is null")
    }
    // Only the picker title depends on the chip: AllWV5 gets "Camera settings" and every other
    // chip gets "ImageSize".
    if (ChipManager.getInstance().supportChip == SupportChip.AllWV5) {
        ParamSelectActivity.open(context, "Camera settings", supportParams, curValue)
    } else {
        ParamSelectActivity.open(context, "ImageSize", supportParams, curValue)
    }
    collectSelectParam { selectParam ->
        Log.i(TAG, "selectParam:$selectParam")
        sendSettingStart()
        val curPreferenceItem = settingItemList[position]
        setImageSize(
            preferenceItem = curPreferenceItem,
            param = selectParam,
        ) { success, errorCode, errorValue, exception ->
            updatePreferenceSettings(
                selectParam = selectParam,
                position = position,
                settingTypeAdapter = settingTypeAdapter,
                preferenceItem = curPreferenceItem,
                success = success,
                code = errorCode,
                msg = errorValue,
                exception = exception,
            )
            // The refresh event is sent only after a successful set. The item update itself is
            // handed to updatePreferenceSettings in both the success and failure cases.
            if (success) {
                sendEvent(EventToRefreshSpacePhotoNumbers())
            }
        }
    }
}
