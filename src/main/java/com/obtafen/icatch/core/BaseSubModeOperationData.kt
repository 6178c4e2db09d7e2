/*
 * Builds the sub-shooting-mode menus for record, photo and time-lapse, and applies a chosen
 * sub-mode back to the camera. The get methods read the preference item list from ICatchSetting
 * and create one Subworkmode per available feature. Each entry's aliveValueMap is filled with
 * display aliases of the current or fallback parameters, and the entry whose key equals the
 * current sub-mode in CameraALiveDataManager is marked selected. For record and photo, a private
 * check method first recomputes that current sub-mode from WorkingDataStore. The set methods read
 * aliases back out of aliveValueMap, match them by valueAlias against ICatchSetting's parameter
 * lists and send the matched value, so the map keys written by the getters must match the keys the
 * setters read.
 */
package com.obtafen.icatch.core

import com.obtafen.chipCorefactory.working.WorkingDataStore
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.ItemFunction
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.icatch.compoment.ICatchSetting
import com.obtafen.icatch.compoment.ICatchSyncData

/**
 * Declares no fields of its own; every method reads shared state in WorkingDataStore,
 * CameraALiveDataManager and ICatchSetting, so results depend on what those hold at the moment of
 * the call.
 */
abstract class BaseSubModeOperationData : BaseICatchSystemSync() {

    /**
     * 支持的录像子拍摄模式菜单
     */
    suspend fun getRecordSubWorkModeSupport(): MutableList<Subworkmode> {
        // The preference list is fetched again on every call, so the menu reflects the latest
        // settings rather than a cached copy.
        val dataSource = ICatchSetting.getPreferenceItemList()
        val data = arrayListOf<Subworkmode>()
        // The Standard Record entry is offered only when a resolution item exists; without one,
        // the returned list has no standard entry, and a standard current sub-mode then leaves
        // nothing selected.
        val resolutionItem = dataSource.find { it.itemFunction == ItemFunction.UI_ResolutionSet }
        if (resolutionItem != null) {
            val subworkmode = Subworkmode(
                "", SupportRecordSubWorkMode.record_subworkmode_standard,
                "Standard Record", "", "ic_record_submode_standard_normal",
                "ic_record_submode_standard_light"
            )
            // The Resolution alias comes from the param whose value equals the item's current
            // value; if no param matches, the map stays empty.
            val aliveMap = mutableMapOf<String, String>()
            aliveMap.let { map ->
                val effectDefaultParam =
                    resolutionItem.params.find { it.value == resolutionItem.value }
                effectDefaultParam?.let {
                    map["Resolution"] = it.valueAlias
                }
            }
            subworkmode.aliveValueMap = aliveMap
            subworkmode.isSelected = false
            data.add(subworkmode)
        }

        // Slow motion is located by item id here, while checkRightRecordSubMode finds its item by
        // itemFunction in WorkingDataStore's list instead.
        val slowMotionItem = dataSource.find { it.id == 54805 }
        if (slowMotionItem != null) {
            val subworkmode = Subworkmode(
                "", SupportRecordSubWorkMode.record_subworkmode_slow_motion, "Slow Motion",
                "", "ic_record_submode_slowmotion_normal",
                "ic_record_submode_slowmotion_light"
            )

            val slowMotionParams = slowMotionItem.params
            // cur_slow_motion holds a param value, so it is compared with each param's value
            // rather than its alias or valueId.
            val slowMotionParamKey = WorkingDataStore.cur_slow_motion
            val aliveMap = mutableMapOf<String, String>()
            // With a stored value, only its exact match is shown, and an unmatched value leaves
            // the map empty with no fallback. With no stored value, the first param with a nonzero
            // valueId is shown. Example: params with valueIds 0, 1 and 2 and an empty key give the
            // alias of the valueId 1 param.
            if (slowMotionParamKey.isNotEmpty()) {
                val slowMotionParam = slowMotionParams.find { it.value == slowMotionParamKey }
                slowMotionParam?.let {
                    aliveMap["SlowMotion"] = it.valueAlias
                }
            } else {
                val effectDefaultParam =
                    slowMotionParams.find { it.valueId != 0 }
                effectDefaultParam?.let {
                    aliveMap["SlowMotion"] = it.valueAlias
                }
            }
            subworkmode.aliveValueMap = aliveMap
            subworkmode.isSelected = false
            data.add(subworkmode)
        }

        // Same lookup as slow motion, keyed by item id 55078 and by
        // WorkingDataStore.cur_fastMotion, writing its alias under "FastMotion".
        val fastMotionItem = dataSource.find { it.id == 55078 }
        if (fastMotionItem != null) {
            val subworkmode = Subworkmode(
                "", SupportRecordSubWorkMode.record_subworkmode_fast_motion, "Fast Motion", "",
                "ic_record_submode_fastmotion_normal", "ic_record_submode_fastmotion_light"
            )

            val fastMotionParams = fastMotionItem.params
            val fastMotionParamKey = WorkingDataStore.cur_fastMotion
            val aliveMap = mutableMapOf<String, String>()
            if (fastMotionParamKey.isNotEmpty()) {
                val fastMotionParam = fastMotionParams.find { it.value == fastMotionParamKey }
                fastMotionParam?.let {
                    aliveMap["FastMotion"] = it.valueAlias
                }
            } else {
                val effectDefaultParam =
                    fastMotionParams.find { it.valueId != 0 }
                effectDefaultParam?.let {
                    aliveMap["FastMotion"] = it.valueAlias
                }
            }
            subworkmode.aliveValueMap = aliveMap
            subworkmode.isSelected = false
            data.add(subworkmode)
        }
        // Must run before the selection step below, because it rewrites cur_record_submode from
        // WorkingDataStore; running it after the selection would mark a stale sub-mode.
        checkRightRecordSubMode()
        //默认选择
        data.find { it.subworkmode_key_define == CameraALiveDataManager.cur_record_submode }
            ?.let { it.isSelected = true }
        // find marks at most one entry. If the corrected sub-mode has no entry in the list,
        // nothing is selected and every entry keeps isSelected false.
        return data
    }

