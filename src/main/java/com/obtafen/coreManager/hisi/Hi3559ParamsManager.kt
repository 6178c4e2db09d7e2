/*
 * Keeps, per connected camera, the values each work mode allows for each of its menus, and turns
 * the ISO, white balance, exposure compensation and scene values into KeyValueObject lists with a
 * selected flag. Values come from SharedPreferences under keys that start with the live device's
 * unique flag. updateWorkModeSupportMenu copies them into the public MutableList fields, and the
 * get…KeyValue methods pair each value with ThemeBuilder resources and mark the one equal to the
 * current value in Hi3559DevWorkingManager. The ISO, EV and scene builders cache their first
 * result until cleanTempData empties every list, so a mode's lists must be filled before those
 * getters run, or they throw. One shared instance is reached through getInstance.
 */
package com.obtafen.coreManager.hisi

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.obtafen.coreManager.R
import com.obtafen.coreManager.ThemeBuilder
import com.obtafen.coreManager.connectManager.DevConnectManager
import com.obtafen.coreManager.connectManager.IDevConnectManager
import com.obtafen.coreManager.dataModel.KeyValueObject
import com.obtafen.coreManager.dataModel.WorkMode
import com.obtafen.coreManager.dataModel.WorkModel
import com.obtafen.coreManager.hisi.opticssetting.OpticsCacheDataManager
import com.talbelia.fastdev.ContextHolder
import com.talbelia.fastdev.helper.GsonHelper
import com.talbelia.fastdev.helper.SharedPreferencesHelper

/**
 * 3559 参数管理器
 */
class Hi3559ParamsManager {

    /**
     * Log tag for the Log.i calls in this class; the SlowRec exposure compensation branch logs
     * under its own literal tag instead.
     */
    private val TAG = Hi3559ParamsManager::class.java.simpleName



    companion object {
        @JvmStatic
        fun  getInstance():Hi3559ParamsManager{
            return  DevParamsManagerHolder.INSTANCE
        }
    }

    /**
     * Public nested object, so INSTANCE can also be read directly; it is the same object
     * getInstance returns.
     */
    object DevParamsManagerHolder {
        val INSTANCE = Hi3559ParamsManager()
    }



    /**
     * Captured once at construction and used for every SharedPreferences read and write and for
     * the lens-angle string lookups, so ContextHolder must already hold a context before the first
     * getInstance call.
     */
    val context: Context = ContextHolder.getContext()

    /**
     * Source of the current work mode and the current ISO, white balance, EV and scene values that
     * the key-value builders compare against when they mark the selected entry.
     */
    val hi3559DevWorkingManager: Hi3559DevWorkingManager = Hi3559DevWorkingManager.getInstance()

    //连接管理器
    val devConnectManager: IDevConnectManager = DevConnectManager.getInstance()

    //设备支持的工作模式列表
    var workModeList: MutableList<WorkModel> = ArrayList()

    //相机支持的 iso 参数列表
    var iso_params: MutableList<String> = ArrayList()

    //相机支持的 awb 参数列表
    var awb_params: MutableList<String> = ArrayList()

    //相机支持的 ec 参数列表
    var ec_params: MutableList<String> = ArrayList()

    //相机支持的场景参数列表
    var scene_params: MutableList<String> = ArrayList()

    //VideoLapse支持的 timeLape 参数列表
    var videoLapse_timeLapse_params: MutableList<String> = ArrayList()

    //Burst 支持的 Number 参数列表
    var burstNumber_params: MutableList<String> = ArrayList()

    //SelfTimer 支持的参数列表
    var selfTimer_params: MutableList<String> = ArrayList()

    //SlowRec 支持的 Resolution 参数列表
    var slowRecResolution_params: MutableList<String> = ArrayList()

