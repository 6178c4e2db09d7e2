/*
 * Holds, in one process-wide instance, the menu lists and currently effective setting values of a
 * Hi3559 camera across its video modes (NormalVideo, CarMode, VideoLapse, SlowRec), its photo
 * modes (NormalPhoto, TimerPhoto, Burst) and a "System" group. Values arrive three ways.
 * updateWorkModeMainMenuAndEffectiveValue takes a whole mode's menu plus a key/value map and also
 * persists the menu to SharedPreferences under a key tied to the connected device.
 * updateCurEffectiveParam takes a single value and posts an RxBus event.
 * saveMenuSupportParamsAndEffectiveValue passes a menu's supported params to Hi3559ParamsManager.
 * Most value fields are shared by several modes, so the last mode to write one wins, and
 * updateResolution reads the field that matches cur_work_mode after isVideoOrPhotoWorkMode
 * classifies it.
 */
package com.obtafen.coreManager.hisi

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.obtafen.coreManager.R
import com.obtafen.coreManager.RxbusEventUpdateEffectiveSetting
import com.obtafen.coreManager.callback.UpdateResolutionCallback
import com.obtafen.coreManager.connectManager.DevConnectManager
import com.obtafen.coreManager.connectManager.IDevConnectManager
import com.obtafen.coreManager.dataModel.KeyValueObject
import com.obtafen.coreManager.supporDevice.SupportSolutionProviderType
import com.talbelia.fastdev.ContextHolder
import com.talbelia.fastdev.helper.GsonHelper
import com.talbelia.fastdev.helper.SharedPreferencesHelper
import com.talbelia.rxhttp.rx.RxBus

/**
 * Every public method reads or writes the same mutable fields with no locking, so all callers
 * share one view of the device state through getInstance.
 */
class Hi3559DevWorkingManager {
    /**
     * Kotlin initializes an object on its first access, so INSTANCE is built when getInstance is
     * first called, and JVM class initialization builds it only once.
     */
    object DevWorkingManagerHolder {
        val INSTANCE = Hi3559DevWorkingManager()
    }

    val TAG: String = Hi3559DevWorkingManager::class.java.simpleName

    /**
     * Name of the active work mode, such as "SlowRec". Within this class it is only reset to null,
     * by clearWorkingState, and updateResolution dereferences it with !!, so something outside
     * must set it before a resolution is requested.
     */
    var cur_work_mode: String? = null

    //video
    var video_NormalVideo_menuArray: MutableList<String> = ArrayList()
    /**
     * Each mode list is refilled in place with clear then addAll by
     * updateWorkModeMainMenuAndEffectiveValue, so a caller holding a reference to the list sees
     * the new contents without re-reading the field.
     */
    var video_CarMode_menuArray: MutableList<String> = ArrayList()
    var video_VideoLapse_menuArray: MutableList<String> = ArrayList()
    var video_SlowRec_menuArray: MutableList<String> = ArrayList()

    //photo
    var photo_NormalPhoto_menuArray: MutableList<String> = ArrayList()
    /**
     * Photo mode lists follow the same in-place refill and are all emptied by clearWorkingState.
     */
    var photo_TimerPhoto_menuArray: MutableList<String> = ArrayList()
    var photo_Burst_menuArray: MutableList<String> = ArrayList()

    //设置或获取到的当前已【生效】的值
    //Mode: video			  			CarMode,				VideoLapse,			SlowRec,
    //photo			  			TimerPhoto,				Burst,				NormalPhoto,
    var cur_video_resolution_value: String? = null
    /**
     * Values are kept as the raw strings the device reports, except Record Mute, which becomes the
     * boolean cur_recordMuteIsOpen; each field stays null until some update supplies its key.
     */
    var cur_timerPhoto_selfTimer_value: String? = null
    /**
     * cur_ev_value, cur_iso_value, cur_wb_value, cur_scene_value, cur_lensAngle_value and
     * cur_dateStampIsOpen are single slots shared by every mode that reports them, so an update
     * for one mode overwrites what another mode stored.
     */
    var cur_ev_value: String? = null
    var cur_iso_value: String? = null
    var cur_wb_value: String? = null
    var cur_scene_value: String? = null
    var cur_lensAngle_value: String? = null
    var cur_dateStampIsOpen: String? = null
    var cur_photo_resolution_value: String? = null
    /**
     * Burst and SlowRec keep their own resolution fields, while NormalVideo, CarMode and
     * VideoLapse share cur_video_resolution_value and NormalPhoto and TimerPhoto share
     * cur_photo_resolution_value.
     */
    var cur_burst_resolution_value: String? = null
    var cur_loopingTime_value: String? = null
    var cur_videoLapse_timeLapse_value: String? = null
    var cur_slowRec_resolution_value: String? = null
    /**
     * cur_lightfrequncy_value and cur_rotate_value are written only from the "System" branches and
     * are left untouched by clearWorkingState.
     */
    var cur_lightfrequncy_value: String? = null
    var cur_burst_number_value: String? = null
    var cur_encodeMode_value: String? = null
    var cur_rotate_value: String? = null
    /**
     * Only the exact strings "ON" and "OFF" change this flag; any other Record Mute value leaves
     * the previous state in place.
     */
    var cur_recordMuteIsOpen = false