    /**
     * 修正当前录像子拍摄模式
     */
    private fun checkRightRecordSubMode() {
        // Reads WorkingDataStore.preferenceItemList rather than ICatchSetting's list. A param with
        // valueId 0 counts as off, so a sub-mode is active only when its current value maps to a
        // nonzero valueId.
        val preferenceItemList = WorkingDataStore.preferenceItemList
        var rightSubMode = false
        val fastMotion =
            preferenceItemList.find { it.itemFunction == ItemFunction.UI_FAST_MOTION }
        if (fastMotion != null) {
            val param = fastMotion.params.find { it.value == WorkingDataStore.cur_fastMotion }
            if (param != null && param.valueId != 0) {
                rightSubMode = true
                CameraALiveDataManager.cur_record_submode =
                    SupportRecordSubWorkMode.record_subworkmode_fast_motion
            }
        }
        // Slow motion is checked after fast motion, so when both are active, slow motion is the
        // value left in cur_record_submode.
        val slowMotion =
            preferenceItemList.find { it.itemFunction == ItemFunction.UI_SLOW_MOTION }
        if (slowMotion != null) {
            val param = slowMotion.params.find { it.value == WorkingDataStore.cur_slow_motion }
            if (param != null) {
                if (param.valueId != 0) {
                    rightSubMode = true
                    CameraALiveDataManager.cur_record_submode =
                        SupportRecordSubWorkMode.record_subworkmode_slow_motion
                }
            }
        }
        // Falls back to standard when neither item exists, the current value matches no param, or
        // both map to valueId 0.
        if (!rightSubMode) {
            CameraALiveDataManager.cur_record_submode =
                SupportRecordSubWorkMode.record_subworkmode_standard
        }
    }

    /**
     * 修正当前拍照模式
     */
    private fun checkRightPhotoMode() {
        // Photo counterpart of checkRightRecordSubMode. Timer is checked first and burst second,
        // so when both are active, burst ends up as cur_photo_submode.
        val preferenceItemList = WorkingDataStore.preferenceItemList
        var rightSubMode = false
        val timerItem =
            preferenceItemList.find { it.itemFunction == ItemFunction.UI_Timer_PHOTO }
        if (timerItem != null) {
            val param = timerItem.params.find { it.value == WorkingDataStore.cur_capture_timer }
            if (param != null && param.valueId != 0) {
                rightSubMode = true
                CameraALiveDataManager.cur_photo_submode =
                    SupportPhotoSubWorkMode.photo_subworkmode_timer
            }
        }
        val burstItem =
            preferenceItemList.find { it.itemFunction == ItemFunction.UI_BURST_PHOTO }
        if (burstItem != null) {
            val param = burstItem.params.find { it.value == WorkingDataStore.cur_burst_number }
            if (param != null) {
                if (param.valueId != 0) {
                    rightSubMode = true
                    CameraALiveDataManager.cur_photo_submode =
                        SupportPhotoSubWorkMode.photo_subworkmode_burst
                }
            }
        }
        if (!rightSubMode) {
            CameraALiveDataManager.cur_photo_submode =
                SupportPhotoSubWorkMode.photo_subworkmode_standard
        }
    }