    //NormalPhoto NormalVideo CarMode SlowRec VideoLapse
    var Lens_Angle_params: MutableList<String> = ArrayList()
        get() = field
        set(params) {
            // Assignment copies the given values into the existing list instead of replacing the
            // reference, so code that already holds this list sees the new contents. Naming the
            // property inside the setter goes through the getter, which returns the backing field.
            Lens_Angle_params.clear()
            Lens_Angle_params.addAll(params)
        }

    var Light_Frequency_params: MutableList<String> = ArrayList()

    var rotate_params: MutableList<String> = ArrayList()

    //NormalPhoto NormalVideo CarMode TimerPhoto SlowRec Burst VideoLapse
    var Date_Stamp_params: MutableList<String> = ArrayList()

    //NormalVideo CarMode SlowRec VideoLapse
    var Encode_Mode_params: MutableList<String> = ArrayList()

    //NormalVideo CarMode
    var recordMute_Mode_params: MutableList<String> = ArrayList()

    //CarMode
    var loopingTime_params: MutableList<String> = ArrayList()


    //NormalVideo CarMode VideoLapse
    var videoResolution_params: MutableList<String> = ArrayList()

    //NormalPhoto TimerPhoto Burst
    var photoResolution_params: MutableList<String> = ArrayList()

    var burtsResolution_params: MutableList<String> = ArrayList()


    //region KeyvalueList
    //将iso解析为键值对，用于以后使用
    private val isoMenuKeyValueList: MutableList<KeyValueObject> = ArrayList()

    //将 awb 菜单解析为键值对列表
    private val awbMenuKeyValueList: MutableList<KeyValueObject> = ArrayList()

    //将 ec 菜单解析为键值对列表
    private val ecMenuKeyValueList: MutableList<KeyValueObject> = ArrayList()

    //将 scene 菜单解析为键值对列表
    private val sceneMenuKeyValueList: MutableList<KeyValueObject> = ArrayList()

    //endregion
    fun loadCommCameraParams() {

    }

    /**
     * Throws RuntimeException when iso_params is empty, so the ISO menu must be loaded first.
     * Otherwise it returns one KeyValueObject per supported ISO value, in device order, with
     * selected set on the entry whose key equals cur_iso_value.
     */
    fun getISOKeyValueParams():List<KeyValueObject>{
        if (iso_params.isEmpty()){
            throw RuntimeException("iso_params cant empty")
        }

        // The list is built only while the cache is empty. Later calls return the same object, and
        // its selected flags reflect cur_iso_value at first build until cleanTempData clears the
        // cache.
        if (isoMenuKeyValueList.size==0) {
            val curISOValue = hi3559DevWorkingManager.cur_iso_value
            for (isoValue in iso_params) {
                val map = KeyValueObject()
                map.key = isoValue
                map.selected = (isoValue == curISOValue)

                // For example, iso_params ["AUTO","100","3200"] with a current value of "100"
                // gives three entries: AUTO with off/on images, 100 selected with its key shown,
                // and 3200 with only key and selected set, because no branch matches it.
                when (isoValue) {
                    "100" -> {
                        map.value =(resourceBuilder.param100!!)
                        map.useKeyShow =(true)
                    }
                    "200" -> {
                        map.value =(resourceBuilder.param200!!)
                        map.useKeyShow =(true)
                    }
                    "400" -> {
                        map.value =(resourceBuilder.param400!!)
                        map.useKeyShow =(true)
                    }
                    "800" -> {
                        map.value =(resourceBuilder.param800!!)
                        map.useKeyShow =(true)
                    }
                    "1600" -> {
                        map.value =(resourceBuilder.param1600!!)
                        map.useKeyShow =(true)
                    }
                    "AUTO" -> {
                        // AUTO is the only ISO entry with a separate "on" resource and useKeyShow
                        // false; the numeric values show their key text beside a single resource.
                        map.value =(resourceBuilder.paramAutoOff!!)
                        map.valueOn=(resourceBuilder.paramAutoOn!!)
                        map.useKeyShow =(false)
                    }
                }
                isoMenuKeyValueList.add(map)
            }
        }
        return isoMenuKeyValueList
    }

