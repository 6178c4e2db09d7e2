/*
 * Connects the shared SyncData interface to an iCatch camera through ICatchCore, and hands out one
 * lazily created instance. Work-mode state runs in a loop: getActiveWorkMode or setWorkMode fill
 * curAliveMainWorkModeMagic and curAliveMainWorkmodeValue, and getCurrentCameraMode,
 * getWorkModeSupportSubModeMenu and getCurMainWorkModeMagic then read them, so one of the first
 * two must run before the others give mode-specific answers. Most property getters share one
 * pattern: return the non-empty string cached in WorkingDataStore, otherwise query the device and
 * cache the reply. On a caught SDK exception they return a default without caching it, so the next
 * call asks again. Mode switches are bracketed by startingChange and finishChange on an optional
 * ModeChangeMonitor.
 */
package com.obtafen.icatch.compoment

import android.util.Log
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.logTime
import com.obtafen.chipCorefactory.safeAsync
import com.obtafen.chipCorefactory.component.SyncData
import com.obtafen.chipCorefactory.define.SupportOpticalMenu
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.OpticalParamEntry
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.chipCorefactory.model.WorkingMode
import com.obtafen.icatch.ModeChangeMonitor
import com.obtafen.icatch.core.BaseSubModeOperationData
import com.obtafen.icatch.core.ICatchCore
import com.obtafen.chipCorefactory.working.WorkingDataStore
import com.icatchtek.control.customer.exception.IchCameraModeException
import com.icatchtek.control.customer.exception.IchDevicePropException
import com.icatchtek.reliant.customer.exception.IchInvalidSessionException
import com.icatchtek.reliant.customer.exception.IchSocketException
import com.icatchtek.reliant.customer.exception.IchTryAgainException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ICatchSyncData: BaseSubModeOperationData(), SyncData {

    companion object{
        /**
         * Mutable log tag; getCurrentEV is the only method here that logs with it, the others pass
         * literal tags.
         */
        var TAG = "ICatchSyncData"
        /**
         * Reading instance touches Helper, whose object the JVM initialises on first access, so
         * the single ICatchSyncData is built on the first read and every later read returns that
         * same object.
         */
        val instance: ICatchSyncData
            get() = Helper.instance
    }

    private object Helper {
        val instance = ICatchSyncData()
    }

    /**
     * Single slot: addModeChangeMonitor replaces any earlier monitor rather than adding to a list,
     * and setWorkMode skips every notification while it is null.
     */
    var modeChangeMonitor: ModeChangeMonitor?=null

    /**
     * -1 means not yet known. getActiveWorkMode sets it for camera modes 1, 17, 3, 42 and 43, a
     * successful setWorkMode sets it too, and getCurMainWorkModeMagic throws while it is still -1.
     */
    @SupportWorkMode
    var curAliveMainWorkModeMagic = -1

    /**
     * Last camera mode number as text, e.g. "42"; empty until getActiveWorkMode or a successful
     * setWorkMode, and read back by getCurrentCameraMode to skip a device query.
     */
    var curAliveMainWorkmodeValue = ""

    /**
     * Last value read from property 55293 by getActiveWorkMode, with negatives clamped to 0; it is
     * -1 only before the first read, and getActiveWorkMode decides from it whether to query again.
     */
    var recordingTime:Int = -1

    fun addModeChangeMonitor(modeChangeMonitor: ModeChangeMonitor) {
        this.modeChangeMonitor = modeChangeMonitor
    }

    fun removeModeChangeMonitor() {
        this.modeChangeMonitor = null
    }

    override suspend fun getBattery(): Battery {
        // The second Battery argument is true only above 100, e.g. 105 gives Battery(105, true)
        // and 100 gives Battery(100, false).
        val batteryElectric = getBatteryElectric()
        return Battery(batteryElectric, batteryElectric > 100)
    }

    /**
     * Holds the result of the last checkSDCard call; false until checkSDCard has run, so
     * haveSdcard answers from this value and never asks the device itself.
     */
    var haveSdcardAble = false
    override suspend fun checkSDCard(): SDCard {
        this.haveSdcardAble = hasSdcard()
        return SDCard(haveSdcardAble)
    }

    override fun haveSdcard():Boolean {
        return haveSdcardAble
    }

    override suspend fun syncTime(): ApiResultResponse {
        logTime("syncTime()---start")
        // Local wall-clock time in a fixed pattern, e.g. 14:05:09 gives the date digits followed
        // by "T140509.0"; the ".0" is a literal, so no fraction of a second is sent.
        val timeString = SimpleDateFormat("yyyyMMdd'T'HHmmss'.0'", Locale.getDefault()).format(System.currentTimeMillis())
        // Pattern "Z" yields the numeric offset from UTC, e.g. "+0800" east of it or "-0500" west
        // of it.
        val timezoneOffset = SimpleDateFormat("Z", Locale.getDefault()).format(System.currentTimeMillis())
        // The time is written before the offset, both inside safeAsync; ApiResultResponse(true) is
        // returned on every call, since nothing from the block feeds the response.
        safeAsync {
            ICatchCore.setPropertyValueSync(0x5011, timeString)
            ICatchCore.setPropertyValueSync(0xd83e, timezoneOffset)
        }
        return ApiResultResponse(true)
    }

    override suspend fun getSupportWorkMode(): List<WorkMode> {
        logTime("getSupportWorkMode()---start,获取支持模式列表")
        // A non-empty cached list is returned with no device call; an empty one means not yet
        // fetched or the camera reported no modes.
        if(WorkingDataStore.supportWorkModeList.size > 0){
            logTime("getSupportWorkMode()---end,缓存获取支持模式列表")
            return WorkingDataStore.supportWorkModeList
        }
        // Only the device query runs on Dispatchers.IO; the cache check above runs on the caller's
        // dispatcher.
        return withContext(Dispatchers.IO){
            val supportedModes = ICatchCore.controlClient.supportedModes
            // An empty reply returns a fresh empty list and leaves the cache empty, so the next
            // call queries again.
            if (supportedModes.isEmpty()){
                return@withContext  emptyList()
            }
            for (i in supportedModes) {
                Log.i("Icatch", "Support mode:$i")
            }
            val workModeList = mutableListOf<WorkMode>()
            // Only modes 0x03, 0x2a and 0x2b become WorkModes, keyed by their decimal text "3",
            // "42" and "43", in photo, record, time-lapse order whatever the reply order; any
            // other mode is logged above but dropped. E.g. a reply [0x2a, 0x07, 0x03] yields photo
            // then record.
            if (supportedModes.contains(0x03)) {
                workModeList.add(
                    WorkMode(
                        "3",
                        SupportWorkMode.workmode_photo
                    )
                )
            }
            if (supportedModes.contains(0x2a)) {
                workModeList.add(
                    WorkMode(
                        "42",
                        SupportWorkMode.workmode_record
                    )
                )
            }
            if(supportedModes.contains(0x2b)){
                workModeList.add(WorkMode(
                    "43",
                    SupportWorkMode.workmode_timeLapse
                ))
            }
            // The shared cache is replaced rather than appended to, so a refill cannot hold
            // duplicates, and the cache itself is what gets returned.
            WorkingDataStore.supportWorkModeList.clear()
            WorkingDataStore.supportWorkModeList.addAll(workModeList)
            logTime("getSupportWorkMode()---end,获取支持模式列表")
            return@withContext WorkingDataStore.supportWorkModeList
        }
    }

    /**
     * Returns the cached number when curAliveMainWorkmodeValue parses to anything but -1, e.g.
     * "43" gives 43 with no device call. Empty text, unparsable text or "-1" fall back to
     * controlClient.currentCameraMode; the last two paths also store the reply in
     * ICatchCore.curICatchCamMode, while the empty path leaves that to getActiveWorkMode.
     */
    private fun getCurrentCameraMode():Int{
        logTime("getCurrentCameraMode()---start获取当前工作模式")
        if (curAliveMainWorkmodeValue.isEmpty()){ //缓存为空，直接从接口拿
            logTime("getCurrentCameraMode()---end,从接口拿的")
            return ICatchCore.controlClient.currentCameraMode
        }else{
            val value: Int
            try {
                value = curAliveMainWorkmodeValue.toInt()
            }catch (e: Exception) {
                e.printStackTrace()
                val currentCameraMode =
                    ICatchCore.controlClient.currentCameraMode //缓存魔法数,操作正确的前提
                ICatchCore.curICatchCamMode = currentCameraMode
                logTime("getCurrentCameraMode()---end接口拿的")
                return currentCameraMode
            }
            if(value != -1){
                return value
            }else {
                val currentCameraMode =
                    ICatchCore.controlClient.currentCameraMode //缓存魔法数,操作正确的前提
                ICatchCore.curICatchCamMode = currentCameraMode
                logTime("getCurrentCameraMode()---end---缓存")
                return currentCameraMode
            }
        }
    }

    /**
     * Resolves the camera mode, maps it to a work-mode magic and a mode key, and for record or
     * time-lapse refreshes recordingTime; the reply text is "mode&recordingTime".
     */
    override suspend fun getActiveWorkMode(): ApiResultResponse {
        logTime("getActiveWorkMode()---start---特别注意，获取当前模式，别频繁调用")
        var isRecording = false
        // When curAliveMainWorkmodeValue already holds a number other than -1 this comes from that
        // cache, not from the device, so a mode changed on the camera itself is not seen through
        // this path.
        val curCameraMode = getCurrentCameraMode()
        ICatchCore.curICatchCamMode = curCameraMode //赋值缓存当前模式
        Log.i("ICatch", "ICatchSyncData getActiveWorkMode curCameraMode == $curCameraMode")
        // 42 is the fallback key: a camera mode outside 1, 17, 3, 42 and 43 reports "42" while
        // curAliveMainWorkModeMagic keeps whatever value it had before, which may still be -1.
        var curAliveMainWorkMode = 42
        // Camera modes 1, 17 and 42 all fold into record, so e.g. mode 17 reports key 42 while
        // curAliveMainWorkmodeValue becomes "17".
        if(curCameraMode == 1 ||
            curCameraMode == 17 ||
            curCameraMode == 42){//录像模式
            curAliveMainWorkModeMagic = SupportWorkMode.workmode_record
            curAliveMainWorkMode = 42
        }
        if (curCameraMode == 3) { //拍照模式
            curAliveMainWorkModeMagic = SupportWorkMode.workmode_photo
            curAliveMainWorkMode = 3
        }
        if(curCameraMode == 43){
            curAliveMainWorkModeMagic = SupportWorkMode.workmode_timeLapse
            curAliveMainWorkMode = 43
        }
        // The raw camera number is cached, not the mapped key, so the next getCurrentCameraMode
        // returns e.g. 17 directly.
        this.curAliveMainWorkmodeValue = curCameraMode.toString()//应答的值是工作模式的值，不是 WORKMODE_TYPE_XX_KEY_STRING（string）
        // Decided from the magic, not the raw mode, so an unknown camera mode that follows a
        // record or time-lapse reading still refreshes the recording time.
        if(curAliveMainWorkModeMagic == SupportWorkMode.workmode_timeLapse || //支持timelapsr录影
            curAliveMainWorkModeMagic == SupportWorkMode.workmode_record) {//录像模式 or TimeLapsevideo
            // When property 55293 is unsupported, recordingTime keeps its earlier value and
            // isRecording stays false.
            if (ICatchCore.isSupport(55293)) {
                // While recordingTime is not above 0 (-1 before the first read, 0 when not
                // recording) the property is queried here, so a recording started later is seen;
                // negative replies are clamped to 0. While it is above 0 it is re-read below.
                if (recordingTime <= 0) {//获取录影时间
                    recordingTime =
                        ICatchCore.propertyClient.getCurrentPropertyValue(55293)
                    if (recordingTime < 0) {
                        recordingTime = 0
                    }
                    Log.i("recordingTime", "recordingTime------------: $recordingTime")
                    // Both recording flags follow each reading, here and in the re-read below.
                    isRecording = recordingTime > 0
                    CameraALiveDataManager.recording = recordingTime > 0
                }
                if (recordingTime == 0) {
                    Log.i("recordingTime", "无需获取录像时间，断言当前机器未处于录像状态")
                    isRecording = false
                }
                // This block also runs right after the first one whenever that read returned above
                // 0, so a call that first sees a recording queries the property twice, e.g. -1,
                // then 12, then 13, ending at 13.
                if (recordingTime > 0) {//刷新录影时间
                    recordingTime =
                        ICatchCore.propertyClient.getCurrentPropertyValue(55293)
                    if (recordingTime < 0) {
                        recordingTime = 0
                    }
                    isRecording = recordingTime > 0
                    CameraALiveDataManager.recording = recordingTime > 0
                }
            }
        }
        val workingMode =
            WorkingMode("$curAliveMainWorkMode", isRecording)
        workingMode.recordingTime = recordingTime
        // E.g. camera mode 42 with a final reading of 13 gives "42&13". Photo mode keeps whatever
        // recordingTime the last read left, and with 55293 unsupported and no earlier read, mode
        // 42 gives "42&-1".
        val result = "$curAliveMainWorkMode&$recordingTime"
        logTime("getActiveWorkMode()---end---特别注意，获取当前模式，接口别频繁调用")
        return ApiResultResponse(true, result)
    }

    /**
     * Switches the camera to mode 3, 42 or 43 through the matching ICatchCore call. Only a true
     * reply updates curAliveMainWorkModeMagic, ICatchCore.curICatchCamMode and
     * curAliveMainWorkmodeValue; a false reply leaves all three unchanged, so getActiveWorkMode
     * keeps reporting the previous mode.
     */
    override suspend fun setWorkMode(workModeValue:String): ApiResultResponse {
        logTime("setWorkMode()---start")
        // toInt throws NumberFormatException for non-numeric text such as "photo", before the
        // monitor hears of any change.
        val valueInt: Int = workModeValue.toInt()
        var curAliveMainWorkModeStatus = false
        var isSupportWorkMode = false//是否为支持的模式

        if(valueInt == 3){
            isSupportWorkMode = true
        }
        if(valueInt == 42){
            isSupportWorkMode = true
        }
        if(valueInt == 43){
            isSupportWorkMode = true
        }
        // The monitor is told a change is starting before the value is checked. An unsupported
        // value then calls finishChange with false and returns the -200 response below.
        this.modeChangeMonitor?.startingChange(workModeValue) //通知模式切换开始
        Log.i("ICatch", "setWorkMode --- set workModeValue == $workModeValue | 当前Camera model == ${ICatchCore.curICatchCamMode}")
        // There is no else branch, so an unsupported number reaches no device call and
        // curAliveMainWorkModeStatus stays false.
        when(valueInt) {
            42 -> {//录像模式
                Log.i("ICatch", "切换到录像模式")
                curAliveMainWorkModeStatus = ICatchCore.recordMode()
                if(curAliveMainWorkModeStatus) {
                    curAliveMainWorkModeMagic = SupportWorkMode.workmode_record
                }
            }
            3 -> { //拍照模式
                Log.i("ICatch", "切换到拍照模式")
                curAliveMainWorkModeStatus = ICatchCore.captureMode()
                if(curAliveMainWorkModeStatus) {
                    curAliveMainWorkModeMagic = SupportWorkMode.workmode_photo
                }
            }
            43 -> { //TimeLapse模式
                Log.i("ICatch", "切换到TimeLapse模式")
                curAliveMainWorkModeStatus = ICatchCore.timeLapseMode()
                if(curAliveMainWorkModeStatus){
                    curAliveMainWorkModeMagic = SupportWorkMode.workmode_timeLapse
                }
            }
        }
        if(!isSupportWorkMode){// 参数不是支持的的模式
            this.modeChangeMonitor?.finishChange(workModeValue, false)
            return ApiResultResponse(false, "No data", -200, "UnKnown workmode")
        }
        // E.g. "43" with a true timeLapseMode reply caches curICatchCamMode 43 and value "43"; the
        // returned success is the switch reply itself.
        if(curAliveMainWorkModeStatus) {
            ICatchCore.curICatchCamMode = workModeValue.toInt()
            this.curAliveMainWorkmodeValue = workModeValue
        }
        // On every path that returns normally after toInt, finishChange runs once, with false for
        // an unsupported value or a failed switch.
        this.modeChangeMonitor?.finishChange(workModeValue,curAliveMainWorkModeStatus)//应答完成门户变更信号
        logTime("setWorkMode()---end---$curAliveMainWorkModeStatus")
        return ApiResultResponse(curAliveMainWorkModeStatus)
    }

    /**
     * Ignores workmodeKey and picks the list from curAliveMainWorkModeMagic, so it answers for the
     * last mode read or set; while the magic is -1, or holds any other value, it returns an empty
     * list.
     */
    override suspend fun getWorkModeSupportSubModeMenu(workmodeKey:String):List<Subworkmode> {
        return when(curAliveMainWorkModeMagic){
            SupportWorkMode.workmode_record ->  getRecordSubWorkModeSupport()
            SupportWorkMode.workmode_photo ->  getPhotoSubWorkModeSupport()
            SupportWorkMode.workmode_timeLapse -> getTimeLapseSupportSubModeMeu()
            else -> emptyList()
        }
    }

    /**
     * Dispatches on subworkmode_key_define, testing photo, then record, then time-lapse constants
     * in that order, so if two groups shared a value the first match would win. Each setter's
     * response is returned unchanged, and only a successful one records the submode in
     * CameraALiveDataManager under its own group's field.
     */
    override suspend fun setSubMode(currentWorkModeKey: String, subWorkMode: Subworkmode):ApiResultResponse {
        when {
            subWorkMode.subworkmode_key_define == SupportPhotoSubWorkMode.photo_subworkmode_burst -> {
                val setBurstModeResponse = setBurstMode(subWorkMode)
                if(setBurstModeResponse.success)
                    CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_burst
                return setBurstModeResponse
            }
            subWorkMode.subworkmode_key_define == SupportPhotoSubWorkMode.photo_subworkmode_timer -> {
                val setTimerPhotoModeResponse = setTimerPhotoMode(subWorkMode)
                if(setTimerPhotoModeResponse.success)
                    CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_timer
                return setTimerPhotoModeResponse
            }
            subWorkMode.subworkmode_key_define == SupportPhotoSubWorkMode.photo_subworkmode_standard -> {
                val setStandardModeResponse = setStandardPhotoMode(subWorkMode)
                if(setStandardModeResponse.success)
                    CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_standard
                return setStandardModeResponse
            }
            subWorkMode.subworkmode_key_define == SupportRecordSubWorkMode.record_subworkmode_standard -> {
                val setRecordStandard = setStandardRecordMode(subWorkMode)
                if(setRecordStandard.success)
                    CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_standard
                return setRecordStandard
            }
            subWorkMode.subworkmode_key_define == SupportRecordSubWorkMode.record_subworkmode_slow_motion -> {
                val setSlowMotionModeResponse = setSlowMotionMode(subWorkMode)
                if(setSlowMotionModeResponse.success)
                    CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_slow_motion
                return setSlowMotionModeResponse
            }
            subWorkMode.subworkmode_key_define == SupportRecordSubWorkMode.record_subworkmode_fast_motion -> {
                val setFastMotionModeResponse = setFastMotionMode(subWorkMode)
                if(setFastMotionModeResponse.success)
                    CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_fast_motion
                return setFastMotionModeResponse
            }
            subWorkMode.subworkmode_key_define == SupportTimeLapseSubWorkMode.timeLapse_Standard -> {
                val setTimeLapseStandardResponse = setTimeLapseStandard(subWorkMode)
                if(setTimeLapseStandardResponse.success)
                    CameraALiveDataManager.cur_timeLapse_submode = SupportTimeLapseSubWorkMode.timeLapse_Standard
                return setTimeLapseStandardResponse
            }
            subWorkMode.subworkmode_key_define == SupportTimeLapseSubWorkMode.timeLapse_subworkmode_Night_Lapse -> {
                val setNightLapseModeResponse = setNightLapseMode(subWorkMode)
                if(setNightLapseModeResponse.success)
                    CameraALiveDataManager.cur_timeLapse_submode = SupportTimeLapseSubWorkMode.timeLapse_subworkmode_Night_Lapse
                return setNightLapseModeResponse
            }
        }
        // A key matching no branch gives a failed response whose message is the submode's
        // aliveValueMap text.
        return ApiResultResponse(false, "${subWorkMode.aliveValueMap}")
    }

    /**
     * Throws until getActiveWorkMode has matched a known camera mode or setWorkMode has succeeded.
     */
    override fun getCurMainWorkModeMagic():Int {
        if(curAliveMainWorkModeMagic == -1){
            throw RuntimeException("curAliveMainWorkModeMagic value = -1,Please init curAliveMainWorkModeMagic")
        }
        return this.curAliveMainWorkModeMagic
    }

    /**
     * Both keys are ignored and a non-empty cached menu is returned as is. Otherwise an EV item
     * (property 55075) and a white-balance item (property 20485) are added, in that order, for
     * each property the camera reports as supported. Each item gets one OpticalParamEntry per
     * ICatchSetting param, named by its valueAlias.
     */
    override suspend fun getOpticalShortcutMenuEntry(workmodeKey: String, subModeKey: String):List<OpticalMemuItem> {
        if(WorkingDataStore.opticalMenuData.isNotEmpty()){
            return WorkingDataStore.opticalMenuData
        }
        val menuItemList = mutableListOf<OpticalMemuItem>()
        if(ICatchCore.isSupport(55075)){
            val opticalParamEntryList = mutableListOf<OpticalParamEntry>()
            val supportEVList: List<PreferenceItem.Param> = ICatchSetting.getSupportEVList()
            if (supportEVList.isNotEmpty()) {
                for (param in supportEVList) {
                    val opticalParamEntry =
                        OpticalParamEntry(param.value, param.valueId, param.iconDrawable)
                    opticalParamEntry.name = param.valueAlias
                    opticalParamEntryList.add(opticalParamEntry)
                }
            }
            // The item is added even when the param list is empty, so a supported property always
            // yields a menu entry, possibly with no choices.
            menuItemList.add(
                OpticalMemuItem("55075",
                SupportOpticalMenu.optical_menu_ev, opticalParamEntryList))
        }

        if(ICatchCore.isSupport(20485)) {
            val opticalParamEntryList = mutableListOf<OpticalParamEntry>()
            val supportAWB = ICatchSetting.getSupportedWhiteBalanceParams()
            Log.i("ICatch","supportAWB:$supportAWB")
            if (supportAWB.isNotEmpty()) {
                for (param in supportAWB) {
                    val opticalParamEntry =
                        OpticalParamEntry(param.value, param.valueId, param.iconDrawable)
                    opticalParamEntry.name = param.valueAlias
                    opticalParamEntryList.add(opticalParamEntry)
                }
            }
            menuItemList.add(OpticalMemuItem("20485",
                SupportOpticalMenu.optical_menu_awb, opticalParamEntryList))
        }
        // If neither property is supported the cache stays empty and the next call checks support
        // again.
        WorkingDataStore.opticalMenuData.clear()
        WorkingDataStore.opticalMenuData.addAll(menuItemList)
        logTime("getOpticalShortcutMenuEntry()---end")
        return WorkingDataStore.opticalMenuData
    }

    /**
     * Both keys are dropped and the video size is returned, sharing its cache with
     * getCurrentVideoSize.
     */
    override suspend fun getResolution(workmodeKey: String, subModeKey: String): String {
        logTime("getResolution()---start")
        return getCurrentVideoSize("","")
    }

    /**
     * Keys are ignored. A caught SDK exception returns "" and leaves the cache empty, so the next
     * call retries; exceptions outside the four caught types reach the caller.
     */
    override suspend fun getCurrentImageSize(photoWorkmodeKey: String, subModeKey: String): String {
        if(WorkingDataStore.cur_normal_imageSize.length > 0){
            return WorkingDataStore.cur_normal_imageSize
        }
        var imageSize = ""
        try {
            imageSize = ICatchCore.propertyClient.currentImageSize
            WorkingDataStore.cur_normal_imageSize = imageSize
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch(e: IchDevicePropException){
            e.printStackTrace()
        }
        return imageSize
    }

    override fun getAliveMainWorkmodeValue():String {
        return this.curAliveMainWorkmodeValue
    }

    /**
     * Same cache-then-query pattern as getCurrentImageSize, using cur_normal_videoResolution; a
     * failure returns "" and is not cached.
     */
    override suspend fun getCurrentVideoSize(videoWorkmodeKey:String, subModeKey:String): String {
        if(WorkingDataStore.cur_normal_videoResolution.length > 0) {
            logTime("getResolution()---end-----huancun")
            return WorkingDataStore.cur_normal_videoResolution
        }
        var videoSize = ""
        try {
            videoSize = ICatchCore.propertyClient.currentVideoSize
            WorkingDataStore.cur_normal_videoResolution = videoSize
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch(e: IchDevicePropException){
            e.printStackTrace()
        }
        logTime("getResolution()---end")
        return videoSize
    }

    override suspend fun getRecordingFreeRemainTime(
        workmodeKey: String,
        subModeKey: String
    ): Long {
        // Delegates to the keyless getRecordingRemainTime and widens the Int to Long; both keys
        // are ignored.
        return getRecordingRemainTime().toLong()
    }

    override suspend fun getFreeSpaceInImages(workmodeKey: String, subModeKey: String): Long {
        // Same as above with getFreeSpaceInImages: keys ignored, Int widened to Long.
        return getFreeSpaceInImages().toLong()
    }

    /**
     * The cache holds the number as text; on a caught exception "0" is returned but not cached, so
     * "0" can mean either a real reading or a failed one.
     */
    override suspend fun getCurrentDateStamp(): String {
        if(WorkingDataStore.cur_date_stamp.length > 0){
            return WorkingDataStore.cur_date_stamp
        }
        var dateStamp = 0
        try {
            dateStamp = ICatchCore.propertyClient.currentDateStamp
            WorkingDataStore.cur_date_stamp = "${dateStamp}"

        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch(e: IchDevicePropException){
            e.printStackTrace()
        }
        return dateStamp.toString()
    }

    override suspend fun getCurrentLightFrequency(): String {
        if(WorkingDataStore.cur_light_freq.length > 0){
            return WorkingDataStore.cur_light_freq
        }
        // 255 is what a read that fails with a caught exception returns; it is not cached.
        var frequency = 255
        try {
            frequency = ICatchCore.propertyClient.currentLightFrequency
            WorkingDataStore.cur_light_freq = "$frequency"


        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch(e: IchDevicePropException){
            e.printStackTrace()
        }

        return frequency.toString()
    }

    override suspend fun getCurrentISO(workmodeKey: String, subModeKey: String): String {
        // Always throws, so callers must not request ISO from this camera type.
        throw RuntimeException("凌阳SDK不支持ISO")
    }

    /**
     * Same pattern with cur_awb; a failure returns "0" without caching it.
     */
    override suspend fun getCurrentAWB(workmodeKey: String, subModeKey: String): String {
        logTime("getCurrentAWB()---start")
        if(WorkingDataStore.cur_awb.length > 0){
            logTime("getCurrentAWB()---end缓存的")
            return WorkingDataStore.cur_awb
        }
        var value = 0
        try {
            value = ICatchCore.propertyClient.currentWhiteBalance
            WorkingDataStore.cur_awb = "$value"


        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch(e: IchDevicePropException){
            e.printStackTrace()
        }
        logTime("getCurrentAWB()---end")
        return "$value"
    }

    override suspend fun getCurrentEV(workmodeKey: String, subModeKey: String): String {
        logTime("getCurrentEV()---start")
        if(WorkingDataStore.cur_ev.length > 0){
            logTime("getCurrentEV()---end---缓存的")
            return WorkingDataStore.cur_ev
        }
        // No SDK exception is caught here; a -1 reply is treated as unavailable, returns "" and
        // leaves the cache empty so the next call retries.
        val ev: Int = ICatchCore.getPropertyValueSync(55075)
        if (ev != -1) {
            WorkingDataStore.cur_ev = "$ev"
            logTime("getCurrentEV()---end---")
            return ev.toString()
        } else {
            Log.i(TAG, "凌阳方案获取不到当前曝光补偿")
            return ""
        }
    }

    override suspend fun getCurrentSceneEffect(workmodeKey: String, subModeKey: String): String {
        // Always throws, like getCurrentISO.
        throw RuntimeException("凌阳SDK不支持Scene Effect")
    }

    /**
     * Cached as text in cur_burst_number; "0" on a caught exception, uncached.
     */
    override suspend fun getCurrentBurstNumber(workmodeKey: String, subModeKey: String): String {
        logTime("getCurrentBurstNumber()---start")
        if(WorkingDataStore.cur_burst_number.length > 0){
            logTime("getCurrentBurstNumber()---end---缓存的")
            return WorkingDataStore.cur_burst_number
        }
        var value = 0
        try {
            value = ICatchCore.propertyClient.currentBurstNumber
            WorkingDataStore.cur_burst_number = "$value"
            logTime("getCurrentBurstNumber()---end")
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch(e: IchDevicePropException){
            e.printStackTrace()
        }
        return "$value"
    }

    /**
     * The cache is stored as text and parsed back, so e.g. "5" returns 5, and a non-numeric cached
     * string would throw NumberFormatException. Failure returns 0, uncached.
     */
    override suspend fun getCurrentTimeLapseInterval(workmodeKey: String, subModeKey: String): Int {
        logTime("getCurrentBurstNumber()---start")
        if(WorkingDataStore.cur_timeLapse_interval.length > 0){
            logTime("getCurrentBurstNumber()---end--缓存")
            return WorkingDataStore.cur_timeLapse_interval.toInt()
        }
        var interval= 0
        try {
            interval = ICatchCore.propertyClient.currentTimeLapseInterval
            WorkingDataStore.cur_timeLapse_interval = "$interval"
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch(e: IchDevicePropException){
            e.printStackTrace()
        }
        return interval
    }

    /**
     * Not an override: the empty default keys let callers omit them. It reads property 55078
     * through getPropertyValueSync, and unlike getCurrentEV it caches any reply, -1 included.
     */
    suspend fun getCurrentFastMotion(workmodeKey: String = "", subModeKey: String  = ""): String {
        logTime("getCurrentFastMotion()---start")
        if(WorkingDataStore.cur_fastMotion.length > 0){
            logTime("getCurrentFastMotion()---end--缓存")
            return WorkingDataStore.cur_fastMotion
        }
        var fastMotion= 0
        try {
            fastMotion = ICatchCore.getPropertyValueSync(55078)
            WorkingDataStore.cur_fastMotion = "$fastMotion"
            logTime("getCurrentFastMotion()---end")
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch(e: IchDevicePropException){
            e.printStackTrace()
        }
        return "$fastMotion"
    }

    /**
     * Cached as text in cur_timeLapse_duration; "0" on a caught exception, uncached.
     */
    override suspend fun getCurrentTimeLapseDuration(workmodeKey: String, subModeKey: String): String {
        logTime("getCurrentTimeLapseDuration()---start")
        if(WorkingDataStore.cur_timeLapse_duration.length > 0){
            logTime("getCurrentTimeLapseDuration()---end---缓存的")
            return WorkingDataStore.cur_timeLapse_duration
        }
        var value = 0
        try {
            value = ICatchCore.propertyClient.currentTimeLapseDuration
            WorkingDataStore.cur_timeLapse_duration = "$value"
            logTime("getCurrentTimeLapseDuration()---end--")

        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch(e: IchDevicePropException){
            e.printStackTrace()
        }
        return "$value"
    }

    /**
     * Reads the capture delay into cur_capture_timer; "0" on a caught exception, uncached.
     */
    override suspend fun getCurrentCaptureDelay(workmodeKey: String, subModeKey: String): String {
        logTime("getCurrentCaptureDelay()---start--")
        if(WorkingDataStore.cur_capture_timer.length > 0){
            logTime("getCurrentCaptureDelay()---end----缓存--")
            return WorkingDataStore.cur_capture_timer
        }
        var delay= 0
        try {
            delay = ICatchCore.propertyClient.currentCaptureDelay
            WorkingDataStore.cur_capture_timer = "$delay"
            logTime("getCurrentCaptureDelay()---end----缓存--")
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch(e: IchDevicePropException){
            e.printStackTrace()
        }
        return "$delay"
    }

    /**
     * Queries property 55293 on every call, with no cache and no clamping, so a reading of -1
     * comes back as -1L, unlike the clamped recordingTime in getActiveWorkMode; the listed SDK
     * exceptions reach the caller.
     */
    @Throws(
        IchCameraModeException::class,
        IchDevicePropException::class,
        IchInvalidSessionException::class,
        IchSocketException::class,
        IchTryAgainException::class
    )
    override suspend fun getRecordingTime(workmodeKey: String, subModeKey: String):Long {
        return ICatchCore.propertyClient.getCurrentPropertyValue(55293).toLong()
    }

}