    /**
     * 支持的拍照子拍摄模式菜单
     */
    suspend fun getPhotoSubWorkModeSupport(): MutableList<Subworkmode> {
        val dataSource = ICatchSetting.getPreferenceItemList()
        val data = arrayListOf<Subworkmode>()
        // Standard Photo shows the Image Quality alias of the image-size param matching the item's
        // current value; an unmatched value leaves the map empty.
        val imageSizeItem = dataSource.find { it.itemFunction == ItemFunction.UI_ImageSizeSet }
        if (imageSizeItem != null) {
            val subworkmode = Subworkmode(
                "", SupportPhotoSubWorkMode.photo_subworkmode_standard, "Standard Photo", "",
                "ic_photo_submode_standard_normal", "ic_photo_submode_standard_light"
            )
            val aliveMap = mutableMapOf<String, String>()
            aliveMap.let { map ->
                val effectDefaultParam =
                    imageSizeItem.params.find { it.value == imageSizeItem.value }
                effectDefaultParam?.let {
                    map["Image Quality"] = it.valueAlias
                }
            }
            subworkmode.aliveValueMap = aliveMap
            data.add(subworkmode)
        }
        val timerItem =
            dataSource.find { it.itemFunction == ItemFunction.UI_Timer_PHOTO }
        if (timerItem != null) {
            val subworkmode = Subworkmode(
                "", SupportPhotoSubWorkMode.photo_subworkmode_timer, "Timer photo",
                "", "ic_photo_submode_timerphoto_normal", "ic_photo_submode_timerphoto_light"
            )

            // The timer entry uses the item's own current value, not a WorkingDataStore field, to
            // pick the shown alias.
            val curParamKey = timerItem.value
            val timerParams = timerItem.params
            val selectedMode = timerParams.find { it.value == curParamKey }
            // When the current value matches no param, the entry is still added, but its
            // aliveValueMap is never assigned here.
            selectedMode?.let {
                val aliveMap = mutableMapOf<String, String>()
                // A current value with valueId 0 (off) is replaced by the first nonzero-valueId
                // alias, so the menu always proposes an active timer value. Example: params with
                // valueIds 0, 1 and 2 and a current value at valueId 0 show the alias of the
                // valueId 1 param. If every param has valueId 0, this throws and the whole menu
                // call fails.
                if (it.valueId == 0) {
                    val effectDefaultParam =
                        timerParams.find { it.valueId != 0 }
                    if (effectDefaultParam == null) {
                        throw RuntimeException("Not found effectDefaultParam")
                    } else {
                        aliveMap["Timer Photo"] = effectDefaultParam.valueAlias
                    }
                } else {
                    aliveMap["Timer Photo"] = it.valueAlias
                }
                subworkmode.aliveValueMap = aliveMap
                // Adds the current image-size alias, the third element of getCurImageSize's
                // triple, under "Image Quality"; it is skipped when no image size is resolved.
                getCurImageSize(dataSource)?.let {
                    aliveMap["Image Quality"] = it.third
                }
            }
            data.add(subworkmode)
        }

        // Burst uses the same off-to-first-active fallback and exception as the timer, storing its
        // alias under "Burst rate", the key setBurstMode reads.
        val burstItem =
            dataSource.find { it.itemFunction == ItemFunction.UI_BURST_PHOTO }
        if (burstItem != null) {
            val subworkmode = Subworkmode(
                "", SupportPhotoSubWorkMode.photo_subworkmode_burst, "Burst photo", "",
                "ic_photo_submode_burst_normal", "ic_photo_submode_burst_light"
            )
            val curParamKey = burstItem.value
            val params = burstItem.params
            val selectedMode = params.find { it.value == curParamKey }
            selectedMode?.let {
                val aliveMap = mutableMapOf<String, String>()
                if (it.valueId == 0) {
                    val effectDefaultParam =
                        params.find { it.valueId != 0 }
                    if (effectDefaultParam == null) {
                        throw RuntimeException("Not found effectDefaultParam")
                    } else {
                        aliveMap["Burst rate"] = effectDefaultParam.valueAlias
                    }
                } else {
                    aliveMap["Burst rate"] = it.valueAlias
                }
                subworkmode.aliveValueMap = aliveMap
                getCurImageSize(dataSource)?.let {
                    aliveMap["Image Quality"] = it.third
                }
            }
            data.add(subworkmode)
        }
        // Corrects cur_photo_submode from WorkingDataStore before the selection below, for the
        // same ordering reason as the record menu.
        checkRightPhotoMode()
        //默认选择
        data.find { it.subworkmode_key_define == CameraALiveDataManager.cur_photo_submode }
            ?.let { it.isSelected = true }
        return data
    }

