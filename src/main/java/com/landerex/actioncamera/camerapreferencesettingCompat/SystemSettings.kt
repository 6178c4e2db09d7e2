/*
 * Extension functions on BaseCameraSettingViewModel that carry out single camera system settings
 * from the settings list. The resolution, light frequency, TV system and auto power-off setters
 * share one flow. Each opens ParamSelectActivity with the supported options and the current value,
 * then waits in collectSelectParam for the user's choice. On a choice it calls sendSettingStart,
 * sends the value to the camera, and writes the outcome back to the list row at the given
 * position. SD card format and factory reset instead go through a confirmation dialog and close it
 * after a fixed delay.
 */
package com.landerex.actioncamera.camerapreferencesettingCompat

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentManager
import com.solvafen.core.EventToRefreshSpacePhotoNumbers
import com.solvafen.core.EventToRefreshSpaceRecordTime
import com.solvafen.core.dialog.showTips
import com.solvafen.core.glide.GlideApp
import com.solvafen.core.settings.BaseCameraSettingViewModel
import com.solvafen.core.settings.BaseSettingTypeAdapter
import com.solvafen.core.settings.updatePreferenceSettings
import com.solvafen.core.settings.setResolutionProxy
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.fastui.PreferenceView
import com.obtafen.frame.channel.sendEvent
import com.landerex.actioncamera.R
import com.landerex.actioncamera.dialog.showFormatRemindDialog
import com.landerex.actioncamera.dialog.showResetRemindDialog

private const val TAG = "SystemSettings"

fun BaseCameraSettingViewModel.setResolution(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<PreferenceItem.Param>?,
    preferenceView: PreferenceView,
    context: Context,
    settingItemList: List<PreferenceItem>,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // A null options list throws before the picker opens, so no collector is registered and
    // nothing is sent to the camera.
    if (supportParams == null) throw RuntimeException("Setting Resolution but supportParams is null")
    // Opening the picker returns at once; the chosen value arrives later through the
    // collectSelectParam callback below.
    com.landerex.actioncamera.paramselect.ParamSelectActivity.open(
        context,
        "Resolution",
        supportParams,
        curValue
    )
    // The lambda captures position, settingItemList and settingTypeAdapter from this call, so
    // position must still match the row when the selection arrives.
    collectSelectParam { selectParam ->
        Log.i(
            TAG, "settingResolution 收到选择参数 " +
                    "position：${position} selectParam:${selectParam}"
        )
        sendSettingStart()
        setResolutionProxy(
            preferenceItem = preferenceItem,
            param = selectParam
        ) { success, errorCode, errorMsg, ex ->
            if (success) {
                sendSettingSuccess(selectParam)
                // Unlike the other setters, this one updates the row itself rather than through
                // updatePreferenceSettings; for example, position 3 sets item 3's value and then
                // calls notifyItemChanged(3).
                settingItemList[position].value = selectParam.value
                settingTypeAdapter.notifyItemChanged(position)
                // A new resolution changes the remaining record time, so a refresh event is sent,
                // and only on success.
                sendEvent(EventToRefreshSpaceRecordTime())
            } else {
                // On failure the list value and the adapter are left unchanged; only the failure
                // details are reported.
                sendSettingFailed(selectParam, errorCode, errorMsg, ex)
            }
        }
    }
}

fun BaseCameraSettingViewModel.formatSDCardAction(
    curValue: String,
    context: Context,
    supportFragmentManager: FragmentManager
) {
    Log.e(TAG, "formatSDCard: $curValue")
    // "NO_CARD" as the current value means there is no card, so a tip is shown and the format
    // dialog never opens.
    if (curValue == "NO_CARD") {
        supportFragmentManager.showTips(context, "NO sd card in,Please check first")
    } else {
        showFormatRemindDialog(
            supportFragmentManager,
            "Formatting the SD card will clear the media files in the camera, think twice",
            "Format",
            "Cancel"
        ) { iv_loading, dia ->
            GlideApp.with(context)
                .load(R.drawable.dialog_tips_header_format_sdcard)
                .into(iv_loading)
            // The pulse animation runs on the dialog image for as long as formatting is in
            // progress.
            iv_loading.startAnimation(AnimationUtils.loadAnimation(
                context, com.obtafen.fastui.R.anim.pulse
            ))
            // The animation is cleared before the result icon is loaded, so the success or failure
            // icon appears still.
            formatSDCard { success ->
                iv_loading.clearAnimation()
                if (success) {
                    GlideApp.with(context)
                        .load(R.drawable.tools_tip_delete_success)
                        .into(iv_loading)
                } else {
                    GlideApp.with(context)
                        .load(R.drawable.ic_tip_face_failed)
                        .into(iv_loading)
                }
                // The 3000 ms delay keeps the result icon visible for three seconds before the
                // space info is refreshed and the dialog closes; this happens whether formatting
                // succeeded or failed.
                Handler(Looper.getMainLooper())
                    .postDelayed(
                        {
                            // Photo mode refreshes the photo count, and video or time-lapse mode
                            // refreshes the record time; in any other mode neither event is sent.
                            if (isPhotoMode()) {
                                sendEvent(EventToRefreshSpacePhotoNumbers())
                            }
                            if (isVideoMode() || isTimeLapseMode()) {
                                sendEvent(EventToRefreshSpaceRecordTime())
                            }
                            // dismissAllowingStateLoss does not throw if the host's state was
                            // already saved during the three-second wait.
                            dia.dismissAllowingStateLoss()
                        },
                        3000
                    )
            }
        }
    }
}