    var context: Context? = null
    /**
     * Both are captured once in init and not refreshed; the methods dereference devConnectManager
     * with !!, so a null here would throw on the first call that builds a menu key or classifies a
     * mode.
     */
    var devConnectManager: IDevConnectManager? = null

    companion object {

        /**
         * Returns the holder's single instance, so every caller reads and writes the same state.
         */
        fun getInstance(): Hi3559DevWorkingManager {
            return DevWorkingManagerHolder.INSTANCE
        }
    }


    init {
        // Runs once, when the holder creates the instance, so the context is whatever
        // ContextHolder returns at the first getInstance call.
        context = ContextHolder.getContext()
        devConnectManager = DevConnectManager.getInstance()
    }

    fun saveWorkModeMainMenu(workmode: String, menuArray: List<String>?) {
        // The key joins the connected device's unique flag, the mode name and "_menu"; a flag F
        // with mode "CarMode" gives "F_CarMode_menu", so menus of different devices and modes are
        // kept apart, and getWorkModeMenu rebuilds the same key to read them back.
        val key = devConnectManager!!.getAliveDevUniqueFlag() + "_" + workmode + "_menu"
        // The list is stored as a JSON string produced by GsonHelper and replaces any earlier
        // entry under the same key.
        SharedPreferencesHelper.savefieldtoSharePre(context, key, GsonHelper.toJsonString(menuArray))
    }

    /**
     * 当前生效的镜头角度对应的显示文字
     */
    fun getCurEffectLensAngleValueAlias(): String {
        var paramAlias = ""
        // Maps the raw device value to a localized string; any value other than "Medium", "Narrow"
        // or "Wide", null included, gives an empty string.
        when (cur_lensAngle_value) {
            "Medium" -> paramAlias = ContextHolder.getContext().getString(R.string.param_LensAngle_Medium)
            "Narrow" -> paramAlias = ContextHolder.getContext().getString(R.string.param_LensAngle_Narrow)
            "Wide" -> paramAlias = ContextHolder.getContext().getString(R.string.param_LensAngle_Wide)
        }
        return paramAlias
    }

    fun getWorkModeMenu(workmode: String): List<String>? {
        var workmodeMenuArray: List<String>? = null
        // The key must match the one built in saveWorkModeMainMenu, and it depends on the device
        // that is connected at the time of the call.
        val key = devConnectManager!!.getAliveDevUniqueFlag() + "_" + workmode + "_menu"
        // Null is passed as the default, so a key that was never saved yields null here.
        val menuJson = SharedPreferencesHelper.getValuewithField(context, key, null)
        // Both null and empty skip parsing and the method returns null, so callers must handle a
        // mode whose menu was never persisted.
        if (!TextUtils.isEmpty(menuJson)) {
            // GsonHelper turns the stored JSON array back into strings; the "not saved" log line
            // is written only when parsing returns null, not when the key is missing.
            workmodeMenuArray = GsonHelper.parserJsonToArrayBeans(menuJson, String::class.java)
            if (workmodeMenuArray != null) {
                Log.i(TAG, "$key$workmodeMenuArray")
            } else Log.i(TAG, "$key menu not saved ! ")
        }
        return workmodeMenuArray
    }

