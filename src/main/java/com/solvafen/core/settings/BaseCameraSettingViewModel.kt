/*
 * Exposes camera settings as callback-based calls. Each call launches a coroutine on the inherited
 * scope and returns at once. Each public method hands its arguments to a file-private suspend
 * function. That function either queries DeviceProxy and passes the response with the caller's
 * block to blockApiResultResponse, or forwards to another function of the same name that takes the
 * block. Outcomes therefore arrive later through block, never as a return value. Only setAntiShake
 * and setRecordMute check their input first, and they throw on the calling thread before any
 * coroutine starts.
 */
package com.solvafen.core.settings

import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.fastui.ItemUIType
import java.io.Serializable
import kotlinx.coroutines.launch

/**
 * Abstract, with lifecycleOwner and context passed straight to BaseSettingViewModel; every method
 * below launches its work with scope rather than suspending the caller.
 */
abstract class BaseCameraSettingViewModel(lifecycleOwner: LifecycleOwner, context: Context) :
    BaseSettingViewModel(lifecycleOwner, context), Serializable {

    /**
     * Fetches the whole preference list inside a coroutine. block receives a new list built by
     * toMutableList, so adding or removing entries in it leaves the list DeviceProxy returned
     * unchanged.
     */
    fun getPreferenceItemList(block: (MutableList<PreferenceItem>) -> Unit) {
        scope.launch {
            getPreferenceItemListAction {
                block.invoke(it)
            }
        }
    }

    /**
     * block is typed over read-only List but is handed to an action that expects a MutableList
     * callback. Kotlin accepts this because a function that takes any List can take a MutableList.
     */
    fun getPreferenceItemParam(preferenceId: Int, block: (List<PreferenceItem>) -> Unit) {
        scope.launch {
            getPreferenceItemParamAction(preferenceId, block)
        }
    }

    /**
     * Only param and block travel on to the action. The caller learns the outcome solely through
     * block's result, exTag, message and ex.
     */
    fun setLightFrequency(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        scope.launch {
            setLightFrequencyAction(param, block)
        }
    }

    /**
     * curValue, the item, param and block are forwarded unchanged and in the same order.
     */
    fun setBeep(
        curValue: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        scope.launch {
            setBeepAction(curValue, preferenceItem, param, block)
        }
    }

    /**
     * The action takes param before preferenceItem, the reverse of this method's order, so edits
     * to either signature must keep that swap in mind.
     */
    fun setPowerOff(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        scope.launch {
            setPowerOffAction(param, preferenceItem, block)
        }
    }

    /**
     * Unlike the other setters, block gets a single Boolean, the success flag of the DeviceProxy
     * response, with no tag, message or exception.
     */
    fun formatSDCard(block: (result: Boolean) -> Unit) {
        scope.launch {
            formatSDCardAction(block)
        }
    }

    /**
     * tvSystem defaults to an empty string, and that value is sent to DeviceProxy.setTVSystem as
     * it stands.
     */
    fun setTVSystem(
        tvSystem: String = "",
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        scope.launch {
            setTVSystemAction(tvSystem, block)
        }
    }

    /**
     * The action takes workMode and subWorkMode first, ahead of the item and param, so the
     * argument order here differs from the parameter order.
     */
    fun setImageSize(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        workMode: String = "",
        subWorkMode: String = "",
        block: ((result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit)
    ) {
        scope.launch {
            setImageSizeAction(
                workMode,
                subWorkMode,
                preferenceItem,
                param,
                block
            )
        }
    }

    /**
     * The action receives the two work modes, param and block.
     */
    fun setBurstNumber(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        workMode: String = "",
        subWorkMode: String = "",
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        scope.launch {
            setBurstNumberAction(
                workMode,
                subWorkMode,
                param,
                block
            )
        }
    }

    fun setWhiteBalance(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        workMode: String = "",
        subWorkMode: String = "",
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        // The action builds its request from the item's id and param.value.
        scope.launch {
            setWhiteBalanceAction(
                preferenceItem,
                param,
                block
            )
        }
    }

    fun setISO(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        workMode: String = "",
        subWorkMode: String = "",
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        scope.launch {
            setISOAction(
                preferenceItem,
                param,
                block
            )
        }
    }

    fun setScene(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        workMode: String = "",
        subWorkMode: String = "",
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        scope.launch {
            setSceneAction(
                preferenceItem,
                param,
                block
            )
        }
    }

    /**
     * The action is chosen from preferenceItem.valueId rather than from param. A non-switch item
     * or an unlisted id throws RuntimeException synchronously, so no coroutine starts and block is
     * never called.
     */
    fun setAntiShake(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        workMode: String = "",
        subWorkMode: String = "",
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        if (preferenceItem.itemUIType == ItemUIType.UITypeSwitch) {
            val value = preferenceItem.value
            val valueId = preferenceItem.valueId
            // valueId 0 and 2 both take the closeAntiShakeAction path, and 1 and 3 both take
            // openAntiShakeAction. Any other id throws, so a new id the item can report needs its
            // own branch here.
            when (valueId) {
                0, 2 -> {
                    scope.launch {
                        // Closing needs nothing from the item; the action calls
                        // DeviceProxy.closeEIS with no arguments.
                        closeAntiShakeAction(block)
                    }
                }

                1, 3 -> {
                    scope.launch {
                        // Only block is passed on, so the open request carries no id or value.
                        openAntiShakeAction(block)
                    }
                }

                else -> {
                    throw RuntimeException("\u5f00\u5173\u7c7b\u578b\u672a\u77e5\u72b6\u6001\uff0c\u4e0d\u597d\u5224\u65ad\u5230\u5e95\u662f\u5f00\u8fd8\u662f\u5173")
                }
            }
        } else {
            // Reached for any itemUIType other than UITypeSwitch, before anything is launched.
            throw RuntimeException("\u8bf7\u786e\u4fdd\u9632\u6296\u4e3a\u5f00\u5173\u8bbe\u7f6e\u914d\u7f6eUI\u6a21\u578b")
        }
    }

    /**
     * Checks itemUIType before launching. A non-switch item throws on the caller's thread, and
     * nothing reaches DeviceProxy.
     */
    fun setRecordMute(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        workMode: String = "",
        subWorkMode: String = "",
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        if (preferenceItem.itemUIType == ItemUIType.UITypeSwitch) {
            scope.launch {
                setRecordMuteAction(
                    workMode,
                    subWorkMode,
                    preferenceItem,
                    param,
                    block
                )
            }
        } else {
            throw RuntimeException("\u8bf7\u786e\u4fddRecordMute\u4e3a\u5f00\u5173\u8bbe\u7f6e\u914d\u7f6eUI\u6a21\u578b")
        }
    }

    fun setExposureCompensation(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        workMode: String = "",
        subWorkMode: String = "",
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        // The item, param and block are passed to the action.
        scope.launch {
            setExposureCompensationAction(
                preferenceItem,
                param,
                block
            )
        }
    }

    fun setDateStamp(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        workMode: String = "",
        subWorkMode: String = "",
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        // Forwards the work modes, item, param and block in that order.
        scope.launch {
            setDateStampAction(
                workMode,
                subWorkMode,
                preferenceItem,
                param,
                block
            )
        }
    }

    fun setLensAngle(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        workMode: String = "",
        subWorkMode: String = "",
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        // Same argument order as setDateStamp.
        scope.launch {
            setLensAngleAction(
                workMode,
                subWorkMode,
                preferenceItem,
                param,
                block
            )
        }
    }

    fun setCaptureDelay(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        workMode: String = "",
        subWorkMode: String = "",
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        // Only param and block are forwarded.
        scope.launch {
            setCaptureDelayAction(
                param,
                block
            )
        }
    }

    fun setFastMotion(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        workMode: String = "",
        subWorkMode: String = "",
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        // Forwards the work modes, item, param and block.
        scope.launch {
            setFastMotionAction(
                workMode,
                subWorkMode,
                preferenceItem,
                param,
                block
            )
        }
    }

    fun setSlowMotion(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        workMode: String = "",
        subWorkMode: String = "",
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        // The action sends all of these straight to DeviceProxy.setSlowMotion.
        scope.launch {
            setSlowMotionAction(
                workMode,
                subWorkMode,
                preferenceItem,
                param,
                block
            )
        }
    }

    /**
     * Takes no item or value; block alone reports how the reset went.
     */
    fun setFactoryReset(block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit) {
        scope.launch {
            setFactoryResetAction(block)
        }
    }

    /**
     * Because the defaulted work modes come first, a caller that omits them must pass
     * preferenceItem and param by name; block can still be a trailing lambda.
     */
    fun setTimeLapseInterval(
        workMode: String = "",
        subWorkMode: String = "",
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        // Only param reaches the action.
        scope.launch {
            setTimeLapseIntervalAction(
                param,
                block
            )
        }
    }

    fun setTimeLapseDuration(
        workMode: String = "",
        subWorkMode: String = "",
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        // Only param reaches the action, as with the interval.
        scope.launch {
            setTimeLapseDurationAction(
                param,
                block
            )
        }
    }

    fun setEncodeMode(
        workMode: String = "",
        subWorkMode: String = "",
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
    ) {
        // Forwards the work modes, item, param and block.
        scope.launch {
            setEncodeModeAction(
                workMode,
                subWorkMode,
                preferenceItem,
                param,
                block
            )
        }
    }

    /**
     * Has no work mode parameters; the action receives empty strings for both.
     */
    fun setVideoSegmentation(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        block: ((result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit)
    ) {
        scope.launch {
            setVideoSegmentationAction(
                "",
                "",
                preferenceItem,
                param,
                block
            )
        }
    }

    fun setDistortionCorrection(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        block: ((result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit)
    ) {
        // Like setVideoSegmentation, this passes empty strings for workMode and subWorkMode.
        scope.launch {
            setDistortionCorrectionAction(
                "",
                "",
                preferenceItem,
                param,
                block
            )
        }
    }

    fun setMeteringMode(
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param,
        block: ((result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit)
    ) {
        // Empty strings again stand in the work mode positions of the action's call.
        scope.launch {
            setMeteringModeAction(
                "",
                "",
                preferenceItem,
                param,
                block
            )
        }
    }
}

/**
 * File-private, so only code in this file can call it. It suspends on
 * DeviceProxy.getPreferenceItemList and hands block a fresh mutable copy.
 */
private suspend fun getPreferenceItemListAction(block: (MutableList<PreferenceItem>) -> Unit) {
    block(DeviceProxy.getPreferenceItemList().toMutableList())
}

private suspend fun getPreferenceItemParamAction(
    preferenceId: Int,
    block: (MutableList<PreferenceItem>) -> Unit
) {
    // The same copy-then-callback pattern, with the list looked up by preferenceId.
    block(DeviceProxy.getPreferenceItemParam(preferenceId).toMutableList())
}

private suspend fun setLightFrequencyAction(
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // No view model instance is in scope here, so this call resolves to some other
    // setLightFrequency that takes (param, block), not the class member.
    setLightFrequency(param, block)
}

private suspend fun setBeepAction(
    curValue: String,
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // Resolves outside the class for the same reason as setLightFrequency above.
    setBeep(curValue, preferenceItem, param, block)
}

private suspend fun setPowerOffAction(
    param: PreferenceItem.Param,
    preferenceItem: PreferenceItem,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // param.value goes first, followed by the item and param themselves. blockApiResultResponse
    // receives the response together with block.
    blockApiResultResponse(DeviceProxy.setPowerOff(param.value, preferenceItem, param), block)
}

private suspend fun formatSDCardAction(block: (result: Boolean) -> Unit) {
    // Only the success field of the response reaches the callback.
    block(DeviceProxy.formatSDCard().success)
}

private suspend fun setTVSystemAction(
    tvSystem: String,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // An empty tvSystem from the default is sent without change.
    blockApiResultResponse(DeviceProxy.setTVSystem(tvSystem), block)
}

private suspend fun setImageSizeAction(
    workMode: String,
    subWorkMode: String,
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // Calls a five-argument setImageSize outside the class, with the work modes first.
    setImageSize(workMode, subWorkMode, preferenceItem, param, block)
}

private suspend fun setBurstNumberAction(
    workMode: String,
    subWorkMode: String,
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // Calls a four-argument setBurstNumber, so no item is passed.
    setBurstNumber(workMode, subWorkMode, param, block)
}

private suspend fun setWhiteBalanceAction(
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // The item id is sent as its decimal text: id 12 becomes "12", sent alongside param.value.
    blockApiResultResponse(DeviceProxy.setWhiteBalance(preferenceItem.id.toString(), param.value), block)
}

private suspend fun setISOAction(
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // Forwards to a three-argument setISO outside the class.
    setISO(preferenceItem, param, block)
}

private suspend fun setSceneAction(
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // Builds its request like the white balance action, but sends it to
    // DeviceProxy.setEffectScene.
    blockApiResultResponse(DeviceProxy.setEffectScene(preferenceItem.id.toString(), param.value), block)
}

private suspend fun openAntiShakeAction(block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit) {
    // Resolves to a one-argument setAntiShake, not the five-argument member, since no instance is
    // in scope.
    setAntiShake(block)
}

private suspend fun closeAntiShakeAction(block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit) {
    // closeEIS takes no arguments; whether stabilisation turns off or on depends only on which
    // action setAntiShake launched.
    blockApiResultResponse(DeviceProxy.closeEIS(), block)
}

private suspend fun setRecordMuteAction(
    workMode: String,
    subWorkMode: String,
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // Both work modes, the item and param go to DeviceProxy.setRecordMute unchanged.
    blockApiResultResponse(DeviceProxy.setRecordMute(workMode, subWorkMode, preferenceItem, param), block)
}

private suspend fun setExposureCompensationAction(
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // Forwards the item, param and block to a three-argument setExposureCompensation.
    setExposureCompensation(preferenceItem, param, block)
}

private suspend fun setDateStampAction(
    workMode: String,
    subWorkMode: String,
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // Forwards all four values and block to a top-level setDateStamp.
    setDateStamp(workMode, subWorkMode, preferenceItem, param, block)
}

private suspend fun setLensAngleAction(
    workMode: String,
    subWorkMode: String,
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // Forwards to a five-argument setLensAngle with the same order.
    setLensAngle(workMode, subWorkMode, preferenceItem, param, block)
}

private suspend fun setCaptureDelayAction(
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // Forwards only param and block.
    setCaptureDelay(param, block)
}

private suspend fun setFastMotionAction(
    workMode: String,
    subWorkMode: String,
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // Unlike slow motion, this delegates instead of calling DeviceProxy directly.
    setFastMotion(workMode, subWorkMode, preferenceItem, param, block)
}

private suspend fun setSlowMotionAction(
    workMode: String,
    subWorkMode: String,
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // The response goes through blockApiResultResponse like the other DeviceProxy-backed actions.
    blockApiResultResponse(DeviceProxy.setSlowMotion(workMode, subWorkMode, preferenceItem, param), block)
}

private suspend fun setFactoryResetAction(block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit) {
    // Delegates to a one-argument setFactoryReset.
    setFactoryReset(block)
}

private suspend fun setTimeLapseIntervalAction(
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // Only param.value is sent; the item and work modes are not part of the request.
    blockApiResultResponse(DeviceProxy.setTimeLapseInterval(param.value), block)
}

private suspend fun setTimeLapseDurationAction(
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // Sends only param.value, as with the interval.
    blockApiResultResponse(DeviceProxy.setTimeLapseDuration(param.value), block)
}

private suspend fun setEncodeModeAction(
    workMode: String,
    subWorkMode: String,
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // Forwards all values to a five-argument setEncodeMode.
    setEncodeMode(workMode, subWorkMode, preferenceItem, param, block)
}

private suspend fun setVideoSegmentationAction(
    workMode: String,
    subWorkMode: String,
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // When called from setVideoSegmentation, workMode and subWorkMode arrive here as empty
    // strings.
    blockApiResultResponse(DeviceProxy.setVideoSegmentation(workMode, subWorkMode, preferenceItem, param), block)
}

private suspend fun setDistortionCorrectionAction(
    workMode: String,
    subWorkMode: String,
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // Receives empty work modes from setDistortionCorrection and forwards them unchanged.
    setDistortionCorrection(workMode, subWorkMode, preferenceItem, param, block)
}

private suspend fun setMeteringModeAction(
    workMode: String,
    subWorkMode: String,
    preferenceItem: PreferenceItem,
    param: PreferenceItem.Param,
    block: (result: Boolean, exTag: Int, message: String, ex: Exception?) -> Unit
) {
    // Same pattern as distortion correction: empty work modes, then the item, param and block.
    setMeteringMode(workMode, subWorkMode, preferenceItem, param, block)
}
