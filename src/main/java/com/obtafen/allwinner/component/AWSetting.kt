/*
 * Implements the Setting contract for the chip tagged SupportChip.AllWV5, building on
 * AWSettingBase and using protocol, responseConvert, setParameterValue, getPreferenceList and
 * systemParameter. The Wi-Fi name and password calls and the TV-system call fail locally without
 * any device request. Reset and SD-card format go to protocol, and responseConvert turns the
 * device reply into the result. Several per-mode setters share normalSet, which picks the mode
 * bucket (the caller's mode, the device's current mode, or WORK_MODE_SYSTEM for global items)
 * before writing. Option lists are read through getPreferenceList and filtered by alias, and
 * getPreferenceItemList merges the current mode's items with the global ones.
 */
package com.obtafen.allwinner.component

import android.util.Log

import com.obtafen.allwinner.core.AWSettingBase
import com.obtafen.allwinner.core.ML_PHOTO_COUNTDOWN
import com.obtafen.allwinner.core.ML_PHOTO_FREQ
import com.obtafen.allwinner.core.WORK_MODE_PHOTO_BLURT
import com.obtafen.allwinner.core.WORK_MODE_PHOTO_TIMER
import com.obtafen.allwinner.core.WORK_MODE_SYSTEM
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.component.Setting
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.PreferenceItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Where a default comes from the Setting interface, the super<Setting> calls below select that
 * implementation explicitly instead of reimplementing it here.
 */
class AWSetting : AWSettingBase(), Setting {
    /**
     * Returns failure with an empty payload at once, and the next three methods do the same, so a
     * false here means the operation is not offered on this chip rather than that the device
     * failed to answer.
     */
    override suspend fun getSSIDName(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----getSSIDName()---全志不支持获取")
        return ApiResultResponse(false,"")
    }

    override suspend fun setApModeSSID(ssid: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setApModeSSID()---全志不支持设置")
        return ApiResultResponse(false,"")
    }

    override suspend fun setApModePassword(password: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setApModePassword()----全志不支持获取")
        return ApiResultResponse(false,"")
    }

    override suspend fun getWiFiPassword(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----getWiFiPassword()--全志不支持获取")
        return ApiResultResponse(false,"")
    }

    /**
     * The outcome mirrors the device: protocol.reset() is awaited and its reply is translated by
     * responseConvert, so success is whatever the device reported.
     */
    override suspend fun reset(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----reset()")
        return responseConvert( protocol.reset()  )
    }

    override suspend fun formatSDCard(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----reset()")
        return responseConvert(protocol.formatSDCard())
    }

    /**
     * Returns an empty list without querying the device, so an empty result from this method does
     * not mean the device lacks date-stamp options.
     */
    override suspend fun getDateStampList(): List<PreferenceItem.Param> {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----getDateStampList()---已经在getSystemPreference方法中处理，暂不用掉该方法")
        return listOf()
    }

    override suspend fun getVideoSizeList(): List<PreferenceItem.Param> {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----getVideoSizeList()---已经在getSystemPreference方法中处理，暂不用掉该方法")
        return listOf()
    }

    override suspend fun getSupportedWhiteBalanceParams(): List<PreferenceItem.Param> {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----getSupportedWhiteBalanceParams()")
        TODO("Not yet implemented")
    }

    /**
     * White balance, EV, ISO and scene setters pass the caller's key and value straight to the
     * two-argument setParameterValue with no work-mode lookup, unlike normalSet, which uses the
     * three-argument form.
     */
    override suspend fun setWhiteBalance(key: String, wbValue: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setWhiteBalance()--key:${key}--wbValue:${wbValue}")
        return setParameterValue(key,wbValue)
    }
    override suspend fun setEV(key: String,evValue: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setEV()--key:${key}--wbValue:${evValue}")
        return setParameterValue(key,evValue)
    }

    override suspend fun setISO(key: String, value: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setEV()--key:${key}--wbValue:${value}")
        return setParameterValue(key,value)
    }

    override suspend fun setEffectScene(key:String,value: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setEffectScene()")
        return setParameterValue(key,value)
    }