    fun updateWorkModeMainMenuAndEffectiveValue(curWorkmode: String, menuItemArray: List<String>, keyValueMap: HashMap<String, String>) {
        // The menu is persisted before the mode check, so even an unrecognized mode name gets a
        // SharedPreferences entry while no in-memory list changes.
        saveWorkModeMainMenu(curWorkmode, menuItemArray)

        // Each branch copies only keys present in keyValueMap, so absent keys keep the field's
        // earlier value instead of clearing it; CarMode with {"Resolution": "R1"} sets
        // cur_video_resolution_value to "R1" and leaves cur_loopingTime_value as it was.
        when (curWorkmode) {
            "NormalVideo" -> {
                video_NormalVideo_menuArray.clear()
                video_NormalVideo_menuArray.addAll(menuItemArray)
                if (keyValueMap.containsKey("Resolution")) {
                    cur_video_resolution_value = keyValueMap["Resolution"]
                }

                if (keyValueMap.containsKey("Lens Angle")) {
                    cur_lensAngle_value = keyValueMap["Lens Angle"]
                }

                // Record Mute is the one key turned into a boolean; a value other than "ON" or
                // "OFF" is ignored.
                if (keyValueMap.containsKey("Record Mute")) {
                    val RecordMute_cur_value = keyValueMap["Record Mute"]
                    if (RecordMute_cur_value != null) {
                        when (RecordMute_cur_value) {
                            "ON" -> cur_recordMuteIsOpen = true
                            "OFF" -> cur_recordMuteIsOpen = false
                        }
                    }
                }

                if (keyValueMap.containsKey("Encode Mode")) {
                    cur_encodeMode_value = keyValueMap["Encode Mode"]
                }

                if (keyValueMap.containsKey("AWB")) {
                    cur_wb_value = keyValueMap["AWB"]
                }
                if (keyValueMap.containsKey("Exposure Compensation")) {
                    cur_ev_value = keyValueMap["Exposure Compensation"]
                }
                if (keyValueMap.containsKey("ISO")) {
                    cur_iso_value = keyValueMap["ISO"]
                }
                // The "Data Stamp" key is stored as its raw string in cur_dateStampIsOpen, not
                // turned into a boolean.
                if (keyValueMap.containsKey("Data Stamp")) {
                    cur_dateStampIsOpen = keyValueMap["Data Stamp"]
                }
                if (keyValueMap.containsKey("Scene")) {
                    cur_scene_value = keyValueMap["Scene"]
                }
            }
            "CarMode" -> {
                // CarMode reads the same keys as NormalVideo plus "Looping Time", and it writes
                // the same shared video resolution field.
                video_CarMode_menuArray.clear()
                video_CarMode_menuArray.addAll(menuItemArray)
                if (keyValueMap.containsKey("Resolution")) {
                    cur_video_resolution_value = keyValueMap["Resolution"]
                }
                if (keyValueMap.containsKey("Looping Time")) {
                    cur_loopingTime_value = keyValueMap["Looping Time"]
                }
                if (keyValueMap.containsKey("Lens Angle")) {
                    cur_lensAngle_value = keyValueMap["Lens Angle"]
                }
                if (keyValueMap.containsKey("Record Mute")) {
                    val RecordMute_cur_value = keyValueMap["Record Mute"]
                    if (RecordMute_cur_value != null) {
                        when (RecordMute_cur_value) {
                            "ON" -> cur_recordMuteIsOpen = true
                            "OFF" -> cur_recordMuteIsOpen = false
                        }
                    }
                }
                if (keyValueMap.containsKey("Encode Mode")) {
                    cur_encodeMode_value = keyValueMap["Encode Mode"]
                }
                if (keyValueMap.containsKey("AWB")) {
                    cur_wb_value = keyValueMap["AWB"]
                }
                if (keyValueMap.containsKey("Exposure Compensation")) {
                    cur_ev_value = keyValueMap["Exposure Compensation"]
                }
                if (keyValueMap.containsKey("ISO")) {
                    cur_iso_value = keyValueMap["ISO"]
                }


                if (keyValueMap.containsKey("Data Stamp")) {
                    cur_dateStampIsOpen = keyValueMap["Data Stamp"]
                }
                if (keyValueMap.containsKey("Scene")) {
                    cur_scene_value = keyValueMap["Scene"]
                }
            }
            "VideoLapse" -> {
                // VideoLapse has no Record Mute branch, so that key is ignored for this mode;
                // "TimeLapse" is read instead.
                video_VideoLapse_menuArray.clear()
                video_VideoLapse_menuArray.addAll(menuItemArray)
                if (keyValueMap.containsKey("Resolution")) {
                    cur_video_resolution_value = keyValueMap["Resolution"]
                }
                if (keyValueMap.containsKey("TimeLapse")) {
                    cur_videoLapse_timeLapse_value = keyValueMap["TimeLapse"]
                }

                if (keyValueMap.containsKey("Lens Angle")) {
                    cur_lensAngle_value = keyValueMap["Lens Angle"]
                }

                if (keyValueMap.containsKey("Encode Mode")) {
                    cur_encodeMode_value = keyValueMap["Encode Mode"]
                }
                if (keyValueMap.containsKey("AWB")) {
                    cur_wb_value = keyValueMap["AWB"]
                }
                if (keyValueMap.containsKey("Exposure Compensation")) {
                    cur_ev_value = keyValueMap["Exposure Compensation"]
                }
                if (keyValueMap.containsKey("ISO")) {
                    cur_iso_value = keyValueMap["ISO"]
                }

                if (keyValueMap.containsKey("Data Stamp")) {
                    cur_dateStampIsOpen = keyValueMap["Data Stamp"]
                }
                if (keyValueMap.containsKey("Scene")) {
                    cur_scene_value = keyValueMap["Scene"]
                }
            }
            "SlowRec" -> {
                video_SlowRec_menuArray.clear()
                video_SlowRec_menuArray.addAll(menuItemArray)

                // SlowRec writes its own resolution field and leaves the shared video resolution
                // untouched, and it has no ISO branch, so an ISO key in the map is dropped.
                if (keyValueMap.containsKey("Resolution")) {
                    cur_slowRec_resolution_value = keyValueMap["Resolution"]
                }
                if (keyValueMap.containsKey("Lens Angle")) {
                    cur_lensAngle_value = keyValueMap["Lens Angle"]
                }
                if (keyValueMap.containsKey("Encode Mode")) {
                    cur_encodeMode_value = keyValueMap["Encode Mode"]
                }

                if (keyValueMap.containsKey("AWB")) {
                    cur_wb_value = keyValueMap["AWB"]
                }
                if (keyValueMap.containsKey("Exposure Compensation")) {
                    cur_ev_value = keyValueMap["Exposure Compensation"]
                }

                if (keyValueMap.containsKey("Data Stamp")) {
                    cur_dateStampIsOpen = keyValueMap["Data Stamp"]
                }
                if (keyValueMap.containsKey("Scene")) {
                    cur_scene_value = keyValueMap["Scene"]
                }
            }

            "NormalPhoto" -> {
                // Photo branches read neither "Encode Mode" nor "Record Mute", so those fields
                // keep whatever a video mode last stored.
                photo_NormalPhoto_menuArray.clear()
                photo_NormalPhoto_menuArray.addAll(menuItemArray)
                if (keyValueMap.containsKey("Resolution")) {
                    cur_photo_resolution_value = keyValueMap["Resolution"]
                }
                if (keyValueMap.containsKey("Lens Angle")) {
                    cur_lensAngle_value = keyValueMap["Lens Angle"]
                }
                if (keyValueMap.containsKey("Exposure Compensation")) {
                    cur_ev_value = keyValueMap["Exposure Compensation"]
                }
                if (keyValueMap.containsKey("ISO")) {
                    cur_iso_value = keyValueMap["ISO"]
                }
                if (keyValueMap.containsKey("AWB")) {
                    cur_wb_value = keyValueMap["AWB"]
                }
                if (keyValueMap.containsKey("Data Stamp")) {
                    cur_dateStampIsOpen = keyValueMap["Data Stamp"]
                }
                if (keyValueMap.containsKey("Scene")) {
                    cur_scene_value = keyValueMap["Scene"]
                }
            }
            "TimerPhoto" -> {
                photo_TimerPhoto_menuArray.clear()
                photo_TimerPhoto_menuArray.addAll(menuItemArray)
                // TimerPhoto writes the same resolution field as NormalPhoto, but it has no "Lens
                // Angle" branch, unlike NormalPhoto.
                if (keyValueMap.containsKey("Resolution")) {
                    cur_photo_resolution_value = keyValueMap["Resolution"]
                }

                if (keyValueMap.containsKey("Self-Timer")) {
                    cur_timerPhoto_selfTimer_value = keyValueMap["Self-Timer"]
                }
                if (keyValueMap.containsKey("Exposure Compensation")) {
                    cur_ev_value = keyValueMap["Exposure Compensation"]
                }

                if (keyValueMap.containsKey("ISO")) {
                    cur_iso_value = keyValueMap["ISO"]
                }
                if (keyValueMap.containsKey("AWB")) {
                    cur_wb_value = keyValueMap["AWB"]
                }
                if (keyValueMap.containsKey("Data Stamp")) {
                    cur_dateStampIsOpen = keyValueMap["Data Stamp"]
                }
                if (keyValueMap.containsKey("Scene")) {
                    cur_scene_value = keyValueMap["Scene"]
                }
            }

            "Burst" -> {
                photo_Burst_menuArray.clear()
                photo_Burst_menuArray.addAll(menuItemArray)
                // Resolution goes to the Burst-only field, which updateResolution reads when
                // cur_work_mode is "Burst"; Burst has no "Lens Angle" branch either.
                if (keyValueMap.containsKey("Resolution")) {
                    cur_burst_resolution_value = keyValueMap["Resolution"]
                }

                if (keyValueMap.containsKey("Burst Number")) {
                    cur_burst_number_value = keyValueMap["Burst Number"]
                }
                if (keyValueMap.containsKey("Exposure Compensation")) {
                    cur_ev_value = keyValueMap["Exposure Compensation"]
                }
                if (keyValueMap.containsKey("ISO")) {
                    cur_iso_value = keyValueMap["ISO"]
                }
                if (keyValueMap.containsKey("AWB")) {
                    cur_wb_value = keyValueMap["AWB"]
                }

                if (keyValueMap.containsKey("Data Stamp")) {
                    cur_dateStampIsOpen = keyValueMap["Data Stamp"]
                }
                if (keyValueMap.containsKey("Scene")) {
                    cur_scene_value = keyValueMap["Scene"]
                }
            }

        }

    }