    /**
     * Throws RuntimeException when awb_params is empty. It returns white-balance entries with
     * useKeyShow false and selected set where the key equals cur_wb_value, and it drops
     * fluorescent and tungsten unless the current mode's type is 0.
     */
    fun getAwbMenuKeyValueList():List<KeyValueObject> {
        if (awb_params.isEmpty()){
            throw RuntimeException("awb_params cant empty")
        }


        // Rebuilt on every call rather than cached like ISO, EV and scene, because which entries
        // appear depends on the current work mode.
        awbMenuKeyValueList.clear()
        // The !! throws NullPointerException when no current work mode is set. Its type from
        // isVideoOrPhotoWorkMode decides the two filtered branches below.
        val curWorkMode = hi3559DevWorkingManager.cur_work_mode!!
        val modeType = hi3559DevWorkingManager.isVideoOrPhotoWorkMode(curWorkMode)
        val curAwbValue = hi3559DevWorkingManager.cur_wb_value
        for (key in awb_params) {
            val map = KeyValueObject()
            map.key = key
            map.selected = (key == curAwbValue)
            map.useKeyShow =( false)
            // Only matched keys are added, unlike the ISO, EV and scene builders. For example,
            // ["AUTO","Tungsten Lamp","Cloudy"] gives three entries when modeType is 0 and two,
            // AUTO and Cloudy, for any other type.
            when (key) {
                "AUTO" -> {
                    map.value =(resourceBuilder.paramAutoOff)
                    map.valueOn =(resourceBuilder.paramAutoOn)
                    awbMenuKeyValueList.add(map)
                }
                //仅在模式类型 0 下提供
                "Fluorescent Light" -> when (modeType) {
                    0 -> {
                        map.value =(resourceBuilder.paramFluorescentLightOffResId!!)
                        map.valueOn =(resourceBuilder.paramFluorescentLightOnResId!!)
                        awbMenuKeyValueList.add(map)
                    }
                    else -> {
                    }
                }
                "Tungsten Lamp" -> when (modeType) {
                    0 -> {
                        map.value =(resourceBuilder.paramTungstenLampOffResId!!)
                        map.valueOn =(resourceBuilder.paramTungstenLampOnResId!!)
                        awbMenuKeyValueList.add(map)
                    }
                    else -> {
                    }
                }
                "Daylight" -> {
                    map.value =(resourceBuilder.paramDayNightResId!!)
                    map.valueOn =(resourceBuilder.paramDayNightOnResId!!)
                    awbMenuKeyValueList.add(map)
                }
                "Cloudy" -> {
                    map.value =(resourceBuilder.paramCloudyOffResId!!)
                    map.valueOn =(resourceBuilder.paramCloudyOnResId!!)
                    awbMenuKeyValueList.add(map)
                }
            }
        }
        return awbMenuKeyValueList
    }

    /**
     * Replaces the contents of ec_params in place. ecMenuKeyValueList is not reset here, so
     * getEvMenuKeyValueList keeps returning what it built earlier until cleanTempData runs.
     */
    fun setECParamList(tempitemArray: List<String>) {
        ec_params.clear()
        ec_params.addAll(tempitemArray)
    }