    /**
     * Returns the image-size item's current value, the matched param's valueId and its alias. It
     * returns null when the item is absent or its current value matches no param.
     */
    suspend fun getCurImageSize(dataSource: List<PreferenceItem>): Triple<String, Int, String>? {
        val imageSize =
            dataSource.find { it.itemFunction == ItemFunction.UI_ImageSizeSet }
        if (imageSize != null) {
            val curParamKey = imageSize.value
            val params = imageSize.params
            val selectedMode = params.find { it.value == curParamKey }
            selectedMode?.let {
                return Triple(curParamKey, it.valueId, it.valueAlias)
            }
        }
        return null
    }

    /**
     * 支持的延时摄影子拍摄模式菜单
     */
    suspend fun getTimeLapseSupportSubModeMeu(): MutableList<Subworkmode> {
        // Always returns exactly one Time Lapse entry, even when neither the interval nor the
        // duration item exists; its map may then be empty or hold only one key.
        val dataSource = ICatchSetting.getPreferenceItemList()
        val data = arrayListOf<Subworkmode>()

        val durationItem =
            dataSource.find { it.itemFunction == ItemFunction.UI_TimeLapse_Duration }
        val intervalItem =
            dataSource.find { it.itemFunction == ItemFunction.UI_TimeLapse_Interval }
        val subworkmode = Subworkmode(
            "", SupportTimeLapseSubWorkMode.timeLapse_Standard, "Time Lapse",
            "", "ic_timelapse_submode_timelapse_normal", "ic_timelapse_submode_timelapse_light"
        )
        val aliveMap = mutableMapOf<String, String>()
        // Each of interval and duration contributes its alias only when its item exists and its
        // current value matches a param. The keys "Interval time" and "TimeLapse duration" are the
        // ones setTimeLapseStandard and setNightLapseMode require.
        intervalItem?.let { effectInstance ->
            val curParamKey = effectInstance.value
            val params = effectInstance.params
            val selectedMode = params.find { it.value == curParamKey }
            selectedMode?.let {
                aliveMap["Interval time"] = it.valueAlias
            }
        }
        durationItem?.let { effectInstance ->
            val curParamKey = effectInstance.value
            val params = effectInstance.params
            val selectedMode = params.find { it.value == curParamKey }
            selectedMode?.let {
                aliveMap["TimeLapse duration"] = it.valueAlias
            }
        }
        subworkmode.aliveValueMap = aliveMap
        subworkmode.isSelected = false
        data.add(subworkmode)
        //默认选择
        data.find { it.subworkmode_key_define == CameraALiveDataManager.cur_timeLapse_submode }
            ?.let { it.isSelected = true }
        // No correction method runs for time-lapse, so selection depends only on the existing
        // cur_timeLapse_submode value.
        return data
    }