    /**
     * 更新当前生效值
     * */
    fun updateCurEffectiveParam(curWorkmode: String?, curMenu: String?, effectiveVaue: String) {
        // The event is posted on every call, before any field changes and whether or not a branch
        // below matches; if delivery is synchronous, a subscriber reading these fields still sees
        // the values from before this call.
        RxBus.getDefault().post(RxbusEventUpdateEffectiveSetting())
        // A null curWorkmode or curMenu, or a mode or menu name not listed, leaves every field as
        // it was, and only the event above goes out.
        when (curWorkmode) {
            "NormalVideo" -> {
                if (curMenu != null)
                    when (curMenu) {
                        "Resolution" -> cur_video_resolution_value = effectiveVaue
                        "Scene" -> cur_scene_value = effectiveVaue
                        "Data Stamp" -> cur_dateStampIsOpen = effectiveVaue
                        "AWB" -> cur_wb_value = effectiveVaue
                        "Exposure Compensation" -> cur_ev_value = effectiveVaue
                        "ISO" -> cur_iso_value = effectiveVaue
                        "Lens Angle" -> cur_lensAngle_value = effectiveVaue
                        "Record Mute" -> {
                            // As with the full-menu update, only "ON" and "OFF" move the Record
                            // Mute flag.
                            when (effectiveVaue) {
                                "ON" -> cur_recordMuteIsOpen = true
                                "OFF" -> cur_recordMuteIsOpen = false
                            }
                        }
                        "Encode Mode" -> cur_encodeMode_value = effectiveVaue

                    }
            }

            "CarMode" -> {
                // CarMode is the only mode that accepts "Looping Time".
                if (curMenu != null)
                    when (curMenu) {
                        "Resolution" -> cur_video_resolution_value = effectiveVaue
                        "Scene" -> cur_scene_value = effectiveVaue
                        "Data Stamp" -> cur_dateStampIsOpen = effectiveVaue
                        "AWB" -> cur_wb_value = effectiveVaue
                        "Exposure Compensation" -> cur_ev_value = effectiveVaue
                        "ISO" -> cur_iso_value = effectiveVaue
                        "Lens Angle" -> cur_lensAngle_value = effectiveVaue
                        "Record Mute" -> {
                            when (effectiveVaue) {
                                "ON" -> cur_recordMuteIsOpen = true
                                "OFF" -> cur_recordMuteIsOpen = false
                            }
                        }
                        "Encode Mode" -> cur_encodeMode_value = effectiveVaue
                        "Looping Time" -> cur_loopingTime_value = effectiveVaue
                    }
            }

            "VideoLapse" -> {
                // VideoLapse accepts "TimeLapse" but has no "Record Mute" case, so a mute update
                // for this mode changes nothing.
                if (curMenu != null)
                    when (curMenu) {
                        "Resolution" -> cur_video_resolution_value = effectiveVaue
                        "Scene" -> cur_scene_value = effectiveVaue
                        "Data Stamp" -> cur_dateStampIsOpen = effectiveVaue
                        "AWB" -> cur_wb_value = effectiveVaue
                        "Exposure Compensation" -> cur_ev_value = effectiveVaue
                        "ISO" -> cur_iso_value = effectiveVaue
                        "Lens Angle" -> cur_lensAngle_value = effectiveVaue
                        "Encode Mode" -> cur_encodeMode_value = effectiveVaue
                        "TimeLapse" -> cur_videoLapse_timeLapse_value = effectiveVaue
                    }
            }

            "SlowRec" -> {
                // SlowRec has no "ISO" case, so an ISO update for this mode is dropped, matching
                // the full-menu update.
                if (curMenu != null)
                    when (curMenu) {
                        "Resolution" -> cur_slowRec_resolution_value = effectiveVaue
                        "Scene" -> cur_scene_value = effectiveVaue
                        "Data Stamp" -> cur_dateStampIsOpen = effectiveVaue
                        "AWB" -> cur_wb_value = effectiveVaue
                        "Exposure Compensation" -> cur_ev_value = effectiveVaue
                        "Lens Angle" -> cur_lensAngle_value = effectiveVaue
                        "Encode Mode" -> cur_encodeMode_value = effectiveVaue
                    }
            }

            "NormalPhoto" -> {
                if (curMenu != null)
                    when (curMenu) {
                        "Resolution" -> cur_photo_resolution_value = effectiveVaue
                        "Scene" -> cur_scene_value = effectiveVaue
                        "Data Stamp" -> cur_dateStampIsOpen = effectiveVaue
                        "AWB" -> cur_wb_value = effectiveVaue
                        "Exposure Compensation" -> cur_ev_value = effectiveVaue
                        "ISO" -> cur_iso_value = effectiveVaue
                        "Lens Angle" -> cur_lensAngle_value = effectiveVaue
                    }
            }
            "TimerPhoto" -> {
                // TimerPhoto accepts "Self-Timer" but has no "Lens Angle" case.
                if (curMenu != null)
                    when (curMenu) {
                        "Resolution" -> cur_photo_resolution_value = effectiveVaue
                        "Scene" -> cur_scene_value = effectiveVaue
                        "Data Stamp" -> cur_dateStampIsOpen = effectiveVaue
                        "AWB" -> cur_wb_value = effectiveVaue
                        "Exposure Compensation" -> cur_ev_value = effectiveVaue
                        "ISO" -> cur_iso_value = effectiveVaue
                        "Self-Timer" -> cur_timerPhoto_selfTimer_value = effectiveVaue
                    }
            }
            "Burst" -> {
                // Burst accepts "Burst Number" and, like TimerPhoto, has no "Lens Angle" case.
                if (curMenu != null)
                    when (curMenu) {
                        "Resolution" -> cur_burst_resolution_value = effectiveVaue
                        "Scene" -> cur_scene_value = effectiveVaue
                        "Data Stamp" -> cur_dateStampIsOpen = effectiveVaue
                        "AWB" -> cur_wb_value = effectiveVaue
                        "Exposure Compensation" -> cur_ev_value = effectiveVaue
                        "ISO" -> cur_iso_value = effectiveVaue
                        "Burst Number" -> cur_burst_number_value = effectiveVaue
                    }
            }
            "System" -> {
                // "System" is the only branch that sets Rotate and Light Frequency; no full-menu
                // update writes them.
                if (curMenu != null) {
                    when (curMenu) {
                        "Rotate" -> cur_rotate_value = effectiveVaue
                        "Light Frequency" -> cur_lightfrequncy_value = effectiveVaue
                    }
                }
            }

        }
    }

