/*
 * Implements the camera-settings contract for one camera family as a singleton, turning app-level
 * PreferenceItem choices into calls on ICatchCore.propertyClient or on the helper functions
 * imported under aliases. Almost every read method follows one path: return the matching
 * WorkingDataStore list if it already has entries; otherwise query the camera, map each raw value
 * to a PreferenceItem.Param, replace the shared list's contents and return that same list. Write
 * methods run the camera call through safeAsync and wrap its Boolean in an ApiResultResponse.
 * Those that track a current value copy it into WorkingDataStore only when the call succeeded.
 * Nothing here empties the cached lists, so fresh data after a first successful load depends on
 * other code clearing WorkingDataStore.
 */
package com.obtafen.icatch.compoment

import android.util.Log
import com.obtafen.chipCorefactory.component.Setting
import com.obtafen.chipCorefactory.logTime
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.safeAsync
import com.obtafen.icatch.core.BaseICatchSettings
import com.obtafen.icatch.core.ICatchCore
import com.obtafen.chipCorefactory.working.WorkingDataStore
import com.icatch.mobilecam.utils.ConvertTools
import com.obtafen.icatch.compoment.ssidName as readSSIDName
import com.obtafen.icatch.compoment.setApModeSSID as applyApModeSSID
import com.obtafen.icatch.compoment.setApModePassword as applyApModePassword
import com.obtafen.icatch.compoment.wiFiPassword as readWiFiPassword
import com.obtafen.icatch.compoment.resetPan as resetCamera
import com.obtafen.icatch.compoment.formatSdCard as formatStorage
import com.obtafen.icatch.compoment.applyResolution as applyVideoResolution
import com.obtafen.icatch.compoment.cameraVersion as readFirmwareVersion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A Kotlin object, so every caller shares this one instance. All state it reads or writes lives in
 * WorkingDataStore rather than in fields of its own.
 */
object ICatchSetting : BaseICatchSettings(), Setting {

    const val TAG = "ICatchSetting"

    /**
     * Returns the cached preference list when it has at least one entry, without contacting the
     * camera. Otherwise it runs loadPreferenceItemList and returns whatever that produces; whether
     * the cache gets filled is up to that loader.
     */
    override suspend fun getPreferenceItemList(): List<PreferenceItem> {
        logTime("getPreferenceItemList()---加载设置参数--start")
        if (WorkingDataStore.preferenceItemList.size > 0) {
            logTime("getPreferenceItemList()---加载设置参数--end---缓存")
            return WorkingDataStore.preferenceItemList
        }

        // The loader runs on Dispatchers.IO, so camera I/O does not block the caller's dispatcher,
        // such as the main thread.
        return withContext(Dispatchers.IO) {
            loadPreferenceItemList()
        }
    }