    /**
     * Throws RuntimeException when ec_params is empty. Otherwise it returns one entry per
     * exposure-compensation step, in device order, with selected set where the key equals
     * cur_ev_value.
     */
    fun getEvMenuKeyValueList():List<KeyValueObject> {

        if (ec_params.isEmpty()){
            throw RuntimeException("ec_params cant empty")
        }

        // Cached like the ISO list: built on the first call with an empty cache, and then returned
        // unchanged, including its selected flags, until cleanTempData.
        if (ecMenuKeyValueList.size == 0) {
            val curAwbValue = hi3559DevWorkingManager.cur_ev_value
            for (key in ec_params) {
                val map = KeyValueObject()
                map.key = key
                map.selected = (key == curAwbValue)
                // Keys must match exactly, sign included. "+1" matches but "1" falls through, and
                // that entry is still added with only key and selected set.
                when (key) {
                    "+1" -> {
                        map.value =(resourceBuilder.postiveOne!!)
                        map.useKeyShow =(true)
                    }
                    "+2" -> {
                        map.value =(resourceBuilder.postiveTwo!!)
                        map.useKeyShow =(true)
                    }
                    "-1" -> {
                        map.value =(resourceBuilder.negativeOne!!)
                        map.useKeyShow =(true)
                    }
                    "-2" -> {
                        map.value =(resourceBuilder.negativeTwo!!)
                        map.useKeyShow =(true)
                    }
                    "+0.5" -> {
                        map.value =(resourceBuilder.postiveZeroFive!!)
                        map.valueOn =(resourceBuilder.postiveZeroFive!!)
                        map.useKeyShow =(true)
                    }
                    "+1.5" -> {
                        map.value =(resourceBuilder.postive_one_dot_five!!)
                        map.useKeyShow =(true)
                    }
                    "-0.5" -> {
                        map.value =(resourceBuilder.negativeZeroFive!!)
                        map.useKeyShow =(true)
                    }
                    "-1.5" -> {
                        map.value =(resourceBuilder.negative_one_dot_five!!)
                        map.useKeyShow =(true)
                    }
                    "AUTO" -> {
                        // AUTO is the only EV entry with distinct off/on resources and no key
                        // text.
                        map.value =(resourceBuilder.paramAutoOff)
                        map.valueOn =(resourceBuilder.paramAutoOn)
                        map.useKeyShow =(false)
                    }
                }
                ecMenuKeyValueList.add(map)
            }
        }
        return ecMenuKeyValueList
    }
    /**
     * Throws RuntimeException when scene_params is empty. It builds the scene list once, with
     * selected set where the key equals cur_scene_value, and returns the cache on later calls.
     */
    fun getSceneMenuKeyValueList():List<KeyValueObject> {
        if (scene_params.isEmpty()){
            throw RuntimeException("scene_params cant empty")
        }

        if (sceneMenuKeyValueList.size == 0) {
            val curSceneValue = hi3559DevWorkingManager.cur_scene_value
            for (key in scene_params) {
                val map = KeyValueObject()
                map.key = key
                map.selected = (key == curSceneValue)
                // Matching is case-sensitive and the scene menu uses "Auto", while ISO, AWB and EV
                // use "AUTO". Every matched scene entry sets off/on resources and hides the key,
                // and unmatched keys are still added.
                when (key) {
                    "Person" -> {
                        map.value =(resourceBuilder.paramPersonResId!!)
                        map.valueOn =(resourceBuilder.paramPersonOnResId!!)
                        map.useKeyShow =(false)
                    }
                    "Scenery" -> {
                        map.value =(resourceBuilder.paramSceneryResId!!)
                        map.valueOn =(resourceBuilder.paramSceneryOnResId!!)
                        map.useKeyShow =(false)
                    }
                    "night view" -> {
                        map.value =(resourceBuilder.paramFognightResId!!)
                        map.valueOn =(resourceBuilder.paramFognightOnResId!!)
                        map.useKeyShow =(false)
                    }
                    "Auto" -> {
                        map.value =(resourceBuilder.paramAutoOff!!)
                        map.valueOn =(resourceBuilder.paramAutoOn!!)
                        map.useKeyShow =(false)
                    }
                    "Underwater" -> {
                        map.value =(resourceBuilder.paramDivingResId!!)
                        map.valueOn =(resourceBuilder.paramDivingOnResId!!)
                        map.useKeyShow =(false)
                    }
                    "Defogging" -> {
                        map.value =(resourceBuilder.paramFogResId)
                        map.valueOn =(resourceBuilder.paramFogOnResId)
                        map.useKeyShow =(false)
                    }
                }
                sceneMenuKeyValueList.add(map)
            }
        }
        return sceneMenuKeyValueList
    }