    /**
     * Always writes the ML_PHOTO_FREQ key using param.valueId, not param.value, and ignores
     * subWorkMode, so the burst count is stored under whichever mode is resolved below.
     */
    override suspend fun setBurstNumber(workMode: String, subWorkMode: String, param: PreferenceItem.Param): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setBurstNumber()")
        var mode:Any = workMode
        // An empty workMode, for example "", makes the target the mode the device reports right
        // now via protocol.getWorkMode().
        if (workMode.isNullOrEmpty() || workMode.length <= 0) {
            mode = protocol.getWorkMode()
        }
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----normalSet()--mode:${mode}--key:ml_photo_freq--valueId:${param.valueId}---value:${param.value}")
        // mode holds either the String argument or the result of getWorkMode(), hence the Any type
        // and the toString() before it becomes the mode key.
        return setParameterValue(mode.toString(),ML_PHOTO_FREQ,param.valueId.toString())
    }

    override suspend fun setDateStamp(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setDateStamp()")
        // Goes through normalSet, so if the item's alias is in systemParameter the value is stored
        // under WORK_MODE_SYSTEM whatever workMode the caller gives.
        return normalSet(workMode,subWorkMode,preferenceItem,param)
    }

    override suspend fun getSupportedBurstNumberParams(): List<PreferenceItem.Param> {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----getSupportedBurstNumberParams()")
        // Reads the burst-photo mode's items and keeps the one aliased ML_PHOTO_FREQ, the same key
        // setBurstNumber writes; if no item matches, an empty list is returned.
        val burstItem = getPreferenceList(WORK_MODE_PHOTO_BLURT).find { it.alias == ML_PHOTO_FREQ }
        return burstItem?.params ?: listOf()
    }

    override suspend fun getFirmwareVersion(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----getFirmwareVersion()")
        TODO("Not yet implemented")
    }

    override suspend fun getFirmwareInfo(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----getFirmwareInfo()")
        TODO("Not yet implemented")
    }

    override suspend fun getTimeLapseIntervalParams(): List<PreferenceItem.Param> {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----getTimeLapseIntervalParams()")
        TODO("Not yet implemented")

    }

    override suspend fun setTimeLapseInterval(interval: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setTimeLapseInterval()")
        TODO("Not yet implemented")

    }

    override suspend fun getTimeLapseDurationParams(): List<PreferenceItem.Param> {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----getTimeLapseDurationParams()")
        TODO("Not yet implemented")

    }

    override suspend fun setTimeLapseDuration(duration: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setTimeLapseDuration()")
        TODO("Not yet implemented")

    }

    override suspend fun setCaptureTimer(delay: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setCaptureTimer()")
        TODO("Not yet implemented")
    }

    override suspend fun getCaptureTimerParams(): List<PreferenceItem.Param> {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----getCaptureTimerParams()")
        // Same lookup pattern as the burst list: the timer-photo mode's item aliased
        // ML_PHOTO_COUNTDOWN supplies the options, or an empty list if it is absent.
        val countdownItem = getPreferenceList(WORK_MODE_PHOTO_TIMER).find { it.alias == ML_PHOTO_COUNTDOWN }
        return countdownItem?.params ?: listOf()
    }

    override suspend fun getLightFrequencyParams(): List<PreferenceItem.Param> {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----getLightFrequencyParams()")
        TODO("Not yet implemented")
    }

    override suspend fun setLightFrequency(value: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setLightFrequency()")
        TODO("Not yet implemented")
    }

    override suspend fun openEIS(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----openEIS()")
        TODO("Not yet implemented")
    }

    override suspend fun closeEIS(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----closeEIS()")
        TODO("Not yet implemented")
    }

    override suspend fun setVideoSegmentation(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        // Uses the Setting interface's version instead of normalSet, so the systemParameter check
        // and the empty-mode fallback in normalSet do not apply here.
        return super<Setting>.setVideoSegmentation(workMode,subWorkMode,preferenceItem,param)
    }

    override suspend fun setRecordMute(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return super<Setting>.setRecordMute(workMode,subWorkMode,preferenceItem,param)
    }

    override suspend fun setResolution(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setResolution()")
        // Resolution, fast motion, slow motion and image size all share normalSet, so each writes
        // the selected param's valueId under the item's alias.
        return normalSet(workMode,subWorkMode,preferenceItem,param)
    }

    override suspend fun setFastMotion(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setFastMotion()")
        return normalSet(workMode,subWorkMode,preferenceItem,param)
    }

    override suspend fun setSlowMotion(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setSlowMotion()")
        return normalSet(workMode,subWorkMode,preferenceItem,param)
    }

    override suspend fun setLensAngle(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return super<Setting>.setLensAngle(workMode,subWorkMode,preferenceItem,param)
    }

    override suspend fun setPowerOff(
        powerOff: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setPowerOff()")
        TODO("Not yet implemented")
    }

    override suspend fun setBeep(
        soundIndicator: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setBeep()")
        TODO("Not yet implemented")
    }

    override suspend fun setImageSize(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return normalSet(workMode,subWorkMode,preferenceItem,param)
    }



    override suspend fun setEncodeMode(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return super<Setting>.setEncodeMode(workMode,subWorkMode,preferenceItem,param)
    }

    override suspend fun setTVSystem(tvSystem: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----setTVSystem(),全志没有该功能")
        // Fails locally like the Wi-Fi methods but passes no payload argument to
        // ApiResultResponse.
        return ApiResultResponse(false)
    }

    override suspend fun setDistortionCorrection(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return super<Setting>.setDistortionCorrection(workMode,subWorkMode,preferenceItem,param)
    }

    override suspend fun setMeteringMode(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return super<Setting>.setMeteringMode(workMode,subWorkMode,preferenceItem,param)
    }
    override suspend fun getPreferenceItemParam(workMode: Int): List<PreferenceItem> {
        // Passes the numeric mode straight to the Setting default without any chip-specific
        // handling.
        return super<Setting>.getPreferenceItemParam(workMode)
    }


    /**
     * Writes param.valueId under the item's alias after picking the mode bucket. The rule is: an
     * alias in systemParameter forces WORK_MODE_SYSTEM; otherwise the caller's workMode is used,
     * falling back to protocol.getWorkMode() when it is empty. Example: workMode "" with a
     * mode-specific alias writes under the device's current mode, while the same call with a
     * global alias writes under WORK_MODE_SYSTEM. subWorkMode is not used.
     */
    private suspend fun normalSet(workMode: String,subWorkMode: String,preferenceItem: PreferenceItem, param: PreferenceItem.Param) : ApiResultResponse{
        var itemKey = preferenceItem.alias
        var mode:Any = workMode
        if (workMode.isNullOrEmpty() || workMode.length <= 0) {
            // This device query happens before the systemParameter check, so it is made even when
            // the check then replaces the mode with WORK_MODE_SYSTEM.
            mode = protocol.getWorkMode()
        }
        if (itemKey in systemParameter) { // 判断使用哪个key值，当前全局参数还是各个模式参数
            mode = WORK_MODE_SYSTEM
        }
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----normalSet()--mode:${mode}--key:${itemKey}--valueId:${param.valueId}---value:${param.value}")
        // The value sent is valueId converted to a string; param.value appears only in the log
        // line above.
        return setParameterValue(mode.toString(),itemKey , param.valueId.toString())
    }

    /**
     * Runs on Dispatchers.IO and brackets the work with logTime calls. The current mode's items
     * come first, then the global WORK_MODE_SYSTEM items; an item present in both lists is not
     * removed, so it appears twice.
     */
    override suspend fun getPreferenceItemList(): List<PreferenceItem> {
        Log.e(SupportChip.AllWV5.toString(),"AWSetting----getPreferenceItemList()")
        logTime("getPreferenceItemList().start")
        return withContext(Dispatchers.IO) {
            val list = mutableListOf<PreferenceItem>()
            // The mode is read from the device on every call, so the returned list follows mode
            // switches made since the last call; the two getPreferenceList calls then run one
            // after the other.
            val mode = protocol.getWorkState(true).mode
            list.addAll(getPreferenceList(mode))
            // 同时获取全志的全局参数
            list.addAll(getPreferenceList(WORK_MODE_SYSTEM))
            logTime("getPreferenceItemList().end")
            return@withContext list
        }
    }

}