    /**
     * Throws IllegalStateException when the map lacks "Burst rate", and RuntimeException when the
     * alias matches no supported burst param.
     */
    suspend fun setBurstMode(subWorkMode: Subworkmode): ApiResultResponse {
        val mayBeBurst = subWorkMode.aliveValueMap["Burst rate"]
        if (mayBeBurst == null) {
            throw IllegalStateException("Not Found key ${"Burst"}")
        } else {
            val effectParam = ICatchSetting.getSupportedBurstNumberParams()
                .find { it.valueAlias == mayBeBurst }
            if (effectParam == null) {
                throw RuntimeException("Not found effectDefaultParam")
            }
            // cacheBurst equals the alias it was matched by, so the success message carries the
            // same burst alias the caller sent.
            val cacheBurst = effectParam.valueAlias
            // Brackets the change with startingChange before and finishChange with the success
            // flag after. Both calls are skipped when modeChangeMonitor is null, but the burst is
            // still sent.
            ICatchSyncData.instance.modeChangeMonitor?.startingChange("")
            val opResponse = ICatchSetting.setBurstNumber("", "", effectParam)
            ICatchSyncData.instance.modeChangeMonitor?.finishChange(
                "",
                opResponse.success
            )
            return if (opResponse.success) {
                val cacheMap = subWorkMode.aliveValueMap.toMutableMap()
                cacheMap["Burst rate"] = cacheBurst
                ApiResultResponse(true, cacheMap.toString())
            } else {
                ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
            }
        }
    }

    suspend fun setTimerPhotoMode(subWorkMode: Subworkmode): ApiResultResponse {
        val optionMap = subWorkMode.aliveValueMap
        // Resets burst to its valueId 0 param before setting the timer, so the two photo sub-modes
        // are not both active; checkRightPhotoMode would otherwise report burst.
        val defaultBurst = ICatchSetting.getSupportedBurstNumberParams()
            .find { it.valueId == 0 }
        defaultBurst?.let {
            ICatchSetting.setBurstNumber("", "", it)
        }
        // Only "Timer Photo" is required; a missing key throws, while an alias matching no timer
        // param returns failure instead of throwing.
        val mayBeAliasTimer = optionMap["Timer Photo"]
        if (mayBeAliasTimer == null) {
            throw IllegalStateException("Not Found key ${"TimerAlias"}")
        } else {
            val timerParams = ICatchSetting.getCaptureTimerParams()
            val effectParam = timerParams.find { it.valueAlias == mayBeAliasTimer }
            if (effectParam == null) {
                return ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
            }
            // Returns setCaptureTimer's response directly, so on this path the message is not the
            // map's string form.
            return ICatchSetting.setCaptureTimer(effectParam.value)
        }
    }

    suspend fun setStandardPhotoMode(subWorkMode: Subworkmode): ApiResultResponse {
        // Timer and burst are turned off only when the matching feature id is supported. The
        // result is the AND of the attempts made, or false when neither is supported. Example:
        // only the timer supported and offTimer succeeding gives true.
        val turnOffTimerResult = if (ICatchCore.isSupport(20498)) {
            offTimer()
        } else null
        val turnOffBurstResult = if (ICatchCore.isSupport(20504)) {
            offBurst()
        } else null
        return if (turnOffTimerResult != null && turnOffBurstResult != null) {
            val combineSuccess = turnOffTimerResult.success && turnOffBurstResult.success
            ApiResultResponse(combineSuccess, subWorkMode.aliveValueMap.toString())
        } else if (turnOffTimerResult != null) {
            ApiResultResponse(turnOffTimerResult.success, subWorkMode.aliveValueMap.toString())
        } else if (turnOffBurstResult != null) {
            ApiResultResponse(turnOffBurstResult.success, subWorkMode.aliveValueMap.toString())
        } else {
            ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
        }
    }

