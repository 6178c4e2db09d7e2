package com.obtafen.hisicore.component

import android.util.Log

import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.BATTERY_UNAVAILABLE
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.hisiApi.bean.BatteryCapacityBean
import com.obtafen.hisicore.CheckData
import com.obtafen.hisicore.core.Hi3559NetStringParser
import com.obtafen.hisicore.model.HisResponse
import com.obtafen.hisicore.model.SUCCESS

import java.io.IOException
import java.util.Calendar
import java.util.GregorianCalendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Hisi 3559 同步数据
 */
object HisiSyncData : AbsSyncData() {
    private const val TAG = "HisiSyncData"

    /**
     * Reads the battery from getbatterycapacity.cgi. A non-SUCCESS response or a body that doesn't
     * parse gives Battery(BATTERY_UNAVAILABLE, false). Otherwise the level comes from capacity and
     * charging from the ac and charge flags. For example, capacity "85" with ac "0" and charge "1"
     * gives Battery(85, true).
     */
    override suspend fun getBattery(): Battery {
        val host = checkNotNull(HisConnect.baseUrl)
        val apiPath = "getbatterycapacity.cgi"
        // The API path is appended with no separator, so baseUrl has to carry its own trailing
        // separator.
        val requestRouter = "$host$apiPath"
        Log.i(TAG, "getActiveWorkMode requestRouter = $requestRouter")
        val responseResult = HisConnect.httpProtocol.getAsync(requestRouter, HisConnect.convert)
            .await()
        if (responseResult.code != SUCCESS) {
            return Battery(BATTERY_UNAVAILABLE, false)
        }
        // Reading and parsing the body run on Dispatchers.IO; the network await above stays on the
        // caller's dispatcher.
        return withContext(Dispatchers.IO) {
            val rawContent = responseResult.content
            Log.i(TAG, "getBattery:\n$rawContent\n")
            val batteryCapacityBean =
                Hi3559NetStringParser.parseResultToBean<BatteryCapacityBean>(
                    rawContent,
                    BatteryCapacityBean::class.java
                ) ?: return@withContext Battery(BATTERY_UNAVAILABLE, false)
            var batteryLevel = BATTERY_UNAVAILABLE
            var isCharging = false
            val capacity = batteryCapacityBean.capacity
            val charge = batteryCapacityBean.charge
            val ac = batteryCapacityBean.ac
            try {
                // A null capacity and a non-numeric one such as "85%" both leave the level at
                // BATTERY_UNAVAILABLE; toInt throws NumberFormatException for the second, and the
                // catch swallows it.
                batteryLevel = capacity?.toInt() ?: BATTERY_UNAVAILABLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Mains power (ac) and the charge flag each set charging on their own. Any value other
            // than exactly "1", including null, leaves it false.
            if (!ac.isNullOrEmpty() && ac == "1") {
                isCharging = true
            }
            if (!charge.isNullOrEmpty() && charge == "1") {
                isCharging = true
            }
            return@withContext Battery(batteryLevel, isCharging)
        }
    }

    /**
     * Caches exist in the inherited haveSdcard field, so haveSdcard() can answer later without a
     * request.
     */
    override suspend fun checkSDCard(): SDCard {
        val result = SDCardHelper.checkSDCard()
        haveSdcard = result.exist
        return result
    }

    /**
     * Returns the value cached by the last checkSDCard call; no request is made here.
     */
    override fun haveSdcard(): Boolean {
        return haveSdcard
    }

    /**
     * Sends the phone's local time to the camera as a 14-digit yyyyMMddHHmmss string. A body that
     * parses as true becomes code 200, a false one -1, and any exception gives (false, "", -1).
     */
    override suspend fun syncTime(): ApiResultResponse {
        val host = HisConnect.hisiHostIP
        val now = GregorianCalendar()
        val timeStr = String.format(
            "%04d%02d%02d%02d%02d%02d",
            now.get(Calendar.YEAR),
            now.get(Calendar.MONTH) + 1,
            now.get(Calendar.DAY_OF_MONTH),
            now.get(Calendar.HOUR_OF_DAY),
            now.get(Calendar.MINUTE),
            now.get(Calendar.SECOND)
        )
        // The service call is made before switching dispatchers; only reading the body with
        // string() and parsing it happen on IO, inside the try.
        val setsystime = HisConnect.commCGIService.setsystime(host, timeStr)
        return withContext(Dispatchers.IO) {
            try {
                val str = setsystime.string()
                val isSuccess = Hi3559NetStringParser.parseStrToBoolean(str)
                val responseCode = if (isSuccess) {
                    200
                } else {
                    -1
                }
                return@withContext ApiResultResponse(isSuccess, str, responseCode)
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return@withContext ApiResultResponse(false, "", -1)
        }
    }

    /**
     * Delegates the list to SupportWorkModeHelper; the logs show the helper's per-type sub-mode
     * lists as they stand after that call.
     */
    override suspend fun getSupportWorkMode(): List<WorkMode> {
        val modeList = SupportWorkModeHelper.getSupportWorkModeAndSubWorkMode()
        Log.i(TAG, "getSupportWorkMode supportWorkModeList=" + SupportWorkModeHelper.supportWorkModeList)
        Log.i(TAG, "getSupportWorkMode photoSubworkmodeList=" + SupportWorkModeHelper.photoSubworkmodeList)
        Log.i(TAG, "getSupportWorkMode recordSubworkmodeList=" + SupportWorkModeHelper.recordSubworkmodeList)
        Log.i(TAG, "getSupportWorkMode timeLapseSubworkmodeList=" + SupportWorkModeHelper.timeLapseSubworkmodeList)
        return modeList
    }

    /**
     * Asks the camera for its current work mode, through getallinfo.cgi on old CGI or
     * getcurallinfo.cgi on new CGI. Success caches the mode string and its type in
     * curAliveMainWorkmodeValue/curAliveMainWorkModeMagic and returns the mode as data with code
     * 200. A missing or empty mode returns (false, "", -1) and leaves the cache unchanged.
     */
    override suspend fun getActiveWorkMode(): ApiResultResponse {
        val host = checkNotNull(HisConnect.baseUrl)
        if (!HisConnect.supportNewCGI) {
            // old cgi
            val apiPath = "getallinfo.cgi"
            val requestRouter = "$host$apiPath"
            Log.i(TAG, "getActiveWorkMode requestRouter = $requestRouter")
            val responseResult = HisConnect.httpProtocol.getAsync(requestRouter, HisConnect.convert)
                .await()
            // 检查返回
            CheckData.checkHisResponse(responseResult)
            val systemWorkModeStatusBean =
                Hi3559NetStringParser.parseResultToBean<SystemWorkModeStatusBean>(
                    responseResult.content,
                    SystemWorkModeStatusBean::class.java
                )
            val workmode = systemWorkModeStatusBean.mode
            if (workmode.isNullOrEmpty()) {
                return ApiResultResponse(false, "", -1)
            }
            // The type is derived from the mode string by SupportWorkModeHelper, so a later
            // getWorkModeSupportSubModeMenu can pick the matching sub-mode list.
            val workModeType = SupportWorkModeHelper.getWorkModeType(workmode)
            curAliveMainWorkmodeValue = workmode
            curAliveMainWorkModeMagic = workModeType
            return ApiResultResponse(success = true, data = workmode, code = 200)
        }
        // new cgi
        val apiPath = "getcurallinfo.cgi"
        val requestRouter = "$host$apiPath"
        Log.i(TAG, "getActiveWorkMode requestRouter = $requestRouter")
        val responseResult = HisConnect.httpProtocol.getAsync(requestRouter, HisConnect.convert)
            .await()
        // 检查返回
        CheckData.checkHisResponse(responseResult)
        val curWorkmode =
            Hi3559NetStringParser.parseResultToBean<CurWorkmode>(
                responseResult.content,
                CurWorkmode::class.java
            )
        // Same handling as the old-CGI branch, but the new CGI response also carries pasttime, the
        // seconds already recorded.
        val workmode = curWorkmode.mode
        if (workmode.isNullOrEmpty()) {
            return ApiResultResponse(false, "", -1)
        }
        val workModeType = SupportWorkModeHelper.getWorkModeType(workmode)
        curAliveMainWorkmodeValue = workmode
        curAliveMainWorkModeMagic = workModeType
        Log.i(TAG, "getActiveWorkMode workmode = $workmode | workModeType = $workModeType")
        // A positive pasttime marks the camera as recording. recordingTimeStart is stored as "<now
        // in epoch seconds>_<pastSeconds>", e.g. "1000_42" when the clock reads 1000 s and
        // pasttime is "42". Zero, negative, null or non-numeric values leave
        // CameraALiveDataManager.recording as it was.
        val pasttime = curWorkmode.pasttime
        if (pasttime != null) {
            try {
                val pastSeconds = pasttime.toInt()
                if (pastSeconds > 0) {
                    CameraALiveDataManager.recording = true
                    val timeStamp = (System.currentTimeMillis() / 1000).toString()
                    CameraALiveDataManager.recordingTimeStart = "${timeStamp}_$pastSeconds"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ApiResultResponse(success = true, data = workmode, code = 200)
    }

    /** Sends a work mode switch; the preview's resume flag is set once it is answered or has failed. */
    private suspend fun requestWorkMode(requestRouter: String): HisResponse = try {
        HisConnect.httpProtocol.getAsync(requestRouter, HisConnect.convert)
            .await().also { CheckData.checkHisResponse(it) }
    } finally {
        withContext(Dispatchers.Main) {
            CameraALiveDataManager.resumeStreamPreviewLiveData.value = true
        }
    }

    /**
     * 同步设置工作模式
     * @param workModeValue 工作模式
     */
    override suspend fun setWorkMode(workModeValue: String): ApiResultResponse {
        // The preview is hidden before the request and the resume flag is set only once the camera
        // answered or the request failed (requestWorkMode), so the stream is never live while the
        // camera switches modes. Both LiveData writes run on Dispatchers.Main because setting
        // LiveData.value requires the main thread.
        val host = checkNotNull(HisConnect.baseUrl)
        withContext(Dispatchers.Main) {
            // 设置工作模式之前暂停预览
            CameraALiveDataManager.showStreamPreviewLiveData.value = false
        }
        // Both branches send the same query, -workmode=<value>, and differ only in the CGI name,
        // setworkmode.cgi or setcurworkmode.cgi. The value goes into the URL as it is.
        if (!HisConnect.supportNewCGI) {
            // old cgi
            val apiPath = "setworkmode.cgi?-workmode=$workModeValue"
            val requestRouter = "$host$apiPath"
            Log.i(TAG, "setWorkMode requestRouter = $requestRouter")
            // Any exception from requestWorkMode propagates out of setWorkMode after the resume
            // flag is set, so no cached mode state changes on a failed request.
            val content = requestWorkMode(requestRouter).content
            // Success is judged only from the body text. The code returned below is 200 whenever
            // the camera answered, so callers have to go by the success flag.
            val isSuc = Hi3559NetStringParser.parseStrToBoolean(content)
            if (isSuc) {
                // The main mode value is set to the requested key itself, so work mode values and
                // sub-mode keys share one namespace; setSubMode relies on this.
                curAliveMainWorkmodeValue = workModeValue
                curAliveMainWorkModeMagic = SupportWorkModeHelper.getWorkModeType(workModeValue)
                // The key is looked up in all three sub-mode lists. Each match overwrites
                // curAliveSubWorkModeValue and sets that type's cur_*_submode, so a key found in
                // several lists ends with the last match, the time-lapse one, in
                // curAliveSubWorkModeValue.
                val photoSubworkmode =
                    SupportWorkModeHelper.photoSubworkmodeList.firstOrNull { it.subworkmode_key == workModeValue }
                if (photoSubworkmode != null) {
                    curAliveSubWorkModeValue = photoSubworkmode.subworkmode_key
                    CameraALiveDataManager.cur_photo_submode = photoSubworkmode.subworkmode_key_define
                }
                val recordSubworkmode =
                    SupportWorkModeHelper.recordSubworkmodeList.firstOrNull { it.subworkmode_key == workModeValue }
                if (recordSubworkmode != null) {
                    curAliveSubWorkModeValue = recordSubworkmode.subworkmode_key
                    CameraALiveDataManager.cur_record_submode = recordSubworkmode.subworkmode_key_define
                }
                val timeLapseSubworkmode =
                    SupportWorkModeHelper.timeLapseSubworkmodeList.firstOrNull { it.subworkmode_key == workModeValue }
                if (timeLapseSubworkmode != null) {
                    curAliveSubWorkModeValue = timeLapseSubworkmode.subworkmode_key
                    CameraALiveDataManager.cur_timeLapse_submode = timeLapseSubworkmode.subworkmode_key_define
                }
            }
            return ApiResultResponse(isSuc, content, 200)
        }
        // new cgi
        val apiPath = "setcurworkmode.cgi?-workmode=$workModeValue"
        val requestRouter = "$host$apiPath"
        Log.i(TAG, "setWorkMode requestRouter = $requestRouter")
        // Same steps as the old-CGI branch above; only the endpoint differs.
        val content = requestWorkMode(requestRouter).content
        val isSuc = Hi3559NetStringParser.parseStrToBoolean(content)
        if (isSuc) {
            curAliveMainWorkmodeValue = workModeValue
            curAliveMainWorkModeMagic = SupportWorkModeHelper.getWorkModeType(workModeValue)
            val photoSubworkmode =
                SupportWorkModeHelper.photoSubworkmodeList.firstOrNull { it.subworkmode_key == workModeValue }
            if (photoSubworkmode != null) {
                curAliveSubWorkModeValue = photoSubworkmode.subworkmode_key
                CameraALiveDataManager.cur_photo_submode = photoSubworkmode.subworkmode_key_define
            }
            val recordSubworkmode =
                SupportWorkModeHelper.recordSubworkmodeList.firstOrNull { it.subworkmode_key == workModeValue }
            if (recordSubworkmode != null) {
                curAliveSubWorkModeValue = recordSubworkmode.subworkmode_key
                CameraALiveDataManager.cur_record_submode = recordSubworkmode.subworkmode_key_define
            }
            val timeLapseSubworkmode =
                SupportWorkModeHelper.timeLapseSubworkmodeList.firstOrNull { it.subworkmode_key == workModeValue }
            if (timeLapseSubworkmode != null) {
                curAliveSubWorkModeValue = timeLapseSubworkmode.subworkmode_key
                CameraALiveDataManager.cur_timeLapse_submode = timeLapseSubworkmode.subworkmode_key_define
            }
        }
        return ApiResultResponse(isSuc, content, 200)
    }

    /**
     * Builds the sub-mode menu for the cached curAliveMainWorkmodeValue, not for workmodeKey, so
     * getActiveWorkMode or setWorkMode must have run first. It changes the shared list items in
     * SupportWorkModeHelper: it clears every isSelected, marks the item whose key equals the
     * cached value, and replaces each aliveValueMap. A mode type that isn't record, photo or
     * time-lapse throws.
     */
    override suspend fun getWorkModeSupportSubModeMenu(workmodeKey: String): List<Subworkmode> {
        val workModeValue = curAliveMainWorkmodeValue
        val workModeType = SupportWorkModeHelper.getWorkModeType(workModeValue)
        Log.i(TAG, "getWorkModeSupportSubModeMenu workmodeKey = $workModeValue  modeType = $workModeType")
        if (workModeType == SupportWorkMode.workmode_record) {
            for (subworkmode in SupportWorkModeHelper.recordSubworkmodeList) {
                subworkmode.isSelected = false
            }
            for (subworkmode in SupportWorkModeHelper.recordSubworkmodeList) {
                if (subworkmode.subworkmode_key == workModeValue) {
                    subworkmode.isSelected = true
                }
                // The map is rebuilt on each call with a single "Resolution" entry.
                // getCurrentVideoSize throws when workModePrimaryMenuActiveValue lacks that
                // sub-mode's entry, and that aborts the whole menu build.
                subworkmode.aliveValueMap = mutableMapOf(
                    "Resolution" to getCurrentVideoSize(
                        subworkmode.subworkmode_key, "")
                )
            }
            return SupportWorkModeHelper.recordSubworkmodeList
        }
        if (workModeType == SupportWorkMode.workmode_photo) {
            val photoSubworkmodeList = SupportWorkModeHelper.photoSubworkmodeList
            for (subworkmode in photoSubworkmodeList) {
                subworkmode.isSelected = false
            }
            Log.i(TAG, "dataOriginPhotoSubWorkMode = $photoSubworkmodeList")
            for (subworkmode in photoSubworkmodeList) {
                if (subworkmode.subworkmode_key == workModeValue) {
                    subworkmode.isSelected = true
                }
                // Labelled "Image Quality", but the value comes from getCurrentImageSize, which
                // reads the same resolution entry as getResolution.
                subworkmode.aliveValueMap = mutableMapOf(
                    "Image Quality" to getCurrentImageSize(
                        subworkmode.subworkmode_key, "")
                )
            }
            Log.i(TAG, "photoSubWorkModeList = $photoSubworkmodeList")
            return photoSubworkmodeList
        }
        if (workModeType == SupportWorkMode.workmode_timeLapse) {
            for (subworkmode in SupportWorkModeHelper.timeLapseSubworkmodeList) {
                subworkmode.isSelected = false
            }
            for (subworkmode in SupportWorkModeHelper.timeLapseSubworkmodeList) {
                if (subworkmode.subworkmode_key == workModeValue) {
                    subworkmode.isSelected = true
                }
                subworkmode.aliveValueMap = mutableMapOf(
                    "Resolution" to getCurrentVideoSize(
                        subworkmode.subworkmode_key, "")
                )
            }
            return SupportWorkModeHelper.timeLapseSubworkmodeList
        }
        throw RuntimeException("getWorkModeSupportSubModeMenu @workModeValue=$workModeValue 没有判断出属于什么MainWorkMode")
    }

    /**
     * 同步设置子工作模式
     * @param currentWorkModeKey 当前主工作模式
     * @param subWorkMode 子工作模式
     */
    override suspend fun setSubMode(
        currentWorkModeKey: String,
        subWorkMode: Subworkmode
    ): ApiResultResponse {
        // currentWorkModeKey isn't used: the sub-mode key is sent as a work mode, so setWorkMode's
        // sub-mode lookup records it as the current sub mode.
        val subworkmodeKey = subWorkMode.subworkmode_key
        return setWorkMode(subworkmodeKey)
    }

    override suspend fun getOpticalShortcutMenuEntry(
        workmodeKey: String,
        subModeKey: String
    ): List<OpticalMemuItem> {
        // Old CGI offers no optical shortcut menu, so it returns an empty list; new CGI delegates
        // to OpticalHelper.
        if (!HisConnect.supportNewCGI) {
            // old CGI
            return emptyList()
        }
        SupportWorkModeHelper.getWorkModeType(workmodeKey)
        return OpticalHelper.getOpticalShortcutMenuEntry(workmodeKey)
    }

    /**
     * Starts loading the per-mode menu data, and returns at once if SupportWorkModeHelper has no
     * supported modes yet. On new CGI the request is skipped once the primary menu variant,
     * workModePrimaryMenuSupportParams and workModePrimaryMenuActiveValue are all non-empty. On
     * old CGI it re-requests on every call.
     */
    suspend fun getWorkModeSupportMenu() {
        if (SupportWorkModeHelper.supportWorkModeOriginVariantList.isEmpty()) {
            // 还没有获取到支持的工作模式
            return
        }
        if (HisConnect.supportNewCGI) {
            // All three collections must be non-empty to skip; if any one is empty, the full menu
            // request runs again.
            if (SupportWorkModeHelper.workModePrimaryMenuVariant.isNotEmpty() && workModePrimaryMenuSupportParams.isNotEmpty() && workModePrimaryMenuActiveValue.isNotEmpty()
            ) {
                // 有旗下菜单，说明获取过一次菜单项
                return
            } else {
                requestNewCGIPrimaryMenuSupportByMultiSubprocess()
            }
        } else {
            // old CGI
            requestWorkModeMenuParamsOldCGI()
        }
    }

    override suspend fun getResolution(workmodeKey: String, subModeKey: String): String {
        // AliveValue 里面有这个值 走查询
        if (HisConnect.supportNewCGI) {
            val activeValueKey ="${workmodeKey}@_@Resolution"
            val activeValue = workModePrimaryMenuActiveValue[activeValueKey]
            activeValue?.let {
                Log.i(TAG, "获取当前模式${workmodeKey}下的分辨率值=$activeValue")
                return activeValue
            } ?: run {
                throw RuntimeException("获取当前模式下的分辨率值Resolution为空")
            }
        } else {
            // old CGI
            val activeValueKey ="${workmodeKey}@_@0"
            val activeValue = workModePrimaryMenuActiveValue[activeValueKey]
            activeValue?.let {
                Log.i(TAG, "获取当前模式${workmodeKey}下的分辨率值=$activeValue")
                return activeValue
            } ?: run {
                throw RuntimeException("获取当前模式下的分辨率值 getResolution 为空")
            }
        }
    }

    /**
     * 当前工作模式拍照的图片大小
     * @param photoWorkmodeKey 拍照的工作模式
     */
    override suspend fun getCurrentImageSize(
        photoWorkmodeKey: String,
        subModeKey: String
    ): String {
        // Uses exactly the same keys as getResolution, "<mode>@_@Resolution" on new CGI and
        // "<mode>@_@0" on old CGI, so image size and video resolution share one menu entry per
        // mode.
        if (HisConnect.supportNewCGI) {
            val activeValueKey ="${photoWorkmodeKey}@_@Resolution"
            val activeValue = workModePrimaryMenuActiveValue[activeValueKey]
            activeValue?.let {
                Log.i(TAG, "获取当前模式${photoWorkmodeKey}下的分辨率值=$activeValue")
                return activeValue
            } ?: run {
                throw RuntimeException("获取当前模式下的分辨率值 getResolution 为空")
            }
        } else {
            // old cgi
            val activeValueKey ="${photoWorkmodeKey}@_@0"
            val activeValue = workModePrimaryMenuActiveValue[activeValueKey]
            activeValue?.let {
                Log.i(TAG, "获取当前模式${photoWorkmodeKey}下的分辨率值=$activeValue")
                return activeValue
            } ?: run {
                throw RuntimeException("获取当前模式下的分辨率值 getResolution 为空")
            }
        }
    }

    /**
     * Delegates to getResolution, including its exception on a missing entry.
     */
    override suspend fun getCurrentVideoSize(
        videoWorkmodeKey: String,
        subModeKey: String
    ): String {
        return getResolution(videoWorkmodeKey, subModeKey)
    }

    /**
     * Returns -1 with no request to the camera.
     */
    override suspend fun getRecordingFreeRemainTime(
        workmodeKey: String,
        subModeKey: String
    ): Long {
        return -1
    }

    /**
     * Returns -1 with no request to the camera.
     */
    override suspend fun getFreeSpaceInImages(workmodeKey: String, subModeKey: String): Long {
        return -1
    }

    /**
     * Returns 0 with no request to the camera.
     */
    override suspend fun getRecordingTime(workmodeKey: String, subModeKey: String): Long {
        return 0
    }

    /**
     * New CGI only. The key is built from the cached curAliveSubWorkModeValue, not from a
     * parameter, so it follows the last sub mode recorded by setWorkMode. The menu name is spelled
     * "Data Stamp", and a missing entry throws.
     */
    override suspend fun getCurrentDateStamp(): String {
        if (!HisConnect.supportNewCGI) {
            throw RuntimeException("old cgi不支持获取Data Stamp，请确保在old cgi下不调用该方法")
        }
        val subWorkModeValue = curAliveSubWorkModeValue
        val activeValueKey ="$subWorkModeValue@_@Data Stamp"
        val activeValue = workModePrimaryMenuActiveValue.get(activeValueKey)
        activeValue?.let {
            Log.i(TAG, "获取当前模式${subWorkModeValue}下的Data Stamp值=$activeValue")
            return activeValue
        } ?: run {
            throw RuntimeException("获取当前模式下的Data Stamp值为空")
        }
    }

    // 获取当前光源频率设置
    override suspend fun getCurrentLightFrequency(): String {
        // New CGI only. This is the one getter here that fetches from the camera, asking for the
        // System "Light Frequency" second-level menu. The first successful answer is cached in
        // supportLightFrequencyAliveValue and supportLightFrequencyParams, and later calls return
        // the cache while both are non-empty. Every failure path returns "" and caches nothing.
        if (!HisConnect.supportNewCGI) {
            throw RuntimeException("old cgi不支持获取光源频率设置")
        }
        val host = checkNotNull(HisConnect.baseUrl)
        if (supportLightFrequencyAliveValue.isNotEmpty() && supportLightFrequencyParams.isNotEmpty()) {
            return supportLightFrequencyAliveValue
        }
        val apiPath = "getsecondmenuitem.cgi"
        val lightFrequencyPath = "?-workmode=System&-name=Light Frequency"
        val requestRouter = "$host$apiPath$lightFrequencyPath"
        Log.i(TAG, "getsecondmenuitem requestRouter = $requestRouter")
        val responseResult = HisConnect.httpProtocol.getAsync(requestRouter, HisConnect.convert)
            .await()
        if (responseResult.code != SUCCESS) {
            return ""
        }
        val responseRaw = responseResult.content
        if (responseRaw.isEmpty()) {
            return ""
        }
        val hashMap = hashMapOf<String, String>()
        // The body is parsed into key/value pairs. "item" holds the comma-separated options and
        // "value" the current one; for example, item "a,b" and value "a" add a and b to the params
        // and return "a".
        Hi3559NetStringParser.getKeyValueMap(responseRaw, hashMap)
        if (hashMap.isEmpty()) {
            // 没有
            return ""
        }
        val item = hashMap["item"] ?: return ""
        val value = hashMap["value"] ?: return ""
        if (item.isNotEmpty() && value.isNotEmpty()) {
            val split = item.split(",")
            if (split.isEmpty()) {
                return ""
            }
            // addAll appends to the existing list. The cache check at the top stops later calls
            // from appending the options again once value and params are both set.
            supportLightFrequencyParams.addAll(split)
            supportLightFrequencyAliveValue = value
            return supportLightFrequencyAliveValue
        }
        return ""
    }

    override suspend fun getCurrentISO(workmodeKey: String, subModeKey: String): String {
        if (!HisConnect.supportNewCGI) {
            throw RuntimeException("old cgi不支持获取ISO，请确保在old cgi下不调用该方法")
        }
        val activeValueKey ="${workmodeKey}@_@ISO"
        val activeValue = workModePrimaryMenuActiveValue[activeValueKey]
        activeValue?.let {
            Log.i(TAG, "获取当前模式${workmodeKey}下的ISO值=$activeValue")
            return activeValue
        } ?: run {
            throw RuntimeException("获取当前模式下ISO值为空")
        }
    }

    override suspend fun getCurrentEV(workmodeKey: String, subModeKey: String): String {
        if (!HisConnect.supportNewCGI) {
            throw RuntimeException("old cgi不支持获取Exposure Compensation，请确保在old cgi下不调用该方法")
        }
        val activeValueKey ="${workmodeKey}@_@Exposure Compensation"
        val alternateActiveValueKey ="${workmodeKey}@_@Exposure"
        if (workModePrimaryMenuActiveValue.containsKey(activeValueKey)) {
            val activeValue = workModePrimaryMenuActiveValue[activeValueKey]
            activeValue?.let {
                return activeValue
            } ?: run {
                throw RuntimeException("包含evKey1却取不到值")
            }
        } else if (workModePrimaryMenuActiveValue.containsKey(alternateActiveValueKey)) {
            val activeValue = workModePrimaryMenuActiveValue[alternateActiveValueKey]
            activeValue?.let {
                return activeValue
            } ?: run {
                throw RuntimeException("包含evKey2却取不到值")
            }
        } else {
            throw RuntimeException("获取当前模式下Exposure Compensation evKey1 evKey2都没发现")
        }
    }

    // 获取当前工作模式的场景效果
    override suspend fun getCurrentSceneEffect(workmodeKey: String, subModeKey: String): String {
        // Scene comes from "<mode>@_@Scene" on new CGI and from the index key "<mode>@_@2" on old
        // CGI; a missing entry throws in both cases.
        if (HisConnect.supportNewCGI) {
            val activeValueKey ="${workmodeKey}@_@Scene"
            val activeValue = workModePrimaryMenuActiveValue[activeValueKey]
            activeValue?.let {
                Log.i(TAG, "获取当前模式${workmodeKey}下的scene值=$activeValue")
                return activeValue
            } ?: run {
                throw RuntimeException("获取当前模式下scene值为空")
            }
        } else {
            val activeValueKey ="${workmodeKey}@_@2"
            val activeValue = workModePrimaryMenuActiveValue[activeValueKey]
            activeValue?.let {
                Log.i(TAG, "获取当前模式${workmodeKey}下的scene值=$activeValue")
                return activeValue
            } ?: run {
                throw RuntimeException("获取当前模式下scene值为空")
            }
        }
    }

    override suspend fun getCurrentAWB(workmodeKey: String, subModeKey: String): String {
        if (!HisConnect.supportNewCGI) {
            throw RuntimeException("old cgi不支持获取AWB，请确保在old cgi下不调用该方法")
        }
        val activeValueKey ="${workmodeKey}@_@AWB"
        val activeValue = workModePrimaryMenuActiveValue[activeValueKey]
        activeValue?.let {
            Log.i(TAG, "获取当前模式${workmodeKey}下的Exposure Compensation值=$activeValue")
            return activeValue
        } ?: run {
            throw RuntimeException("获取当前模式下Exposure Compensation值为空")
        }
    }

    override suspend fun getCurrentBurstNumber(workmodeKey: String, subModeKey: String): String {
        if (HisConnect.supportNewCGI) {
            val activeValueKey ="${workmodeKey}@_@Burst Number"
            val alternateActiveValueKey ="${workmodeKey}@_@Burst"
            if (workModePrimaryMenuActiveValue.containsKey(activeValueKey)) {
                val activeValue = workModePrimaryMenuActiveValue[activeValueKey]
                activeValue?.let {
                    return activeValue
                } ?: run {
                    throw RuntimeException("包含evKey1却取不到值")
                }
            } else if (workModePrimaryMenuActiveValue.containsKey(alternateActiveValueKey)) {
                val activeValue = workModePrimaryMenuActiveValue[alternateActiveValueKey]
                activeValue?.let {
                    return activeValue
                } ?: run {
                    throw RuntimeException("包含evKey2却取不到值")
                }
            } else {
                throw RuntimeException("获取当前模式下Burst Number evKey1 evKey2都没发现")
            }
        } else {
            val activeValueKey ="${workmodeKey}@_@1"
            val activeValue = workModePrimaryMenuActiveValue[activeValueKey]
            activeValue?.let {
                Log.i(TAG, "获取当前模式${workmodeKey}下的Burst Number值=$activeValue")
                return activeValue
            } ?: run {
                throw RuntimeException("获取当前模式下Burst Number值为空")
            }
        }
    }

    // 延时拍摄间隔

    override suspend fun getCurrentTimeLapseInterval(workmodeKey: String, subModeKey: String): Int {
        // New CGI reads "<mode>@_@TimeLapse" and old CGI reads "<mode>@_@1", then converts the
        // text to Int. A non-numeric value throws NumberFormatException, and a missing entry
        // throws RuntimeException.
        if (HisConnect.supportNewCGI) {
            val activeValueKey ="${workmodeKey}@_@TimeLapse"
            val activeValue = workModePrimaryMenuActiveValue[activeValueKey]
            activeValue?.let {
                Log.i(TAG, "获取当前模式${workmodeKey}下的 TimeLapse 值=$activeValue")
                return activeValue.toInt()
            } ?: run {
                throw RuntimeException("获取当前模式下-> TimeLapse 值为空")
            }
        } else {
            // On old CGI, index 1 also serves burst number and self-timer; only workmodeKey tells
            // those entries apart.
            val activeValueKey ="${workmodeKey}@_@1"
            val activeValue = workModePrimaryMenuActiveValue[activeValueKey]
            activeValue?.let {
                Log.i(TAG, "获取当前模式${workmodeKey}下的 1 值=$activeValue")
                return activeValue.toInt()
            } ?: run {
                throw RuntimeException("获取当前模式下-> 1 值为空")
            }
        }
    }

    // 延时拍摄时长
    override suspend fun getCurrentTimeLapseDuration(workmodeKey: String, subModeKey: String): String {
        // Always throws, so callers must not ask this camera for a time-lapse duration.
        throw RuntimeException("海思方案不支持获取延时摄影时长-")
    }

    override suspend fun getCurrentCaptureDelay(workmodeKey: String, subModeKey: String): String {
        // Self-timer comes from "<mode>@_@Self-Timer" on new CGI and from the index key
        // "<mode>@_@1" on old CGI; a missing entry throws.
        if (HisConnect.supportNewCGI) {
            val activeValueKey ="${workmodeKey}@_@Self-Timer"
            val activeValue = workModePrimaryMenuActiveValue[activeValueKey]
            activeValue?.let {
                Log.i(TAG, "获取当前模式${workmodeKey}下的 Self-Timer 值=$activeValue")
                return activeValue
            } ?: run {
                throw RuntimeException("获取当前模式下-> Self-Timer 值为空")
            }
        } else {
            val activeValueKey ="${workmodeKey}@_@1"
            val activeValue = workModePrimaryMenuActiveValue[activeValueKey]
            activeValue?.let {
                Log.i(TAG, "获取当前模式${workmodeKey}下的 1 值=$activeValue")
                return activeValue
            } ?: run {
                throw RuntimeException("获取当前模式下-> 1 值为空")
            }
        }
    }


    /**
     * Holds the fields parsed from getcurallinfo.cgi. The setters are private, so code here only
     * reads them; getActiveWorkMode uses mode and pasttime.
     */
    private class CurWorkmode {
        var event: String? = null
            private set
        var mode: String? = null
            private set
        var state: String? = null
            private set
        var pasttime: String? = null
            private set
    }

    /**
     * Holds the same four fields parsed from getallinfo.cgi on old CGI; only mode is read here.
     */
    private class SystemWorkModeStatusBean {
        var event: String? = null
        var mode: String? = null
        var state: String? = null
        var pasttime: String? = null
    }
}