    fun saveMenuSupportParamsAndEffectiveValue(workMode: String, menu: String, menuParams: List<String>, effectiveValue: String?) {
        // Supported params are handed to Hi3559ParamsManager before the empty check, so they are
        // stored even when no effective value came with them.
        Hi3559ParamsManager.getInstance().saveWorkmodeMenuSupportParams(workMode, menu, menuParams)
        // A null or empty effectiveValue returns early and keeps the field's previous value
        // instead of blanking it; for example, menu "ISO" with value "" leaves cur_iso_value
        // unchanged.
        if (TextUtils.isEmpty(effectiveValue)) {
            return
        }
        // The mode and menu table matches updateCurEffectiveParam, including the missing ISO case
        // for SlowRec and the missing Lens Angle case for TimerPhoto and Burst, but no RxBus event
        // is posted here.
        when (workMode) {
            "NormalVideo" -> {
                when (menu) {
                    "Resolution" -> cur_video_resolution_value = effectiveValue
                    "Scene" -> cur_scene_value = effectiveValue
                    "Data Stamp" -> cur_dateStampIsOpen = effectiveValue
                    "AWB" -> cur_wb_value = effectiveValue
                    "Exposure Compensation" -> cur_ev_value = effectiveValue
                    "ISO" -> cur_iso_value = effectiveValue
                    "Lens Angle" -> cur_lensAngle_value = effectiveValue
                    "Record Mute" -> {
                        when (effectiveValue) {
                            "ON" -> cur_recordMuteIsOpen = true
                            "OFF" -> cur_recordMuteIsOpen = false
                        }
                    }
                    "Encode Mode" -> cur_encodeMode_value = effectiveValue

                }
            }

            "CarMode" -> {
                when (menu) {
                    "Resolution" -> cur_video_resolution_value = effectiveValue
                    "Scene" -> cur_scene_value = effectiveValue
                    "Data Stamp" -> cur_dateStampIsOpen = effectiveValue
                    "AWB" -> cur_wb_value = effectiveValue
                    "Exposure Compensation" -> cur_ev_value = effectiveValue
                    "ISO" -> cur_iso_value = effectiveValue
                    "Lens Angle" -> cur_lensAngle_value = effectiveValue
                    "Record Mute" -> {
                        when (effectiveValue) {
                            "ON" -> cur_recordMuteIsOpen = true
                            "OFF" -> cur_recordMuteIsOpen = false
                        }
                    }
                    "Encode Mode" -> cur_encodeMode_value = effectiveValue
                    "Looping Time" -> cur_loopingTime_value = effectiveValue
                }
            }

            "VideoLapse" -> {
                when (menu) {
                    "Resolution" -> cur_video_resolution_value = effectiveValue
                    "Scene" -> cur_scene_value = effectiveValue
                    "Data Stamp" -> cur_dateStampIsOpen = effectiveValue
                    "AWB" -> cur_wb_value = effectiveValue
                    "Exposure Compensation" -> cur_ev_value = effectiveValue
                    "ISO" -> cur_iso_value = effectiveValue
                    "Lens Angle" -> cur_lensAngle_value = effectiveValue
                    "Encode Mode" -> cur_encodeMode_value = effectiveValue
                    "TimeLapse" -> cur_videoLapse_timeLapse_value = effectiveValue
                }
            }

            "SlowRec" -> {
                when (menu) {
                    "Resolution" -> cur_slowRec_resolution_value = effectiveValue
                    "Scene" -> cur_scene_value = effectiveValue
                    "Data Stamp" -> cur_dateStampIsOpen = effectiveValue
                    "AWB" -> cur_wb_value = effectiveValue
                    "Exposure Compensation" -> cur_ev_value = effectiveValue
                    "Lens Angle" -> cur_lensAngle_value = effectiveValue
                    "Encode Mode" -> cur_encodeMode_value = effectiveValue
                }
            }

            "NormalPhoto" -> {
                when (menu) {
                    "Resolution" -> cur_photo_resolution_value = effectiveValue
                    "Scene" -> cur_scene_value = effectiveValue
                    "Data Stamp" -> cur_dateStampIsOpen = effectiveValue
                    "AWB" -> cur_wb_value = effectiveValue
                    "Exposure Compensation" -> cur_ev_value = effectiveValue
                    "ISO" -> cur_iso_value = effectiveValue
                    "Lens Angle" -> cur_lensAngle_value = effectiveValue
                }
            }
            "TimerPhoto" -> {
                when (menu) {
                    "Resolution" -> cur_photo_resolution_value = effectiveValue
                    "Scene" -> cur_scene_value = effectiveValue
                    "Data Stamp" -> cur_dateStampIsOpen = effectiveValue
                    "AWB" -> cur_wb_value = effectiveValue
                    "Exposure Compensation" -> cur_ev_value = effectiveValue
                    "ISO" -> cur_iso_value = effectiveValue
                    "Self-Timer" -> cur_timerPhoto_selfTimer_value = effectiveValue
                }
            }
            "Burst" -> {
                when (menu) {
                    "Resolution" -> cur_burst_resolution_value = effectiveValue
                    "Scene" -> cur_scene_value = effectiveValue
                    "Data Stamp" -> cur_dateStampIsOpen = effectiveValue
                    "AWB" -> cur_wb_value = effectiveValue
                    "Exposure Compensation" -> cur_ev_value = effectiveValue
                    "ISO" -> cur_iso_value = effectiveValue
                    "Burst Number" -> cur_burst_number_value = effectiveValue
                }
            }
            "System" -> {
                when (menu) {
                    "Rotate" -> cur_rotate_value = effectiveValue
                    "Light Frequency" -> cur_lightfrequncy_value = effectiveValue
                }
            }

        }
    }

