/*
 * Four extension functions on BaseCameraSettingViewModel follow one flow for an optical setting.
 * Each rejects an empty option list, then opens ParamSelectActivity with a title, the options and
 * the current value. Each then registers a collectSelectParam callback. When a selection arrives,
 * the callback reads the setting item at position, calls sendSettingStart and calls the overload
 * that takes the item, the selection and a result callback. The outcome is handed to
 * updatePreferenceSettings together with the adapter and position, so the list row can be
 * refreshed.
 */
package com.landerex.actioncamera.camerapreferencesettingCompat

import android.content.Context
import com.solvafen.core.settings.BaseCameraSettingViewModel
import com.solvafen.core.settings.BaseSettingTypeAdapter
import com.solvafen.core.settings.updatePreferenceSettings
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.landerex.actioncamera.paramselect.ParamSelectActivity

private const val TAG = "OpticalSettings"

/**
 * 设置白平衡
 */
fun BaseCameraSettingViewModel.setWhiteBalance(
	position: Int,
	curValue: String,
	supportParams: List<PreferenceItem.Param>,
	context: Context,
	settingItemList: List<PreferenceItem>,
	settingTypeAdapter: BaseSettingTypeAdapter<*>,
) {
	// An empty option list throws before the picker opens, so no selection screen and no collector
	// are set up in that case.
	if (supportParams.isEmpty()) {
		throw RuntimeException("Setting White Balance but supportParams is null")
	}
	ParamSelectActivity.open(context, "White Balance", supportParams, curValue)
	// The item lookup runs inside the callback, so settingItemList must still hold an entry at
	// position when the selection arrives; otherwise the index throws.
	collectSelectParam { selectParam ->
		val settingItem = settingItemList[position]
		
		sendSettingStart()
		// This resolves to the overload taking (item, param, callback), not to this function,
		// because the parameter lists differ; its four callback values are passed straight
		// through.
		setWhiteBalance(settingItem, selectParam) { success, value, msg, e ->
			updatePreferenceSettings(
				selectParam,
				position,
				settingTypeAdapter,
				settingItem,
				success,
				value,
				msg,
				e
			)
		}
	}
}

/**
 * 设置 ISO
 */
fun BaseCameraSettingViewModel.setISO(
	position: Int,
	curValue: String,
	supportParams: List<PreferenceItem.Param>,
	context: Context,
	settingItemList: List<PreferenceItem>,
	settingTypeAdapter: BaseSettingTypeAdapter<*>,
) {
	if (supportParams.isEmpty()) {
		throw RuntimeException("Setting ISO but supportParams is null")
	}
	ParamSelectActivity.open(context, "ISO", supportParams, curValue)
	collectSelectParam { selectParam ->
		val settingItem = settingItemList[position]
		
		sendSettingStart()
		setISO(settingItem, selectParam) { success, value, msg, e ->
			updatePreferenceSettings(
				selectParam,
				position,
				settingTypeAdapter,
				settingItem,
				success,
				value,
				msg,
				e,
			)
		}
	}
}

/**
 * 设置拍摄模式
 */
fun BaseCameraSettingViewModel.setScene(
	position: Int,
	curValue: String,
	supportParams: List<PreferenceItem.Param>,
	context: Context,
	settingItemList: List<PreferenceItem>,
	settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
	if (supportParams.isEmpty()) {
		throw RuntimeException("Setting Scene but supportParams is null")
	}
	ParamSelectActivity.open(context, "Scene", supportParams, curValue)
	collectSelectParam { selectParam ->
		val settingItem = settingItemList[position]
		
		sendSettingStart()
		setScene(settingItem, selectParam) { success, value, msg, e ->
			updatePreferenceSettings(
				selectParam,
				position,
				settingTypeAdapter,
				settingItem,
				success,
				value,
				msg,
				e,
			)
		}
	}
}

/**
 * 设置曝光补偿
 */
fun BaseCameraSettingViewModel.setExposureCompensation(
	position: Int,
	curValue: String,
	supportParams: List<PreferenceItem.Param>,
	context: Context,
	settingItemList: List<PreferenceItem>,
	settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
	if (supportParams.isEmpty()) {
		throw RuntimeException("Setting EV but supportParams is null")
	}
	ParamSelectActivity.open(context, "Exposure compensation", supportParams, curValue)
	collectSelectParam { selectParam ->
		sendSettingStart()
		val settingItem = settingItemList[position]
		// The explicit this selects the receiver's three-argument overload rather than this
		// six-parameter extension.
		this.setExposureCompensation(
			settingItem,
			selectParam,
		) { success, value, msg, e ->
			updatePreferenceSettings(
				selectParam,
				position,
				settingTypeAdapter,
				settingItem,
				success,
				value,
				msg,
				e,
			)
		}
	}
}