    /**
     * For one work mode, refills each listed menu's value list from the values persisted for that
     * mode and menu. The lists are shared by all modes, so the last mode updated decides their
     * contents, and the cached ISO, EV and scene key-value lists are not cleared here.
     */
    fun updateWorkModeSupportMenu(workMode:String,supportMenus: List<String>) {
        // With no menus, nothing changes and every list keeps its previous contents.
        if (supportMenus.size==0){
            return
        }

        // Work modes other than the seven named here, and menu names a branch does not list, are
        // ignored. A menu with nothing persisted leaves its list empty, which makes the matching
        // getter throw.
        when(workMode){
            "TimerPhoto"->{
                for (menu in supportMenus) {
                    when (menu) {
                        "ISO" -> {
                            iso_params.clear()
                            // The lookup key is "<device flag>_TimerPhoto_ISOsupportParams" for
                            // this branch; see getWorkmodeMenuSupportParams.
                            iso_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "AWB" -> {
                            awb_params.clear()
                            awb_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Scene" -> {
                            scene_params.clear()
                            scene_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Self-Timer" -> {
                            selfTimer_params.clear()
                            selfTimer_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))

                            Log.i(TAG,"updateWorkModeSupportMenu selfTimer_params : "+selfTimer_params)

                        }
                        "Exposure Compensation" -> {
                            ec_params.clear()
                            ec_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))

                            Log.i(TAG,"updateWorkModeSupportMenu ec_params : "+ec_params)
                        }
                        "Data Stamp" -> {
                            Date_Stamp_params.clear()
                            Date_Stamp_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Resolution" -> {
                            // Photo modes (TimerPhoto, NormalPhoto, Burst) send "Resolution" to
                            // photoResolution_params.
                            photoResolution_params.clear()
                            photoResolution_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))

                            Log.i(TAG,"updateWorkModeSupportMenu photoResolution_params : "+photoResolution_params)
                        }
                        else->{

                        }
                    }
                }
            }
            "NormalPhoto"->{
                for (menu in supportMenus) {
                    when (menu) {
                        "ISO" -> {
                            iso_params.clear()
                            iso_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                            Log.i(TAG,"updateWorkModeSupportMenu iso_params : "+iso_params)
                        }
                        "AWB" -> {
                            awb_params.clear()
                            awb_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                            Log.i(TAG,"updateWorkModeSupportMenu awb_params : "+awb_params)
                        }
                        "Scene" -> {
                            scene_params.clear()
                            scene_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                            Log.i(TAG,"updateWorkModeSupportMenu scene_params : "+scene_params)
                        }
                        "Exposure Compensation" -> {
                            ec_params.clear()
                            ec_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                            Log.i(TAG,"updateWorkModeSupportMenu ec_params : "+ec_params)
                        }
                        "Data Stamp" -> {
                            Date_Stamp_params.clear()
                            Date_Stamp_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                            Log.i(TAG,"updateWorkModeSupportMenu Date_Stamp_params : "+Date_Stamp_params)
                        }
                        "Resolution" -> {
                            photoResolution_params.clear()
                            photoResolution_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                            Log.i(TAG,"updateWorkModeSupportMenu photoResolution_params : "+photoResolution_params)
                        }
                        "Lens Angle" -> {
                            Lens_Angle_params.clear()
                            Lens_Angle_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                            Log.i(TAG,"updateWorkModeSupportMenu Lens_Angle_params : "+Lens_Angle_params)
                        }
                        else->{

                        }
                    }
                }
            }
            "NormalVideo"->{
                for (menu in supportMenus) {
                    when (menu) {
                        "ISO" -> {
                            iso_params.clear()
                            iso_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "AWB" -> {
                            awb_params.clear()
                            awb_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Scene" -> {
                            scene_params.clear()
                            scene_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Exposure Compensation" -> {
                            ec_params.clear()
                            ec_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Data Stamp" -> {
                            Date_Stamp_params.clear()
                            Date_Stamp_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Resolution" -> {
                            // Video modes (NormalVideo, CarMode, VideoLapse) send "Resolution" to
                            // videoResolution_params instead.
                            videoResolution_params.clear()
                            videoResolution_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Lens Angle" -> {
                            Lens_Angle_params.clear()
                            Lens_Angle_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Encode Mode" -> {
                            Encode_Mode_params.clear()
                            Encode_Mode_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Record Mute" -> {
                            recordMute_Mode_params.clear()
                            recordMute_Mode_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        else->{

                        }
                    }
                }
            }
            "CarMode"->{
                for (menu in supportMenus) {
                    when (menu) {
                        "ISO" -> {
                            iso_params.clear()
                            iso_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "AWB" -> {
                            awb_params.clear()
                            awb_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Scene" -> {
                            scene_params.clear()
                            scene_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Exposure Compensation" -> {
                            ec_params.clear()
                            ec_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Data Stamp" -> {
                            Date_Stamp_params.clear()
                            Date_Stamp_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Resolution" -> {
                            videoResolution_params.clear()
                            videoResolution_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Lens Angle" -> {
                            Lens_Angle_params.clear()
                            Lens_Angle_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Looping Time" -> {
                            loopingTime_params.clear()
                            loopingTime_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Encode Mode" -> {
                            Encode_Mode_params.clear()
                            Encode_Mode_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Record Mute" -> {
                            recordMute_Mode_params.clear()
                            recordMute_Mode_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        else->{

                        }
                    }
                }
            }
            "Burst"->{
                for (menu in supportMenus) {
                    when (menu) {
                        "ISO" -> {
                            iso_params.clear()
                            iso_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "AWB" -> {
                            awb_params.clear()
                            awb_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Scene" -> {
                            scene_params.clear()
                            scene_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Burst Number" -> {
                            burstNumber_params.clear()
                            burstNumber_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Exposure Compensation" -> {
                            ec_params.clear()
                            ec_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Data Stamp" -> {
                            Date_Stamp_params.clear()
                            Date_Stamp_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Resolution" -> {
                            photoResolution_params.clear()
                            photoResolution_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        else->{

                        }
                    }
                }
            }
            "VideoLapse"->{
                for (menu in supportMenus) {
                    when (menu) {
                        "ISO" -> {
                            iso_params.clear()
                            iso_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "AWB" -> {
                            awb_params.clear()
                            awb_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Scene" -> {
                            scene_params.clear()
                            scene_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Exposure Compensation" -> {
                            ec_params.clear()
                            ec_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Data Stamp" -> {
                            Date_Stamp_params.clear()
                            Date_Stamp_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Resolution" -> {
                            videoResolution_params.clear()
                            videoResolution_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Lens Angle" -> {
                            Lens_Angle_params.clear()
                            Lens_Angle_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "TimeLapse" -> {
                            videoLapse_timeLapse_params.clear()
                            videoLapse_timeLapse_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Encode Mode" -> {
                            Encode_Mode_params.clear()
                            Encode_Mode_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        else->{

                        }
                    }
                }
            }
            "SlowRec"->{
                // SlowRec has no ISO branch, so iso_params keeps whatever an earlier mode loaded.
                // Its "Resolution" goes to slowRecResolution_params.
                for (menu in supportMenus) {
                    when (menu) {
                        "AWB" -> {
                            awb_params.clear()
                            awb_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))

                        }
                        "Scene" -> {
                            scene_params.clear()
                            scene_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Exposure Compensation" -> {
                            ec_params.clear()
                            ec_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                            // Logs only the size of the list, under the literal tag "ec_params"
                            // rather than TAG.
                            Log.d("ec_params","ec_params : " +  ec_params.size)
                        }
                        "Data Stamp" -> {
                            Date_Stamp_params.clear()
                            Date_Stamp_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Resolution" -> {
                            slowRecResolution_params.clear()
                            slowRecResolution_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Lens Angle" -> {
                            Lens_Angle_params.clear()
                            Lens_Angle_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        "Encode Mode" -> {
                            Encode_Mode_params.clear()
                            Encode_Mode_params.addAll(getWorkmodeMenuSupportParams(workMode,menu))
                        }
                        else->{

                        }
                    }
                }
            }
        }

    }

    /**
     * Maps each entry of Lens_Angle_params to its localized string from the app resources, keeping
     * order.
     */
    fun getLensAngleParamAliasList():List<String>{
        val lensAngleParamAliasList: MutableList<String> = ArrayList()
        for (param in Lens_Angle_params) {
            var paramAlias = ""
            when (param) {
                "Medium" -> paramAlias = context.getString(R.string.param_LensAngle_Medium)
                "Narrow" -> paramAlias = context.getString(R.string.param_LensAngle_Narrow)
                "Wide" -> paramAlias = context.getString(R.string.param_LensAngle_Wide)
            }
            // Every input adds exactly one output, even when no branch matched, so the result has
            // the same length and positions as Lens_Angle_params. For example, ["Wide","Ultra"]
            // gives the Wide string, then the unchanged initial alias.
            lensAngleParamAliasList.add(paramAlias)
        }

        return lensAngleParamAliasList
    }

    /**
     * Declared after the methods but still initialized during construction, in declaration order,
     * so the key-value builders find it set when called on the instance.
     */
    val resourceBuilder: ThemeBuilder = ThemeBuilder.instance

    /**
     * Returns the menu names stored for a work mode on the live device, or null when nothing is
     * stored.
     */
    fun getWorkModeSupportMenuFromCache(workmode: String):List<String>? {
        var workmodeMenuArray :List<String>?= null
        // For example, a device flag "A1" and work mode "NormalPhoto" give the key
        // "A1_NormalPhoto_menu", so each device keeps separate entries.
        val key: String ="${devConnectManager.getAliveDevUniqueFlag()}_${workmode}_menu"
        val menuJson =SharedPreferencesHelper.getValuewithField(context,key,null)
        // An empty or absent value skips parsing and returns null. A value the helper cannot parse
        // only logs and still returns null.
        if (!TextUtils.isEmpty(menuJson)){
            workmodeMenuArray = GsonHelper.parserJsonToArrayBeans(menuJson,String::class.java)
            if (workmodeMenuArray!=null) {
                Log.i(TAG,"${key}${workmodeMenuArray.toString()}")
            }else{
                Log.i(TAG,key+" menu not saved ! ")
            }
        }
        return workmodeMenuArray
    }

    //persits the support params and save in SharePrenference
    fun saveWorkmodeMenuSupportParams(workMode: String, menu: String, surportParams: List<String>) {
        // Builds the key with no separator between menu and suffix. For example, "A1",
        // "NormalPhoto" and "ISO" give "A1_NormalPhoto_ISOsupportParams", and
        // getWorkmodeMenuSupportParams must build exactly the same string to read it back.
        val key:String = "${devConnectManager.getAliveDevUniqueFlag()}_${workMode}_${menu}supportParams"
        SharedPreferencesHelper.savefieldtoSharePre(context,key,GsonHelper.toJsonString(surportParams))
    }

    //get the support param depends on workmode and menu.
    fun getWorkmodeMenuSupportParams(workMode: String, menu: String): List<String> {
        // Same key shape as saveWorkmodeMenuSupportParams. A different device flag at read time
        // finds nothing and yields an empty list.
        val key:String ="${devConnectManager.getAliveDevUniqueFlag()}_${workMode}_${menu}supportParams"
        var workmodeMenuSurportParams :List<String> = ArrayList()
        val jsonParams =SharedPreferencesHelper.getValuewithField(context,key,null)

        // Callers always get a list: an empty one when nothing is stored or parsing returns null.
        // updateWorkModeSupportMenu relies on this when it calls addAll directly.
        if (!TextUtils.isEmpty(jsonParams)){
            workmodeMenuSurportParams = GsonHelper.parserJsonToArrayBeans(jsonParams,String::class.java)
            if (workmodeMenuSurportParams!=null) {
                Log.i(TAG,"${key} : ${workmodeMenuSurportParams}")
            }else{
                Log.i(TAG,key+"  not saved ! ")
                workmodeMenuSurportParams = ArrayList()
            }
        }
        return workmodeMenuSurportParams
    }

    //更新支持的工作模式列表。
    fun updateDevSupportWorkmode(workmodeList: List<WorkMode>) {
        // Stores the whole work-mode list as JSON under "<device flag>_allworkmode", replacing any
        // earlier value for that device.
        val key:String="${devConnectManager.getAliveDevUniqueFlag()}_allworkmode"
        SharedPreferencesHelper.savefieldtoSharePre(context,key,GsonHelper.toJsonString(workmodeList))
    }

    fun getDevSupportWorkmode():List<WorkMode>?{
        val key: String ="${devConnectManager.getAliveDevUniqueFlag()}_allworkmode"
        val workmodesJson = SharedPreferencesHelper.getValuewithField(context,key,null)
        // Returns null, not an empty list, when nothing is stored for the current device.
        if (TextUtils.isEmpty(workmodesJson)) return null
        return GsonHelper.parserJsonToArrayBeans(workmodesJson,WorkMode::class.java)
    }

    fun isLoadWorkModeMainMenuParams(workMode: String):Boolean {
        val key: String ="${devConnectManager.getAliveDevUniqueFlag()}_${workMode}_mainmenu_params"
        // Per-device, per-mode flag recording whether that mode's main-menu parameters were
        // loaded. It reads false until updateIsLoadWorkModeMainMenuParams stores true.
        return SharedPreferencesHelper.getBooleanValuewithField(context,key,false)
    }

    fun updateIsLoadWorkModeMainMenuParams(workMode: String, loadSuccess:Boolean) {
        val key: String ="${devConnectManager.getAliveDevUniqueFlag()}_${workMode}_mainmenu_params"
        // Writes under the same "<device flag>_<mode>_mainmenu_params" key that
        // isLoadWorkModeMainMenuParams reads.
        SharedPreferencesHelper.savefieldtoSharePre(context,key,loadSuccess)
    }



    /**
     * Empties every in-memory list, including the cached ISO, AWB, EV and scene key-value lists,
     * so the next getter call rebuilds from freshly loaded values. Persisted SharedPreferences
     * data is left untouched. Until the lists are reloaded, the ISO, AWB, EV and scene getters
     * throw.
     */
    fun cleanTempData() {
        workModeList.clear()

        iso_params.clear()

        awb_params.clear()

        ec_params.clear()

        scene_params.clear()

        isoMenuKeyValueList.clear()

        //将 awb 菜单解析为键值对列表
        awbMenuKeyValueList.clear()

        //将 ec 菜单解析为键值对列表
        ecMenuKeyValueList.clear()

        //将 scene 菜单解析为键值对列表
        sceneMenuKeyValueList.clear()

        videoLapse_timeLapse_params.clear()

        burstNumber_params.clear()

        selfTimer_params.clear()

        slowRecResolution_params.clear()

        Lens_Angle_params.clear()

        Light_Frequency_params.clear()

        rotate_params.clear()

        Date_Stamp_params.clear()

        Encode_Mode_params.clear()

        recordMute_Mode_params.clear()

        loopingTime_params.clear()

        videoResolution_params.clear()

        photoResolution_params.clear()

        burtsResolution_params.clear()

        // Finishes the reset by calling off() on the optics cache manager's shared instance.
        OpticsCacheDataManager.instance.off()
    }

}