    /**
     * @return  0=video
     * 1=photo
     * -1=null
     */
    fun isVideoOrPhotoWorkMode(workMode: String): Int {
        // The value -1 survives only on the HISI_3559 path, when the name or code matches neither
        // group.
        var modeType = -1
        // Any solution type other than HISI_3559 skips classification and falls through to return
        // 0, so every mode counts as video for those devices.
        when (devConnectManager!!.getAliveDevSolutionType()) {
            SupportSolutionProviderType.HISI_3559 -> {
                // When isHi3559NewAppSolutionType is true, modes are classified by name; otherwise
                // by the integer code Hi3559OldCGIManager returns for the name.
                val isNewAPP = devConnectManager!!.isHi3559NewAppSolutionType()
                if (isNewAPP) {
                    // The two name checks cover seven names; "System" and any other name match
                    // neither and stay -1.
                    if (workMode == "SlowRec" || workMode == "CarMode"
                            || workMode == "NormalVideo" || workMode == "VideoLapse") {
                        modeType = 0
                    }
                    if (workMode == "NormalPhoto" || workMode == "Burst" || workMode == "TimerPhoto") {
                        modeType = 1
                    }
                } else {
                    // The old path groups codes 20 through 24 as video and 0, 1, 10, 11 and 12 as
                    // photo; a code of 22 gives 0, a code of 11 gives 1, and any other code stays
                    // -1.
                    val workmodeInt = Hi3559OldCGIManager.getInstance().getWorkMode(workMode)
                    if (workmodeInt == 20 || workmodeInt == 21
                            || workmodeInt == 22 || workmodeInt == 23
                            || workmodeInt == 24) {
                        modeType = 0
                    }
                    if (workmodeInt == 0 || workmodeInt == 10 || workmodeInt == 1 || workmodeInt == 11 || workmodeInt == 12) {
                        modeType = 1
                    }
                }
                return modeType
            }
        }
        return 0

    }