    suspend fun setStandardRecordMode(subWorkMode: Subworkmode): ApiResultResponse {
        // Mode 43 in the supported modes enables resetting the time-lapse interval, and support
        // for ids 55078 and 54805 enables resetting fast and slow motion. The branches go from
        // most to fewest features, and each combines the success of the resets it performs.
        // Example: modes containing 43 with only 55078 supported turns off the interval and fast
        // motion.
        val modes = ICatchCore.getICatchSupportedModes()
        return if (modes.contains(43)
            && ICatchCore.isSupport(55078)
            && ICatchCore.isSupport(54805)
        ) {
            val turnOffTimeLapseInterval = offTimeLapseInterval()
            val turnOffFastMotionResult = offTFastMotion()
            val turnOffSlowMotionResult = offSlowMotion()
            val combineSuccess = turnOffTimeLapseInterval.success
                    && turnOffFastMotionResult.success
                    && turnOffSlowMotionResult.success
            ApiResultResponse(combineSuccess, subWorkMode.aliveValueMap.toString())
        } else {
            if (modes.contains(43)
                && ICatchCore.isSupport(55078)
            ) {
                val turnOffTimeLapseInterval = offTimeLapseInterval()
                val turnOffFastMotionResult = offTFastMotion()
                val combineSuccess = turnOffTimeLapseInterval.success
                        && turnOffFastMotionResult.success
                ApiResultResponse(combineSuccess, subWorkMode.aliveValueMap.toString())
            } else if (modes.contains(43)
                && ICatchCore.isSupport(54805)
            ) {
                val turnOffTimeLapseInterval = offTimeLapseInterval()
                val turnOffSlowMotionResult = offSlowMotion()
                val combineSuccess = turnOffTimeLapseInterval.success
                        && turnOffSlowMotionResult.success
                ApiResultResponse(combineSuccess, subWorkMode.aliveValueMap.toString())
            } else if (ICatchCore.isSupport(55078)
                && ICatchCore.isSupport(54805)
            ) {
                val turnOffFastMotionResult = offTFastMotion()
                val turnOffSlowMotionResult = offSlowMotion()
                val combineSuccess = turnOffFastMotionResult.success && turnOffSlowMotionResult.success
                ApiResultResponse(combineSuccess, subWorkMode.aliveValueMap.toString())
            } else if (modes.contains(43)) {
                val turnOffTimeLapseInterval = offTimeLapseInterval()
                ApiResultResponse(
                    turnOffTimeLapseInterval.success,
                    subWorkMode.aliveValueMap.toString()
                )
            } else if (ICatchCore.isSupport(55078)) {
                val turnOffFastMotionResult = offTFastMotion()
                ApiResultResponse(
                    turnOffFastMotionResult.success,
                    subWorkMode.aliveValueMap.toString()
                )
            } else {
                // When none of the branch conditions hold, nothing is sent and failure is
                // returned.
                ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
            }
        }
    }

