/*
 * Adapts one camera's work-state protocol to the shared SyncData interface as a single app-wide
 * object. The device's numeric mode is read from protocol.getWorkState or sent with
 * protocol.setWorkMode. setMainWorkModeValue turns that number into a main-mode magic plus a
 * sub-mode stored in CameraALiveDataManager. The current mode value and magic live in fields
 * inherited from AwSyncDataBase and are shared across calls. getActiveWorkMode or setWorkMode must
 * have run before getCurMainWorkModeMagic is used, and releaseCacheData puts those fields back to
 * their unset state.
 */
package com.obtafen.allwinner.component

import android.util.Log

import com.obtafen.allwinner.core.AwSyncDataBase
import com.obtafen.allwinner.core.ML_CAMERA_EXPOSURE
import com.obtafen.allwinner.core.ML_CAMERA_ISO
import com.obtafen.allwinner.core.ML_CAMERA_WHITEBALANCE
import com.obtafen.allwinner.core.ML_PHOTO_FREQ
import com.obtafen.allwinner.core.WORK_MODE_PHOTO_AUTO
import com.obtafen.allwinner.core.WORK_MODE_PHOTO_BLURT
import com.obtafen.allwinner.core.WORK_MODE_PHOTO_NORMAL
import com.obtafen.allwinner.core.WORK_MODE_PHOTO_TIMER
import com.obtafen.allwinner.core.WORK_MODE_VIDEO_LOOP
import com.obtafen.allwinner.core.WORK_MODE_VIDEO_NORMAL
import com.obtafen.allwinner.core.WORK_MODE_VIDEO_SLOW
import com.obtafen.allwinner.core.WORK_MODE_VIDEO_TIMELAPSE
import com.obtafen.allwinner.data.OpticalMemuItemOld
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.component.SyncData
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.BATTERY_UNAVAILABLE
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AWSyncData : AwSyncDataBase(), SyncData {

    /**
     * Cached card state from the most recent checkSDCard call; it stays false until that call has
     * run at least once.
     */
    var haveSdcard = false

    override suspend fun getBattery(): Battery {
        Log.e("allw--", "AWSyncData----getBattery()")
        // Reports BATTERY_UNAVAILABLE with false without contacting the device.
        return Battery(BATTERY_UNAVAILABLE, false)
    }

    override suspend fun checkSDCard(): SDCard {
        val rpResp = protocol.getWorkState(true)
        // sdcard_state 0 means a card is present.
        haveSdcard = rpResp.sdcard_state == 0
        Log.e("allw--", "AWSyncData----checkSDCard()+$haveSdcard")

        return SDCard(haveSdcard)
    }

    /**
     * Returns the cached flag only and does not query the device.
     */
    override fun haveSdcard(): Boolean {
        Log.e("allw--", "AWSyncData----haveSdcard()+$haveSdcard")
        return haveSdcard
    }

    override suspend fun syncTime(): ApiResultResponse {
        Log.e("allw--", "AWSyncData----syncTime()")

        return responseConvert(protocol.syncTime())
    }

    override suspend fun getSupportWorkMode(): List<WorkMode> {
        Log.e("allw--", "AWSyncData----getSupportWorkMode()")
        // The first argument of each entry is the string value that setWorkMode sends to the
        // device: "0" for record, "4" for photo and "3" for time-lapse.
        return mutableListOf(
                WorkMode("0", SupportWorkMode.workmode_record, "普通录像"),
                WorkMode("4", SupportWorkMode.workmode_photo, "普通拍照"),
                WorkMode("3", SupportWorkMode.workmode_timeLapse, "缩时录像")
        )
    }

    fun releaseCacheData() {
        // Setting the value back to empty makes the next getWorkModeSupportSubModeMenu query the
        // device again, and the -1 magic makes getCurMainWorkModeMagic throw until a mode is set
        // again.
        curAliveMainWorkModeMagic = -1
        curAliveMainWorkmodeValue = ""
        recordSupportSubWorkModeList.clear()
        photoSupportSubWorkModeList.clear()
    }

    override suspend fun getActiveWorkMode(): ApiResultResponse {
        Log.e("allw--", "AWSyncData----getActiveWorkMode()")
        val status = protocol.getWorkState(true)
        // Recording time is reported only when work_state is 0, and 0 otherwise. For example, mode
        // 4 with work_state 1 gives "4&0", and mode 0 with work_state 0 and a recTimeValue of 12
        // gives "0&12".
        val workingStatus = if (status.work_state == 0) {
            protocol.recTimeValue
        } else 0
        //格式：模式&录像时间
        var workingString = status.mode.toString() + "" + "&" + workingStatus
        //以实际模式
        setMainWorkModeValue(status.mode)
        // Storing the value as a non-empty string keeps getWorkModeSupportSubModeMenu from
        // querying the device again.
        this.curAliveMainWorkmodeValue = status.mode.toString()
        Log.e("allw--", "AWSyncData----getActiveWorkMode()+workingString=$workingString")
        return ApiResultResponse(true, workingString)
    }

    /**
     * 根据相机模式值设置当前主模式及对应的子模式。
     */
    private fun setMainWorkModeValue(curCameraMode: Int) {

        // Sets the main category from the device mode number. If the number matches none of the
        // constants, the magic keeps whatever value it already had.
        when (curCameraMode) {
            WORK_MODE_VIDEO_NORMAL,
            WORK_MODE_VIDEO_SLOW,
            WORK_MODE_VIDEO_LOOP
            -> {
                curAliveMainWorkModeMagic = SupportWorkMode.workmode_record
            }
            WORK_MODE_PHOTO_NORMAL,
            WORK_MODE_PHOTO_AUTO,
            WORK_MODE_PHOTO_BLURT,
            WORK_MODE_PHOTO_TIMER
            -> {
                curAliveMainWorkModeMagic = SupportWorkMode.workmode_photo
            }
            WORK_MODE_VIDEO_TIMELAPSE -> {
                curAliveMainWorkModeMagic = SupportWorkMode.workmode_timeLapse
            }

            else -> {
            }
        }

        // Only the sub-mode field of the matching category is written, and the other categories'
        // sub-modes are left as they were. This when has no else branch, so a number that matches
        // nothing changes no sub-mode.
        when (curCameraMode) {
            WORK_MODE_VIDEO_NORMAL -> {
                CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_standard
            }
            WORK_MODE_VIDEO_SLOW -> {
                CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_slow_motion
            }
            WORK_MODE_VIDEO_LOOP -> {
                CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_loop
            }

            WORK_MODE_VIDEO_TIMELAPSE ->
                CameraALiveDataManager.cur_timeLapse_submode = SupportTimeLapseSubWorkMode.timeLapse_Standard

            WORK_MODE_PHOTO_NORMAL ->
                CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_standard

            WORK_MODE_PHOTO_BLURT ->
                CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_burst
            WORK_MODE_PHOTO_AUTO -> {
                CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_option
            }
            WORK_MODE_PHOTO_TIMER ->
                CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_timer
        }
    }

    override suspend fun setWorkMode(workModeValue: String): ApiResultResponse {
        // The raw string is stored before parsing. A non-numeric value such as "abc" is therefore
        // kept as the alive value, while -1 is what gets mapped and sent to the device.
        this.curAliveMainWorkmodeValue = workModeValue
        setMainWorkModeValue(workModeValue.toIntOrNull() ?: -1)
        Log.e("allw--", "AWSyncData----setWorkMode()--" + workModeValue + "--curAliveMainWorkModeMagic:" + this.curAliveMainWorkModeMagic)
        // The local state is updated before the device call and is not rolled back if
        // responseConvert reports a failure.
        return responseConvert(protocol.setWorkMode(workModeValue.toIntOrNull() ?: -1))
    }

    private val recordSupportSubWorkModeList = arrayListOf<Subworkmode>()
    private val photoSupportSubWorkModeList = arrayListOf<Subworkmode>()

    /**
     * 按当前主模式返回支持的子模式菜单；当前模式未知时先向设备查询。
     */
    override suspend fun getWorkModeSupportSubModeMenu(workmodeKey: String): List<Subworkmode> {
        Log.e("allw--", "AWSyncData--getWorkModeSupportSubModeMenu(workmodeKey):"
                + workmodeKey + ",curAliveMainWorkModeMagic=" + curAliveMainWorkModeMagic)

        // Covers a fresh start or a state just after releaseCacheData by reading the real mode
        // first, so that the magic below is set.
        if (curAliveMainWorkmodeValue.isNullOrEmpty()) {
            getActiveWorkMode()
        }
        return when (curAliveMainWorkModeMagic) {

            SupportWorkMode.workmode_record//当前录像模式
            -> {
                getRecordSubWorkModeSupport()
            }

            SupportWorkMode.workmode_photo //当前拍照模式
            -> getPhotoSubWorkModeSupport()

            SupportWorkMode.workmode_timeLapse//当前缩时录像
            -> {
                getTimeLapseSupportSubModeMeu()
            }

            else -> {
                // A magic still unset or unrecognised after the refresh gives an empty menu
                // instead of an error.
                return listOf()
            }
        }
    }

    override suspend fun setSubMode(currentWorkModeKey: String, subWorkMode: Subworkmode):
            ApiResultResponse {

        // Each sub-mode key maps to the device mode number passed to setWorkMode, which also
        // updates the cached main and sub-mode. For example, burst becomes "6" and timer becomes
        // "7". Time-lapse sub-modes have no case here.
        when (subWorkMode.subworkmode_key_define) {
            SupportRecordSubWorkMode.record_subworkmode_standard -> {
                return setWorkMode("0")
            }
            SupportRecordSubWorkMode.record_subworkmode_slow_motion -> {
                return setWorkMode("1")
            }
            SupportRecordSubWorkMode.record_subworkmode_loop -> {
                return setWorkMode("2")
            }

            SupportPhotoSubWorkMode.photo_subworkmode_standard -> {
                return setWorkMode("4")
            }
            SupportPhotoSubWorkMode.photo_subworkmode_option -> {
                return setWorkMode("5")
            }
            SupportPhotoSubWorkMode.photo_subworkmode_burst -> {
                return setWorkMode("6")
            }
            SupportPhotoSubWorkMode.photo_subworkmode_timer -> {
                return setWorkMode("7")
            }
        }
        // Reached for any key not listed above, with no device call made.
        Log.e("allw--", "AWSyncData----setSubMode--没有切换到合适的子模式$subWorkMode")
        return ApiResultResponse(false, "")
    }

    override suspend fun getOpticalShortcutMenuEntry(workmodeKey: String, subModeKey: String): List<OpticalMemuItem> {
        val curApplication = ChipCoreModuleContext.appContext
        Log.e("allw--", "AWSyncData----getOpticalShortcutMenuEntry()=" + workmodeKey)
        val curAppContext = curApplication.applicationContext
        // The file read and JSON parse run on the IO dispatcher so they stay off the caller's
        // thread.
        return withContext(Dispatchers.IO) {
            // The TypeToken keeps the generic element type, which Gson needs to build a List of
            // OpticalMemuItemOld rather than untyped maps.
            val listType = object : TypeToken<List<OpticalMemuItemOld>>() {}.type
            val gson = Gson()
            // The use block closes the reader even when fromJson throws, and the exception then
            // propagates to the caller.
            val menuItems = getReader(curAppContext, "shortcut_menu/allwv5.json").use { reader ->
                gson.fromJson<List<OpticalMemuItemOld>>(reader, listType)
            }
            updateShortcutSetting(menuItems)
        }
    }

    override suspend fun getResolution(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getResolution()=" + workmodeKey)
        // Unlike getCurrentImageSize, this does not call loadSettings first, so it reads whatever
        // settings are already loaded.
        return getResolutionBase(workmodeKey, subModeKey)
    }

    override suspend fun getCurrentImageSize(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentImageSize()=" + workmodeKey)
        // the photo mode's resolution setting, read once the settings XML is loaded
        loadSettings()
        return getResolutionBase(workmodeKey, subModeKey)
    }

    override suspend fun getCurrentVideoSize(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentVideoSize()=" + workmodeKey)
        TODO("Not yet implemented")
    }

    override suspend fun getRecordingFreeRemainTime(workmodeKey: String, subModeKey: String): Long {
        // Returns -1 without asking the device.
        return -1
    }

    override suspend fun getFreeSpaceInImages(workmodeKey: String, subModeKey: String): Long {
        Log.e("allw--", "AWSyncData----getFreeSpaceInImages()=" + workmodeKey)
        // Returns -1 without asking the device.
        return -1
    }

    override suspend fun getRecordingTime(workmodeKey: String, subModeKey: String): Long {
        Log.e("allw--", "AWSyncData----getRecordingTime()=" + workmodeKey)
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentDateStamp(): String {
        Log.e("allw--", "AWSyncData----getCurrentDateStamp()")
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentLightFrequency(): String {
        Log.e("allw--", "AWSyncData----getCurrentLightFrequency()")
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentISO(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentISO()")
        return getCurrentParam(workmodeKey, ML_CAMERA_ISO)
    }

    override suspend fun getCurrentEV(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentEV().mode" + workmodeKey)
        return getCurrentParam(workmodeKey, ML_CAMERA_EXPOSURE)
    }

    override suspend fun getCurrentSceneEffect(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentSceneEffect(),全志不需要场景设置")
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentAWB(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentAWB()")
        return getCurrentParam(workmodeKey, ML_CAMERA_WHITEBALANCE)
    }

    override suspend fun getCurrentBurstNumber(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentAWB()")

        Log.e("allw--", "AWSyncData----getCurrentBurstNumber()")
        // "6" is the same mode value that setSubMode sends for burst, so this reads the burst
        // setting whatever workmodeKey is passed. Non-digit characters are then removed, so a
        // stored "5p" becomes "5".
        return getCurrentParam("6", ML_PHOTO_FREQ).filter { it.isDigit() }
    }

    override suspend fun getCurrentTimeLapseInterval(workmodeKey: String, subModeKey: String): Int {
        Log.e("allw--", "AWSyncData----getCurrentTimeLapseInterval()")
        TODO("Not yet implemented")
    }

    override suspend fun getCurrentTimeLapseDuration(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentTimeLapseDuration()")

        TODO("Not yet implemented")
    }

    override suspend fun getCurrentCaptureDelay(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentCaptureDelay():protocol.timerValue:" + protocol.timerValue)

        // Returns the value last held by protocol.timerValue, without a fresh query to the device.
        return protocol.timerValue.toString()
    }

    override fun getCurMainWorkModeMagic(): Int {
        // -1 is the unset marker written by releaseCacheData. Callers must run getActiveWorkMode
        // or setWorkMode with a recognised mode before calling this.
        if (curAliveMainWorkModeMagic == -1) {
            throw RuntimeException("curAliveMainWorkModeMagic value = -1,Please init curAliveMainWorkModeMagic")
        }
        Log.e("allw--", "AWSyncData----getCurMainWorkModeMagic()--:" + this.curAliveMainWorkModeMagic)
        return curAliveMainWorkModeMagic
    }

    override fun getAliveMainWorkmodeValue(): String {
        Log.e("allw--", "AWSyncData----getAliveMainWorkmodeValue()")

        // May return an empty string after releaseCacheData, or a non-numeric string if
        // setWorkMode was given one.
        return curAliveMainWorkmodeValue
    }

}