    /********
     * update video or photo resolution
     * @return  true 获取到当前模式已生效分辨率 false未获取到当前模式生效的分辨率
     **********/
    fun updateResolution(callback: UpdateResolutionCallback): Boolean {
        // Throws if cur_work_mode is null, so the work mode must be set before a resolution is
        // requested.
        val workmode = cur_work_mode!!
        // True is returned for every video or photo mode, even when the callback receives "unknow"
        // because no resolution is stored; false comes only from a -1 classification, and the
        // callback is then not called at all.
        return when (isVideoOrPhotoWorkMode(workmode)) {
            0 -> {
                // SlowRec reads its own field, while CarMode, NormalVideo and VideoLapse read the
                // shared video field; for a non-HISI_3559 device every mode lands in this branch.
                val video_resolution = if (workmode == "SlowRec") cur_slowRec_resolution_value else cur_video_resolution_value
                if (!TextUtils.isEmpty(video_resolution)) {
                    // The isEmpty check above rules out null, so the !! here does not throw.
                    callback.callbackResolution(video_resolution!!)
                } else {
                    Log.e(TAG, "video_resolution is NullpointExeption!")
                    callback.callbackResolution("unknow")
                }
                true
            }

            1 -> {
                // Burst reads its own field; NormalPhoto and TimerPhoto share
                // cur_photo_resolution_value.
                val photo_resolution = if (workmode == "Burst") cur_burst_resolution_value else cur_photo_resolution_value
                if (!TextUtils.isEmpty(photo_resolution)) {
                    callback.callbackResolution(photo_resolution!!)
                } else {
                    // As in the video branch, a missing photo resolution gives "unknow".
                    callback.callbackResolution("unknow")
                }
                true
            }
            else -> false
        }


    }