fun BaseCameraSettingViewModel.setLightFrequency(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<PreferenceItem.Param>?,
    context: Context,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // Same precondition as for resolution: a null options list throws before the picker opens.
    if (supportParams == null) {
        throw RuntimeException("Setting LightFrequency but supportParams is null")
    }
    com.landerex.actioncamera.paramselect.ParamSelectActivity.open(
        context,
        "Light Frequency",
        supportParams,
        curValue
    )
    collectSelectParam { selectParam ->
        Log.i(
            TAG, "LightFrequency 收到选择参数 " +
                    "position：${position} selectParam:$selectParam"
        )
        sendSettingStart()
        // Both success and failure go through updatePreferenceSettings, which receives the
        // position, the adapter and the full result so it can update the row or report the error.
        setLightFrequency(preferenceItem, selectParam) { success, errorCode, errorMsg, ex ->
            updatePreferenceSettings(
                selectParam = selectParam,
                position = position,
                settingTypeAdapter = settingTypeAdapter,
                preferenceItem = preferenceItem,
                success = success,
                code = errorCode,
                msg = errorMsg,
                exception = ex
            )
        }
    }
}

fun BaseCameraSettingViewModel.resetFactory(
    supportFragmentManager: FragmentManager
) {
    showResetRemindDialog(
        supportFragmentManager,
        "Reset the device,clear your connection, and remove your camera from your Obtafen account",
        "Reset",
        "Cancel"
    ) { iv_loading, dia ->
        this.showLoading()
        // The result arguments are ignored; the dialog and the loading indicator close 1000 ms
        // after the callback, whatever the outcome.
        this.setFactoryReset { success, errorCode, errorMsg, ex ->
            handler.postDelayed({
                dia.dismissAllowingStateLoss()
                this.dismissLoading()
            }, 1000)
        }
    }
}

fun BaseCameraSettingViewModel.setTVModeSystem(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<PreferenceItem.Param>,
    context: Context,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    // supportParams is non-null here, so no null check is made before opening the picker.
    com.landerex.actioncamera.paramselect.ParamSelectActivity.open(
        context,
        "TVSystem",
        supportParams,
        curValue
    )
    collectSelectParam { selectParam ->
        Log.i("TAG", "selectParam:$selectParam")
        sendSettingStart()
        // Unlike the other setters, only the selected value string is sent to the camera, not
        // preferenceItem; preferenceItem is used only for the row update.
        setTVSystem(selectParam.value
        ) { success, errorCode, errorMsg, ex ->
            updatePreferenceSettings(
                selectParam = selectParam,
                position = position,
                settingTypeAdapter = settingTypeAdapter,
                preferenceItem = preferenceItem,
                success = success,
                code = errorCode,
                msg = errorMsg,
                exception = ex
            )
        }

    }
}

fun BaseCameraSettingViewModel.setAutoPowerOff(
    position: Int,
    curValue: String,
    preferenceItem: PreferenceItem,
    supportParams: List<PreferenceItem.Param>,
    context: Context,
    settingTypeAdapter: BaseSettingTypeAdapter<*>
) {
    com.landerex.actioncamera.paramselect.ParamSelectActivity.open(
        context,
        "Power Off",
        supportParams,
        curValue
    )
    collectSelectParam { selectParam ->
        Log.i(
            TAG, "setPowerOff 收到选择参数 " +
                    "position：${position} selectParam:$selectParam"
        )
        sendSettingStart()
        // The power-off choice is sent together with preferenceItem, and the row is then updated
        // the same way as for light frequency.
        setPowerOff(preferenceItem, selectParam) { success, errorCode, errorMsg, ex ->
            updatePreferenceSettings(
                selectParam = selectParam,
                position = position,
                settingTypeAdapter = settingTypeAdapter,
                preferenceItem = preferenceItem,
                success = success,
                code = errorCode,
                msg = errorMsg,
                exception = ex
            )
        }
    }
}