    /**
     * Both "Interval time" and "TimeLapse duration" must be present. The interval is sent before
     * the duration alias is checked, so a missing or unmatched duration leaves the new interval
     * applied on the camera.
     */
    suspend fun setTimeLapseStandard(subWorkMode: Subworkmode): ApiResultResponse {
        // only available when mode 43 is among the supported modes
        val modes = ICatchCore.getICatchSupportedModes()
        return if (modes.contains(43).not()) {
            ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
        } else {
            val optionMap = subWorkMode.aliveValueMap
            val mayBeAliasInterval = optionMap["Interval time"]
            if (mayBeAliasInterval == null) {
                throw IllegalStateException("Not Found key ${"TimeLapseInterval"}")
            } else {
                val intervalParams = ICatchSetting.getTimeLapseIntervalParams()
                val effectParam = intervalParams.find { it.valueAlias == mayBeAliasInterval }
                if (effectParam == null) {
                    ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
                } else {
                    val opInterval = ICatchSetting.setTimeLapseInterval(effectParam.value)
                    val mayBeAliasDurationValue = optionMap["TimeLapse duration"]
                    if (mayBeAliasDurationValue == null) {
                        throw IllegalStateException("Not Found key ${"TimeLapseInterval"}")
                    } else {
                        val durationParams = ICatchSetting.getTimeLapseDurationParams()
                        val effectDurationParam = durationParams.find {
                            it.valueAlias == mayBeAliasDurationValue
                        }
                        if (effectDurationParam == null) {
                            ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
                        } else {
                            val opDuration =
                                ICatchSetting.setTimeLapseDuration(effectDurationParam.value)
                            // Succeeds only when both the interval and duration calls succeed;
                            // either failing makes the whole result false.
                            val combinedSuccess = opDuration.success && opInterval.success
                            ApiResultResponse(combinedSuccess, subWorkMode.aliveValueMap.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false without sending anything when id 54805 is unsupported; a missing "SlowMotion"
     * key throws.
     */
    suspend fun setSlowMotionMode(subWorkMode: Subworkmode): ApiResultResponse {
        return if (ICatchCore.isSupport(54805).not()) {
            ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
        } else {
            val mayBeAliasSlowMotion = subWorkMode.aliveValueMap["SlowMotion"]
            if (mayBeAliasSlowMotion == null) {
                throw IllegalStateException("Not Found key ${"SlowMotion"}")
            } else {
                val effectInstance =
                    ICatchSetting.getSlowMotionParamList().find { it.valueAlias == mayBeAliasSlowMotion }
                if (effectInstance == null) {
                    ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
                } else {
                    //设置一下模式
                    val defaultParam = if (effectInstance.valueId == 0) {
                        ICatchSetting.getSlowMotionParamList()
                            .find { it.valueId == 1 }
                    } else {
                        null
                    }
                    val isSuccess = if (defaultParam != null) {
                        ICatchSetting.setSlowMotion(defaultParam.value)
                    } else {
                        ICatchSetting.setSlowMotion(effectInstance.value)
                    }
                    // setSlowMotion's Boolean becomes the success flag; the message is the
                    // unchanged map.
                    ApiResultResponse(isSuccess, subWorkMode.aliveValueMap.toString())
                }
            }
        }
    }

    /**
     * Same as setSlowMotionMode but gated on id 55078 and keyed by "FastMotion".
     */
    suspend fun setFastMotionMode(subWorkMode: Subworkmode): ApiResultResponse {
        return if (ICatchCore.isSupport(55078).not()) {
            ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
        } else {
            val mayBeAliasFastMotion = subWorkMode.aliveValueMap["FastMotion"]
            if (mayBeAliasFastMotion == null) {
                throw IllegalStateException("Not Found key ${"FastMotion"}")
            } else {
                val effectInstance =
                    ICatchSetting.getFastMovieSupportParamList()
                        .find { it.valueAlias == mayBeAliasFastMotion }
                if (effectInstance == null) {
                    ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
                } else {
                    //设置一下模式
                    val defaultParam = if (effectInstance.valueId == 0) {
                        ICatchSetting.getFastMovieSupportParamList().find {
                            it.valueId != 0
                        }
                    } else {
                        null
                    }
                    val isSuccess = if (defaultParam != null) {
                        ICatchSetting.setFastMotion(defaultParam.value)
                    } else {
                        ICatchSetting.setFastMotion(effectInstance.value)
                    }
                    ApiResultResponse(isSuccess, subWorkMode.aliveValueMap.toString())
                }
            }
        }
    }

    /**
     * Runs the same steps as setTimeLapseStandard: the same mode-43 gate, the same two required
     * keys, and the same interval-then-duration order with its partial-apply behaviour. Nothing
     * here sends a setting specific to night lapse.
     */
    suspend fun setNightLapseMode(subWorkMode: Subworkmode): ApiResultResponse {
        // only available when mode 43 is among the supported modes
        val modes = ICatchCore.getICatchSupportedModes()
        return if (modes.contains(43).not()) {
            ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
        } else {
            val optionMap = subWorkMode.aliveValueMap
            val mayBeAliasInterval = optionMap["Interval time"]
            if (mayBeAliasInterval == null) {
                throw IllegalStateException("Not Found key ${"TimeLapseInterval"}")
            } else {
                val intervalParams = ICatchSetting.getTimeLapseIntervalParams()
                val effectParam = intervalParams.find { it.valueAlias == mayBeAliasInterval }
                if (effectParam == null) {
                    ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
                } else {
                    val opInterval = ICatchSetting.setTimeLapseInterval(effectParam.value)
                    val mayBeAliasDurationValue = optionMap["TimeLapse duration"]
                    if (mayBeAliasDurationValue == null) {
                        throw IllegalStateException("Not Found key ${"TimeLapseInterval"}")
                    } else {
                        val durationParams = ICatchSetting.getTimeLapseDurationParams()
                        val effectDurationParam = durationParams.find {
                            it.valueAlias == mayBeAliasDurationValue
                        }
                        if (effectDurationParam == null) {
                            ApiResultResponse(false, subWorkMode.aliveValueMap.toString())
                        } else {
                            val opDuration =
                                ICatchSetting.setTimeLapseDuration(effectDurationParam.value)
                            val combinedSuccess = opDuration.success && opInterval.success
                            // The success flag requires both the interval and duration calls to
                            // succeed.
                            ApiResultResponse(combinedSuccess, subWorkMode.aliveValueMap.toString())
                        }
                    }
                }
            }
        }
    }
}