    /**
     * 根据key找到map对应的位置
     */
    fun findKeyMapPosition(curValue: String, valueArray: List<KeyValueObject>): Int {
        // Scans in order for the first element whose key equals curValue and returns its index, or
        // 0 when none matches or the list is empty; keys ["A","B","C"] give 1 for "B" and 0 for
        // "Z", the same result as a match on "A".
        var valuePositon = 0
        val size = valueArray.size
        for (i in 0 until size) {
            val map = valueArray[i]
            // The comparison uses the key only, and break keeps the first match when keys repeat.
            if ((curValue == map.key)) {
                valuePositon = i
                break
            }
        }
        return valuePositon
    }

    /**
     * 清空当前工作状态及各模式菜单
     */
    fun clearWorkingState() {
        // Resets the work mode and the per-mode values; cur_rotate_value, cur_lightfrequncy_value,
        // context and devConnectManager are kept, and the menus saved in SharedPreferences are not
        // removed, so getWorkModeMenu can still return them afterwards.
        cur_work_mode = null
        cur_wb_value = null
        cur_ev_value = null
        cur_iso_value = null
        cur_scene_value = null
        cur_lensAngle_value = null
        cur_dateStampIsOpen = null
        cur_video_resolution_value = null
        cur_photo_resolution_value = null
        cur_burst_resolution_value = null
        cur_videoLapse_timeLapse_value = null
        cur_slowRec_resolution_value = null
        cur_encodeMode_value = null
        cur_burst_number_value = null
        // The mute flag goes back to false rather than null because it is a non-null boolean.
        cur_recordMuteIsOpen = false
        cur_loopingTime_value = null
        cur_timerPhoto_selfTimer_value = null

        // The lists are emptied in place, so any reference a caller still holds becomes empty as
        // well.
        video_NormalVideo_menuArray.clear()
        video_CarMode_menuArray.clear()
        video_VideoLapse_menuArray.clear()
        video_SlowRec_menuArray.clear()
        photo_NormalPhoto_menuArray.clear()
        photo_TimerPhoto_menuArray.clear()
        photo_Burst_menuArray.clear()
    }
}