    override suspend fun setTVSystem(tvSystem: String): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun setPowerOff(
        powerOff: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun setBeep(
        soundIndicator: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        TODO("Not yet implemented")
    }

    /**
     * Forwards only param to applyFastMotion and reports safeAsync's Boolean. Unlike the
     * resolution and image-size setters, it records nothing in WorkingDataStore.
     */
    override suspend fun setFastMotion(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        logTime("setFastMotion()---start")
        // safeAsync yields a Boolean that becomes the success flag directly; no data is attached
        // to the response.
        val ret = safeAsync {
            applyFastMotion(param)
        }
        return ApiResultResponse(success = ret)
    }

    /**
     * Same shape as setFastMotion, with applySlowMotion and no WorkingDataStore update.
     */
    override suspend fun setSlowMotion(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        logTime("setSlowMotion()---start")
        val ret = safeAsync {
            applySlowMotion(param)
        }
        return ApiResultResponse(success = ret)
    }

    /**
     * Reads the SSID on the IO dispatcher. A null result means failure; otherwise the SSID string
     * travels back as data with success true. Nothing is cached, so every call reaches the camera.
     */
    override suspend fun getSSIDName(): ApiResultResponse {
        logTime("getSSIDName()---start")
        val result = withContext(Dispatchers.IO) {
            readSSIDName()
        }
        return ApiResultResponse(
            success = result != null, data = result
        )
    }

    /**
     * Pushes the access-point SSID to the camera. Success is whatever safeAsync reports, and no
     * local copy of the SSID is kept.
     */
    override suspend fun setApModeSSID(ssid: String): ApiResultResponse {
        logTime("setApModeSSID()---start")
        val ret = safeAsync {
            applyApModeSSID(ssid)
        }
        return ApiResultResponse(success = ret)
    }

    /**
     * Same as setApModeSSID, but for the access-point password.
     */
    override suspend fun setApModePassword(password: String): ApiResultResponse {
        logTime("setApModePassword()---start")
        val ret = safeAsync {
            applyApModePassword(password)
        }
        return ApiResultResponse(success = ret)
    }

    /**
     * Mirrors getSSIDName: success is true exactly when the password read returns non-null, and
     * the password is returned as data.
     */
    override suspend fun getWiFiPassword(): ApiResultResponse {
        logTime("getWiFiPassword()---start")
        val result = withContext(Dispatchers.IO) {
            readWiFiPassword()
        }
        return ApiResultResponse(success = result != null, data = result)
    }

    /**
     * Triggers the camera reset helper. The cached lists and cur_* values in WorkingDataStore are
     * left as they were.
     */
    override suspend fun reset(): ApiResultResponse {
        logTime("reset()---start")
        val ret = safeAsync {
            resetCamera()
        }
        return ApiResultResponse(success = ret)
    }

    /**
     * Runs the storage-format helper and reports only its success flag. No local state changes.
     */
    override suspend fun formatSDCard(): ApiResultResponse {
        logTime("formatSDCard()---start")
        val ret = safeAsync {
            formatStorage()
        }
        return ApiResultResponse(success = ret)
    }

    /**
     * Returns the supported date-stamp options, building them once from the camera. Only raw codes
     * 1, 2 and 3 are kept, labelled "OFF", "Date" and "Date and Time", and each code is also used
     * as the integer argument. For example, a camera list of [1, 3, 4] yields two entries, OFF and
     * Date and Time, and the 4 is silently dropped.
     */
    override suspend fun getDateStampList(): List<PreferenceItem.Param> {
        logTime("getDateStampList()---start")
        if (WorkingDataStore.supportDateStampList.size > 0) {
            return WorkingDataStore.supportDateStampList
        }

        val list = withContext(Dispatchers.IO) {
            ICatchCore.propertyClient.supportedDateStamps
        }
        // A null or empty reply returns a fresh empty list and leaves the cache empty, so the next
        // call asks the camera again.
        if (list == null || list.isEmpty()) {
            return emptyList()
        }
        val tempList = ArrayList<PreferenceItem.Param>()
        for (value in list) {
            val dateStamp = value.toInt()
            when (dateStamp) {
                1 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            dateStamp.toString(),
                            1,
                            "",
                            "OFF"
                        )
                    )
                }
                2 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            dateStamp.toString(),
                            2,
                            "",
                            "Date"
                        )
                    )
                }
                3 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            dateStamp.toString(),
                            3,
                            "",
                            "Date and Time"
                        )
                    )
                }
            }
        }
        // Clearing before addAll makes the cache hold exactly this reply. The shared list is
        // returned rather than tempList, so callers get the same object later calls return from
        // the cache.
        WorkingDataStore.supportDateStampList.clear()
        WorkingDataStore.supportDateStampList.addAll(tempList)
        return WorkingDataStore.supportDateStampList
    }


    /**
     * param.value must be a numeric string, because it is parsed with toInt inside the safeAsync
     * block. cur_date_stamp is updated only after a successful call, so a failure leaves the
     * recorded value unchanged.
     */
    override suspend fun setDateStamp(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        logTime("setDateStamp()---start")
        val success = safeAsync {
            ICatchCore.propertyClient.setDateStamp(param.value.toInt())
        }
        if (success) {
            WorkingDataStore.cur_date_stamp = param.value
        }
        return ApiResultResponse(success = success)
    }

    /**
     * Hands both the item and the chosen param to the resolution helper. On success, the param's
     * value is recorded as the current normal video resolution.
     */
    override suspend fun setResolution(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        logTime("setResolution()---start")
        val success = safeAsync {
            applyVideoResolution(preferenceItem, param)
        }
        if (success) {
            WorkingDataStore.cur_normal_videoResolution = param.value
        }
        return ApiResultResponse(success = success)
    }

    /**
     * Builds the video-size options once. The camera's strings pass through unchanged as both
     * value and label, and every entry gets -1 as its integer argument, so the camera's list order
     * is kept as is.
     */
    override suspend fun getVideoSizeList(): List<PreferenceItem.Param> {
        logTime("getVideoSizeList()---start")
        if (WorkingDataStore.supportCommonVideoResolutionList.size > 0) {
            return WorkingDataStore.supportCommonVideoResolutionList
        }
        val list = withContext(Dispatchers.IO) {
            ICatchCore.propertyClient.supportedVideoSizes
        }
        if (list == null || list.isEmpty()) {
            return emptyList()
        }
        val tempList = ArrayList<PreferenceItem.Param>()
        for (value in list) {
            tempList.add(
                PreferenceItem.Param(
                    value,
                    -1,
                    "",
                    value
                )
            )
        }
        WorkingDataStore.supportCommonVideoResolutionList.clear()
        WorkingDataStore.supportCommonVideoResolutionList.addAll(tempList)
        return WorkingDataStore.supportCommonVideoResolutionList
    }

    /**
     * Not part of the Setting override set, but built the same way as getVideoSizeList: each image
     * size string becomes both value and label with -1. It is cached in
     * supportCommonPhotoImageSizeList, and an empty or null reply is not cached.
     */
    suspend fun getImageSizeList(): List<PreferenceItem.Param> {
        logTime("getImageSizeList()---start")

        if (WorkingDataStore.supportCommonPhotoImageSizeList.size > 0) {
            return WorkingDataStore.supportCommonPhotoImageSizeList
        }

        val list = withContext(Dispatchers.IO) {
            ICatchCore.propertyClient.supportedImageSizes
        }
        if (list == null || list.isEmpty()) {
            return emptyList()
        }
        val tempList = ArrayList<PreferenceItem.Param>()
        for (value in list) {
            tempList.add(
                PreferenceItem.Param(
                    value,
                    -1,
                    "",
                    value
                )
            )
        }
        WorkingDataStore.supportCommonPhotoImageSizeList.clear()
        WorkingDataStore.supportCommonPhotoImageSizeList.addAll(tempList)
        return WorkingDataStore.supportCommonPhotoImageSizeList
    }

    /**
     * Not a suspend function and never switches to Dispatchers.IO, so the camera query runs on the
     * calling thread. Unlike most getters, an empty camera reply still goes through the clear and
     * addAll below and returns the (empty) shared list.
     */
    fun getSupportEVList(): List<PreferenceItem.Param> {
        logTime("getSupportEVList()---start")
        if (WorkingDataStore.supportEVList.size > 0) {
            logTime("getSupportEVList()---end---缓存")
            return WorkingDataStore.supportEVList
        }

        val tempList = ArrayList<PreferenceItem.Param>()
        // 55075: exposure compensation property id
        val list: List<Int> = ICatchCore.propertyClient.getSupportedPropertyValues(55075)
        if (list.isNotEmpty()) {
            for (catchPropVauleKey in list) {
                val strEV: String = ConvertTools.getExposureCompensation(catchPropVauleKey)
                // negative compensations carry the sign bit (0x80000000 | step)
                when (catchPropVauleKey) {
                    // Known keys get fixed integers and labels: 0 becomes AUTO with 0 and the
                    // "param_auto" key; +1, +2 and +3 get 8, 10 and 12; -1, -2 and -3 get 5, 3 and
                    // 1. For example, key 2 becomes ("2", 10, "", "+2").
                    0 -> {
                        tempList.add(
                            PreferenceItem.Param(
                                catchPropVauleKey.toString(),
                                0,
                                "param_auto",
                                "AUTO"
                            )
                        )
                    }
                    1 -> {
                        tempList.add(
                            PreferenceItem.Param(
                                catchPropVauleKey.toString(),
                                8,
                                "",
                                "+1"
                            )
                        )
                    }
                    2 -> {
                        tempList.add(
                            PreferenceItem.Param(
                                catchPropVauleKey.toString(),
                                10,
                                "",
                                "+2"
                            )
                        )
                    }
                    3 -> {
                        tempList.add(
                            PreferenceItem.Param(
                                catchPropVauleKey.toString(),
                                12,
                                "",
                                "+3"
                            )
                        )
                    }
                    -2147483647 -> {
                        tempList.add(
                            PreferenceItem.Param(
                                catchPropVauleKey.toString(),
                                5,
                                "",
                                "-1"
                            )
                        )
                    }
                    -2147483646 -> {
                        tempList.add(
                            PreferenceItem.Param(
                                catchPropVauleKey.toString(),
                                3,
                                "",
                                "-2"
                            )
                        )
                    }
                    -2147483645 -> {
                        tempList.add(
                            PreferenceItem.Param(
                                catchPropVauleKey.toString(),
                                1,
                                "",
                                "-3"
                            )
                        )
                    }
                    else -> {
                        // Any key outside the seven known ones is still kept, with -9999 as its
                        // integer argument and its raw number as the label.
                        tempList.add(
                            PreferenceItem.Param(
                                catchPropVauleKey.toString(),
                                -9999,
                                "",
                                catchPropVauleKey.toString()
                            )
                        )
                    }
                }
            }
        }
        logTime("getSupportEVList()---end---")
        // The cache is written only after the whole loop, so a failure partway through mapping
        // leaves the earlier cache contents in place.
        WorkingDataStore.supportEVList.clear()
        WorkingDataStore.supportEVList.addAll(tempList)
        return WorkingDataStore.supportEVList
    }

    /**
     * Builds the white-balance options once; no logTime call is made here. Raw codes 1 to 5 map to
     * AUTO, Daylight, Cloudy, Fluorescent and Incandescent with integer arguments 0, 1, 2, 3 and 5
     * and their own key strings. Any other code is kept with -9999 and its number as the label.
     * For example, a reply of [1, 7] gives AUTO and an entry labelled "7".
     */
    override suspend fun getSupportedWhiteBalanceParams(): List<PreferenceItem.Param> {
        if (WorkingDataStore.supportAWBList.size > 0) {
            return WorkingDataStore.supportAWBList
        }

        val list = withContext(Dispatchers.IO) {
            ICatchCore.propertyClient.supportedWhiteBalances
        }
        // Logs the raw reply under its own "WhiteBalance" tag, including when it is null.
        Log.i("WhiteBalance", "supportWBList:$list")
        if (list != null && list.isNotEmpty()) {
            val tempList = ArrayList<PreferenceItem.Param>()
            for (value in list) {
                when (value.toInt()) {
                    1 -> {
                        tempList.add(
                            PreferenceItem.Param(
                                value.toString(),
                                0,
                                "param_auto",
                                "AUTO"
                            )
                        )
                    }
                    2 -> {
                        tempList.add(
                            PreferenceItem.Param(
                                value.toString(),
                                1,
                                "wb_sunlight",
                                "Daylight"
                            )
                        )
                    }
                    3 -> {
                        tempList.add(
                            PreferenceItem.Param(
                                value.toString(),
                                2,
                                "wb_cloudy",
                                "Cloudy"
                            )
                        )
                    }
                    4 -> {
                        tempList.add(
                            PreferenceItem.Param(
                                value.toString(),
                                3,
                                "wb_flouorescent_high",
                                "Fluorescent"
                            )
                        )
                    }
                    5 -> {
                        tempList.add(
                            PreferenceItem.Param(
                                value.toString(),
                                5,
                                "wb_param_tungsten",
                                "Incandescent"
                            )
                        )
                    }
                    else -> {
                        tempList.add(
                            PreferenceItem.Param(
                                value.toString(),
                                -9999,
                                "",
                                value.toString()
                            )
                        )
                    }
                }
            }
            WorkingDataStore.supportAWBList.clear()
            WorkingDataStore.supportAWBList.addAll(tempList)
            return WorkingDataStore.supportAWBList
        }
        // A null or empty reply returns a fresh empty list without touching the cache, so the
        // camera is queried again next time.
        return emptyList()
    }

    /**
     * wbValue is parsed to an Int inside safeAsync and sent to the camera. cur_awb is stored as
     * the original string, and only when the call succeeds.
     */
    override suspend fun setWhiteBalance(key: String, wbValue: String): ApiResultResponse {
        logTime("setWhiteBalance()---start")
        val success = safeAsync {
            ICatchCore.propertyClient.setWhiteBalance(wbValue.toInt())
        }
        if (success) {
            WorkingDataStore.cur_awb = wbValue
        }
        logTime("setWhiteBalance()---end")
        return ApiResultResponse(success = success)
    }

    /**
     * Both key and the EV string are passed on to setEv. cur_ev is updated only on success, so
     * WorkingDataStore keeps the last value the camera accepted.
     */
    override suspend fun setEV(key: String, evValue: String): ApiResultResponse {
        logTime("setEV()---start")
        val success = safeAsync {
            setEv(key, evValue)
        }
        if (success) {
            WorkingDataStore.cur_ev = evValue
        }
        logTime("setEV()---end")
        return ApiResultResponse(success = success)
    }

    /**
     * Delegates to applyISO with key and value, then records cur_iso only when safeAsync reports
     * success.
     */
    override suspend fun setISO(key: String, value: String): ApiResultResponse {
        logTime("setISO()---start")
        val success = safeAsync {
            applyISO(key, value)
        }
        if (success) {
            WorkingDataStore.cur_iso = value
        }
        logTime("setISO()---end")
        return ApiResultResponse(success = success)
    }

    /**
     * Delegates to applyEffectScene. cur_scene changes only on success, and no end timestamp is
     * logged, unlike setISO and setEV.
     */
    override suspend fun setEffectScene(key: String, value: String): ApiResultResponse {
        logTime("setEffectScene()---start")
        val success = safeAsync {
            applyEffectScene(key, value)
        }
        if (success) {
            WorkingDataStore.cur_scene = value
        }
        return ApiResultResponse(success = success)
    }

    /**
     * Passes item and param to applyImageSize. On success, param.value is recorded as
     * cur_normal_imageSize, which pairs with the list from getImageSizeList.
     */
    override suspend fun setImageSize(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        logTime("setImageSize()---start")
        val success = safeAsync {
            applyImageSize(preferenceItem, param)
        }
        if (success) {
            WorkingDataStore.cur_normal_imageSize = param.value
        }
        return ApiResultResponse(success = success)
    }

    /**
     * The burst count comes from param.value parsed with toInt inside the safeAsync block.
     * cur_burst_number stores the original string after a successful call.
     */
    override suspend fun setBurstNumber(
        workMode: String,
        subWorkMode: String,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        logTime("setBurstNumber()---start")
        val success = safeAsync {
            ICatchCore.propertyClient.setBurstNumber(param.value.toInt())
        }
        if (success) {
            WorkingDataStore.cur_burst_number = param.value
        }
        return ApiResultResponse(success = success)
    }

    /**
     * Unlike the other getters, the query, the mapping and the cache write all run inside the IO
     * block. Each number becomes both value and label, with its Int as the integer argument; for
     * example, 3 becomes ("3", 3, "", "3").
     */
    override suspend fun getSupportedBurstNumberParams(): List<PreferenceItem.Param> {
        logTime("getSupportedBurstNumberParams()---start")
        if (WorkingDataStore.supportBurstList.size > 0) {
            return WorkingDataStore.supportBurstList
        }
        return withContext(Dispatchers.IO) {
            // The reply is used without a null or empty check. An empty list therefore clears the
            // cache and returns the empty shared list, so the next call queries again.
            val list = ICatchCore.propertyClient.supportedBurstNumbers
            val tempList = ArrayList<PreferenceItem.Param>()
            for (value in list) {
                tempList.add(
                    PreferenceItem.Param(
                        value.toString(),
                        value.toInt(),
                        "",
                        value.toString()
                    )
                )
            }
            WorkingDataStore.supportBurstList.clear()
            WorkingDataStore.supportBurstList.addAll(tempList)
            WorkingDataStore.supportBurstList
        }
    }

    /**
     * A non-empty cached firmware version is returned at once with success true.
     */
    override suspend fun getFirmwareVersion(): ApiResultResponse {
        logTime("getFirmwareVersion()---start")
        if (WorkingDataStore.firmwareVersion.isNotEmpty()) {
            return ApiResultResponse(success = true, data = WorkingDataStore.firmwareVersion)
        }

        // Otherwise the version is read on the IO dispatcher and stored in WorkingDataStore before
        // returning. success is set to true without looking at what came back.
        val ret = withContext(Dispatchers.IO) {
            readFirmwareVersion()
        }
        logTime("getFirmwareVersion()---end")
        WorkingDataStore.firmwareVersion = ret
        return ApiResultResponse(success = true, data = ret)
    }

    override suspend fun getFirmwareInfo(): ApiResultResponse {
        return ApiResultResponse(success = false)
    }

    /**
     * Builds the time-lapse interval options once. Only 0, 1, 3, 5, 10, 30 and 60 are recognised:
     * 0 is labelled "OFF" and the others "<n> second", each with its own number as the integer
     * argument. Any other value, for example 2, is dropped without a placeholder.
     */
    override suspend fun getTimeLapseIntervalParams(): List<PreferenceItem.Param> {
        logTime("getTimeLapseIntervalParams()---start")
        if (WorkingDataStore.supportTimeLapseIntervalList.size > 0) {
            return WorkingDataStore.supportTimeLapseIntervalList
        }

        val list: List<Int> = withContext(Dispatchers.IO) {
            ICatchCore.propertyClient.supportedTimeLapseIntervals
        }
        // An empty reply is returned as a fresh list and is not cached.
        if (list.isEmpty()) {
            return emptyList()
        }

        val tempList = ArrayList<PreferenceItem.Param>()
        for (catchPropVauleKey in list) {
            when (catchPropVauleKey) {
                0 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            catchPropVauleKey.toString(),
                            0,
                            "",
                            "OFF"
                        )
                    )
                }
                1 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            catchPropVauleKey.toString(),
                            1,
                            "",
                            "1 second"
                        )
                    )
                }
                3 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            catchPropVauleKey.toString(),
                            3,
                            "",
                            "3 second"
                        )
                    )
                }
                5 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            catchPropVauleKey.toString(),
                            5,
                            "",
                            "5 second"
                        )
                    )
                }
                10 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            catchPropVauleKey.toString(),
                            10,
                            "",
                            "10 second"
                        )
                    )
                }
                30 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            catchPropVauleKey.toString(),
                            30,
                            "",
                            "30 second"
                        )
                    )
                }
                60 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            catchPropVauleKey.toString(),
                            60,
                            "",
                            "60 second"
                        )
                    )
                }
            }
        }
        WorkingDataStore.supportTimeLapseIntervalList.clear()
        WorkingDataStore.supportTimeLapseIntervalList.addAll(tempList)
        return WorkingDataStore.supportTimeLapseIntervalList
    }

    /**
     * interval must parse as an Int. cur_timeLapse_interval keeps the original string, written
     * only when the camera call succeeds.
     */
    override suspend fun setTimeLapseInterval(interval: String): ApiResultResponse {
        logTime("setTimeLapseInterval()---start")
        val success = safeAsync {
            ICatchCore.propertyClient.setTimeLapseInterval(interval.toInt())
        }
        if (success) {
            WorkingDataStore.cur_timeLapse_interval = interval
        }
        return ApiResultResponse(success = success)
    }

    /**
     * Builds the time-lapse duration options once. 5, 10, 20 and 30 are labelled as minutes, 60 as
     * "1 Hour" and 65535 as "Unlimited", each with its own number as the integer argument.
     * Unlisted values are dropped, so a reply of [5, 15, 65535] yields "5 Min" and "Unlimited".
     */
    override suspend fun getTimeLapseDurationParams(): List<PreferenceItem.Param> {
        logTime("getTimeLapseDurationParams()---start")
        if (WorkingDataStore.supportTimeLapseDurationList.size > 0) {
            return WorkingDataStore.supportTimeLapseDurationList
        }

        val list: List<Int> = withContext(Dispatchers.IO) { ICatchCore.propertyClient.supportedTimeLapseDurations }
        if (list.isEmpty()) {
            return emptyList()
        }
        val tempList = ArrayList<PreferenceItem.Param>()
        for (value in list) {
            when (value) {
                5 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            value.toString(),
                            5,
                            "",
                            "5 Min"
                        )
                    )
                }
                10 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            value.toString(),
                            10,
                            "",
                            "10 Min"
                        )
                    )
                }
                20 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            value.toString(),
                            20,
                            "",
                            "20 Min"
                        )
                    )
                }
                30 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            value.toString(),
                            30,
                            "",
                            "30 Min"
                        )
                    )
                }
                60 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            value.toString(),
                            60,
                            "",
                            "1 Hour"
                        )
                    )
                }
                65535 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            value.toString(),
                            65535,
                            "",
                            "Unlimited"
                        )
                    )
                }
            }
        }
        // Replacing the contents before returning keeps the cache equal to the last non-empty
        // reply.
        WorkingDataStore.supportTimeLapseDurationList.clear()
        WorkingDataStore.supportTimeLapseDurationList.addAll(tempList)
        return WorkingDataStore.supportTimeLapseDurationList
    }

    /**
     * Parses duration to an Int for the camera and stores the string as cur_timeLapse_duration
     * only on success.
     */
    override suspend fun setTimeLapseDuration(duration: String): ApiResultResponse {
        logTime("setTimeLapseDuration()---start")
        val success = safeAsync {
            ICatchCore.propertyClient.setTimeLapseDuration(duration.toInt())
        }
        if (success) {
            WorkingDataStore.cur_timeLapse_duration = duration
        }
        return ApiResultResponse(success = success)
    }

    /**
     * The delay string is parsed and passed to setCaptureDelay. On success it is stored unchanged
     * in cur_capture_timer, in the same units as the values from getCaptureTimerParams.
     */
    override suspend fun setCaptureTimer(delay: String): ApiResultResponse {
        logTime("setCaptureTimer()---start")
        val success = safeAsync {
            ICatchCore.propertyClient.setCaptureDelay(delay.toInt())
        }
        if (success) {
            WorkingDataStore.cur_capture_timer = delay
        }
        return ApiResultResponse(success = success)
    }

    /**
     * Builds the capture-timer options once. 2000 becomes "2s" with 2, 10000 becomes "10s" with
     * 10, and 0 becomes "OFF" with 0. Any other value is kept with -1 and its raw number as the
     * label, so 5000 gives ("5000", -1, "", "5000").
     */
    override suspend fun getCaptureTimerParams(): List<PreferenceItem.Param> {
        logTime("getCaptureTimerParams()---start")
        if (WorkingDataStore.supportCaptureTimerList.size > 0) {
            return WorkingDataStore.supportCaptureTimerList
        }

        val list: List<Int> = withContext(Dispatchers.IO) { ICatchCore.propertyClient.supportedCaptureDelays }
        // An empty reply returns a fresh empty list and leaves the cache empty for a later retry.
        if (list.isEmpty()) {
            return emptyList()
        }
        val tempList = ArrayList<PreferenceItem.Param>()
        for (value in list) {
            when (value) {
                2000 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            value.toString(),
                            2,
                            "",
                            "2s"
                        )
                    )
                }
                10000 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            value.toString(),
                            10,
                            "",
                            "10s"
                        )
                    )
                }
                0 -> {
                    tempList.add(
                        PreferenceItem.Param(
                            value.toString(),
                            0,
                            "",
                            "OFF"
                        )
                    )
                }
                else -> {
                    tempList.add(
                        PreferenceItem.Param(
                            value.toString(),
                            -1,
                            "",
                            value.toString()
                        )
                    )
                }
            }
        }
        WorkingDataStore.supportCaptureTimerList.clear()
        WorkingDataStore.supportCaptureTimerList.addAll(tempList)
        return WorkingDataStore.supportCaptureTimerList
    }

    /**
     * Builds the light-frequency options once: 0 gives "50HZ" and 1 gives "60HZ". Any other value
     * is skipped, and no logTime call is made. Two separate if checks are used instead of when,
     * which gives the same result because a value cannot be both 0 and 1.
     */
    override suspend fun getLightFrequencyParams(): List<PreferenceItem.Param> {
        if (WorkingDataStore.supportLightFrequencyParams.size > 0) {
            return WorkingDataStore.supportLightFrequencyParams
        }

        val list: List<Int> = withContext(Dispatchers.IO) { ICatchCore.propertyClient.supportedLightFrequencies }
        if (list.isEmpty()) {
            return emptyList()
        }

        val tempList = ArrayList<PreferenceItem.Param>()
        for (value in list) {
            if (value == 0) {
                tempList.add(
                    PreferenceItem.Param(
                        "0",
                        0,
                        "",
                        "50HZ"
                    )
                )
            }
            if (value == 1) {
                tempList.add(
                    PreferenceItem.Param(
                        "1",
                        1,
                        "",
                        "60HZ"
                    )
                )
            }
        }
        // Writing through clear and addAll keeps the shared list instance stable for any caller
        // that kept a reference from an earlier call.
        WorkingDataStore.supportLightFrequencyParams.clear()
        WorkingDataStore.supportLightFrequencyParams.addAll(tempList)
        return WorkingDataStore.supportLightFrequencyParams
    }

    /**
     * The value string is parsed with toInt for the camera call. cur_light_freq is set to the same
     * string only when safeAsync reports success.
     */
    override suspend fun setLightFrequency(value: String): ApiResultResponse {
        logTime("setLightFrequency()---start")
        val success = safeAsync {
            ICatchCore.propertyClient.setLightFrequency(value.toInt())
        }
        if (success) {
            WorkingDataStore.cur_light_freq = value
        }
        return ApiResultResponse(success = success)
    }

    override suspend fun openEIS(): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun closeEIS(): ApiResultResponse {
        TODO("Not yet implemented")
    }

}
