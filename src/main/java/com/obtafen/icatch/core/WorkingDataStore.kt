/*
 * Holds the camera's current settings and their option lists in one shared object, and keeps them
 * in step with a list of PreferenceItem entries. Each cur_* setter stores its string and copies it
 * into the item with a fixed itemFunction code. For ISO, EV, AWB and scene it also copies the
 * value into the OpticalMemuItem with a fixed type. The timer, burst, slow-motion and fast-motion
 * setters also pick the photo or record sub-mode on CameraALiveDataManager, and they reset the
 * opposite setting to its valueId-0 entry by calling each other's setter. Assigning
 * preferenceItemList refills it, posts it to preferenceItemListLiveData on the main thread and
 * works out the sub-modes again from the stored values, but it never copies those values into the
 * new items.
 */
package com.obtafen.icatch.core

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.define.SupportAWB
import com.obtafen.chipCorefactory.define.SupportEV
import com.obtafen.chipCorefactory.define.SupportISO
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportSceneEffect
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.PreferenceItem.Param
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.icatch.compoment.ICatchSetting

/**
 * As a Kotlin object this is a single instance, so every caller reads and writes the same fields,
 * lists and main-looper Handler.
 */
object WorkingDataStore {
    private val TAG = "WorkingDataStore"
    /**
     * Handler
     */
    val handler = Handler(Looper.getMainLooper())
    /*
    * 支持 工作模式列表 videomode / cameramode
    * */
    var supportWorkModeList = mutableListOf<WorkMode>()
    /*
    *当前分辨率*/
    var cur_normal_videoResolution: String = ""
        set(value) {
            // The backing field is written first, so the getter returns the new value even when no
            // matching item exists and the mirror step does nothing.
            field = value
            Log.i(TAG, "cur_normal_videoResolution 视频分辨率发生了改变，update 值 == : $value")
            // firstOrNull changes only the first item with this code; any later item with the same
            // code keeps its old value, and this holds for every setter below.
            preferenceItemList.firstOrNull { it.itemFunction == 50 }?.value = value
        }
    /*支持的videoResolutions 列表*/
    var supportCommonVideoResolutionList: MutableList<Param> = mutableListOf()


    /*当前照片质量*/

    var cur_normal_imageSize: String = ""
        set(value) {
            field = value
            Log.i(TAG, "cur_normal_imageSize 图标质量发生了改变，update 值 == : $value")
            // Only value is copied here; the item's valueId and valueAlias stay as they were,
            // unlike in the timer, burst and motion setters.
            preferenceItemList.firstOrNull { it.itemFunction == 1 }?.value = value
        }
    /* 支持的照片质量列表*/

    var supportCommonPhotoImageSizeList: MutableList<Param> = mutableListOf()

    /*iso*/

    /**
     * 光学菜单变量
     */
    @SupportISO
    var cur_iso: String = ""
        set(value) {
            // ISO goes to the optical entry of type 1 and to item 33; if either is missing, the ?.
            // call skips that write.
            field = value
            opticalMenuData.find { it.type == 1 }?.value = value
            preferenceItemList.firstOrNull { it.itemFunction == 33 }?.value = value
        }
    /*ev*/
    @SupportEV
    var cur_ev: String = ""
        set(value) {
            field = value
            // An empty string is stored only in the field: the optical entry and item 31 keep
            // their previous value and alias, and that is what clean() leaves behind for EV.
            if (value.isEmpty()) {
                return
            } else {
                opticalMenuData.find { it.type == 2 }?.value = value
                preferenceItemList.firstOrNull { it.itemFunction == 31 }?.value = value
                // The alias is looked up in ICatchSetting.supportEVList, not in this object's
                // supportEVList. If no entry there has the same value, item 31 gets the new value
                // but keeps its old valueAlias.
                val evParam = ICatchSetting.supportEVList.firstOrNull { it.value == value }
                if (evParam != null) {
                    (preferenceItemList.firstOrNull { it.itemFunction == 31 } ?: return).valueAlias = evParam.valueAlias
                }
            }
        }

    /*支持的ev列表*/
    var supportEVList: MutableList<Param> = mutableListOf()
    /*awb*/
    @SupportAWB
    var cur_awb: String = ""
        set(value) {
            field = value
            // AWB uses optical type 4 and item 30; scene below uses type 5 and item 32, with the
            // same skip-if-missing behaviour.
            opticalMenuData.find { it.type == 4 }?.value = value
            preferenceItemList.firstOrNull { it.itemFunction == 30 }?.value = value
        }

    /*支持的awb列表*/
    var supportAWBList: MutableList<Param> = mutableListOf()
    /*场景*/
    @SupportSceneEffect
    var cur_scene: String = ""
        set(value) {
            field = value
            opticalMenuData.find { it.type == 5 }?.value = value
            preferenceItemList.firstOrNull { it.itemFunction == 32 }?.value = value
        }

    /**
     * 其他通用变量
     *
     */

    /*当前日期戳设置*/
    var cur_date_stamp: String = ""
        set(value) {
            field = value
            // Only value is copied into item 101; no sub-mode depends on the date stamp.
            preferenceItemList.firstOrNull { it.itemFunction == 101 }?.value = value
        }
    /*日期戳可选列表*/
    var supportDateStampList: MutableList<Param> = mutableListOf()

    //    拍照变量
    /**
     * Photo mode variable
     */

    /*当前定时拍照值*/
    var cur_capture_timer: String = ""
        set(value) {
            // If item 3 is missing, the return stops the setter with only the field changed. If
            // the value matches none of its params, item 3 gets the new value but keeps the
            // previous valueId and valueAlias, and the sub-mode is not touched.
            field = value
            Log.i(TAG, "cur_capture_timer 当前定时拍照值发生了改变，update 值 == : $value")
            (preferenceItemList.firstOrNull { it.itemFunction == 3 } ?: return).let {
                it.value = value
                //更新凌阳方案的id，找不到对应参数就返回
                val curParam = it.params.firstOrNull { param ->
                    param.value == value
                } ?: return
                // This valueId picks the branch below: a non-zero id means a timer is set, and 0
                // means the timer is off.
                it.valueId = curParam.valueId
                it.valueAlias = curParam.valueAlias
                //拍照主模式要比工作模式更低一层。如果壳子是普通的拍照模式，这个时候更新定时拍照的值，属于一个普通模式的逻辑
                if (curParam.valueId != 0) {
                    // Example: a timer param with valueId 2 selects timer mode and resets item 2
                    // to its id-0 param. The cur_burst_number setter then takes its id-0 branch,
                    // finds the non-zero timer id in item 3 and sets timer again, so the recursion
                    // stops after one step.
                    CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_timer
                    Log.i(TAG, "当前凌阳方案Photo子模式为定时拍照,Timer == ：${curParam.valueAlias}")
                    (preferenceItemList.firstOrNull { it.itemFunction == 2 } ?: return).let { burstNum ->
                        //!只能有一个生效所以要更新值为d.的
                        val defaultBurstNum = burstNum.params.firstOrNull { defaultBurstNumValue -> defaultBurstNumValue.valueId == 0 }
                        // Without a valueId-0 entry in item 2, burst is not reset and the sub-mode
                        // stays timer.
                        if (defaultBurstNum != null) {
                            burstNum.value = defaultBurstNum.value
                            burstNum.valueAlias = defaultBurstNum.valueAlias
                            burstNum.valueId = defaultBurstNum.valueId
                            // The item fields were filled just above. The setter call still stores
                            // cur_burst_number's backing field and runs its sub-mode logic, which
                            // ends the chain as the comment above describes.
                            cur_burst_number = burstNum.value
                        }
                    }
                } else {
                    //如果定时拍照里面的值是d. 那么拍照子模式就应该是正常拍照模式

                    //如果当前的连拍也是空的，那么就启动正常的标准拍照模式
                    if (cur_burst_number.isEmpty()) {
                        // Timer off and no burst value stored gives the standard photo sub-mode.
                        CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_standard
                        return
                    }
                    //否则的话，在连拍参数里找出当前值，决定当前生效的模式
                    (preferenceItemList.firstOrNull { findCurBurstNumberKey -> findCurBurstNumberKey.itemFunction == 2 }
                            ?: return).let { curBurstNumber ->
                        val findCurValueInParams = curBurstNumber.params?.firstOrNull { selectedCurValue -> selectedCurValue.value == cur_burst_number }
                        // A non-zero burst id keeps burst; the id-0 entry (burst off) gives
                        // standard. Nothing is set if cur_burst_number matches no param.
                        if (findCurValueInParams != null) {
                            if (findCurValueInParams.valueId != 0) {
                                CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_burst
                            } else {
                                CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_standard
                            }
                        }
                    }
                }
            }
        }
    /*支持的定时拍照列表*/
    var supportCaptureTimerList: MutableList<Param> = mutableListOf()
    //  ！important 光学菜单列表 ，根据keys去获取里面的iso，ev等等！！！！！！
    var opticalMenuData = mutableListOf<OpticalMemuItem>()


    /* 延迟拍 */
    var cur_timeLapse_duration: String = ""
        set(value) {
            field = value
            // Time-lapse duration and interval (items 52 and 51) only copy value; they never
            // change a sub-mode.
            preferenceItemList.firstOrNull { it.itemFunction == 52 }?.value = value
        }
    /* 支持的延迟拍Durations 列表*/
    var supportTimeLapseDurationList = mutableListOf<Param>()

    /* 当前延迟拍间隔*/
    var cur_timeLapse_interval: String = ""
        set(value) {
            field = value
            preferenceItemList.firstOrNull { it.itemFunction == 51 }?.value = value
        }
    /* 支持的延迟拍间隔列表*/
    var supportTimeLapseIntervalList = mutableListOf<Param>()
    //    录像变量
    /**
     * 录像变量
     *
     */
    var fastMotionParams = mutableListOf<Param>()
    /*当前慢动作值*/
    var cur_slow_motion: String = ""
        set(value) {
            // Follows the same pattern as the timer/burst pair, with item 503 for slow motion and
            // item 55 as its partner. Example: a slow param with valueId 3 sets slow_motion and
            // resets item 55 to its id-0 param. cur_fastMotion's setter then takes its id-0
            // branch, finds cur_slow_motion in item 503 with id 3 and sets slow_motion again, so
            // the calls stop there.
            field = value
            Log.i(TAG, "cur_slow_motion 当前值发生了改变，update 值 == : $value")
            // With no items loaded only the field changes; no item is written and the record
            // sub-mode is kept.
            if (preferenceItemList.isEmpty()) return
            preferenceItemList.find { it.itemFunction == 503 }?.let {
                it.value = value
                it.params.firstOrNull { slowMotionValueParam ->
                    slowMotionValueParam.value == value
                }?.let { slowMotionValueParam ->
                    it.valueId = slowMotionValueParam.valueId
                    it.valueAlias = slowMotionValueParam.valueAlias
                }
                // This repeats the search above. If nothing matches, the setter ends here: item
                // 503 holds the new value with the old valueId and alias, and the record sub-mode
                // is unchanged.
                val curParam = it.params.firstOrNull { slowMotionValueParam ->
                    slowMotionValueParam.value == value
                } ?: return
                //valueId 不为0，则说明是慢动作模式
                if (curParam.valueId != 0) {
                    CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_slow_motion
                    Log.i(TAG, "当前凌阳方案Record子模式为slow motion模式slowMotion 为 ：${curParam.valueAlias}")
                    (preferenceItemList.firstOrNull { it.itemFunction == 55 } ?: return).let { fastMotion ->
                        //!只能有一个生效所以要更新值为d.的
                        val defaultFastMotionParam = fastMotion.params.firstOrNull { defaultBurstNumValue -> defaultBurstNumValue.valueId == 0 }
                        // If item 55 has no valueId-0 entry, fast motion is not reset and both
                        // items may keep non-zero ids.
                        if (defaultFastMotionParam != null) {
                            fastMotion.value = defaultFastMotionParam.value
                            fastMotion.valueAlias = defaultFastMotionParam.valueAlias
                            fastMotion.valueId = defaultFastMotionParam.valueId
                            cur_fastMotion = fastMotion.value
                        }
                    }
                } else {
                    //如果慢动作里面的值是d. 那么录像子模式就应该是正常录像模式
                    //如果当前的快动作是空的，就启动正常的标准录像模式
                    if (cur_fastMotion.isEmpty()) {
                        // Slow motion off and no fast-motion value stored gives standard
                        // recording.
                        CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_standard
                        return
                    }

                    //否则在快动作参数里查找当前快动作值，决定当前生效的模式
                    (preferenceItemList.firstOrNull { findCurFastMotionKey -> findCurFastMotionKey.itemFunction == 55 } ?: let {
                        // "cannot find the item"
                        CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_standard
                        return
                    }).let { curBurstNumber ->
                        val findCurValueInParams = curBurstNumber.params.firstOrNull { selectedCurValue -> selectedCurValue.value == cur_fastMotion }
                        // If cur_fastMotion matches no param in item 55, the record sub-mode keeps
                        // whatever it was before.
                        if (findCurValueInParams != null) {
                            // Any non-zero id counts as fast motion here; valueId 0 gives
                            // standard.
                            CameraALiveDataManager.cur_record_submode =
                                if (findCurValueInParams.valueId != 0) SupportRecordSubWorkMode.record_subworkmode_fast_motion
                                else SupportRecordSubWorkMode.record_subworkmode_standard
                        }
                    }
                }
            }
        }
    /*当前fastMotion快动作模式*/
    var cur_fastMotion: String = ""
        set(value) {
            // Mirror of cur_slow_motion: item 55 is its own item and item 503 is the partner it
            // resets.
            field = value
            Log.i(TAG, "cur_fastMotion 当前fastMotion值发生了改变，update 值 == : $value")
            if (preferenceItemList.isEmpty()) return
            preferenceItemList.find { it.itemFunction == 55 }?.let {
                it.value = value
                val curParam = it.params.firstOrNull { slowMotionValueParam ->
                    slowMotionValueParam.value == value
                }
                // Without a match, value changes but valueId and valueAlias keep the previous
                // param's, and the return just below leaves the record sub-mode as it was.
                if (curParam != null) {
                    it.valueId = curParam.valueId
                    it.valueAlias = curParam.valueAlias
                }
                //找不到对应参数就返回
                val curParam1 = it.params.firstOrNull { param ->
                    param.value == value
                } ?: return
                // A non-zero id turns on fast motion and resets item 503 to its id-0 entry through
                // cur_slow_motion's setter. That setter's id-0 branch finds cur_fastMotion in item
                // 55 with a non-zero id and sets fast motion again.
                if (curParam1.valueId != 0) {
                    CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_fast_motion
                    Log.i(TAG, "当前凌阳方案Record子模式为Fast motion模式,Fast Motion 为 ：${curParam1.valueAlias}")
                    (preferenceItemList.firstOrNull { it.itemFunction == 503 } ?: return).let { slowMotion ->
                        //!只能有一个生效所以要更新值为d.的
                        val defaultSlowMotionParam = slowMotion.params.firstOrNull { defaultBurstNumValue -> defaultBurstNumValue.valueId == 0 }
                        if (defaultSlowMotionParam != null) {
                            slowMotion.value = defaultSlowMotionParam.value
                            slowMotion.valueAlias = defaultSlowMotionParam.valueAlias
                            slowMotion.valueId = defaultSlowMotionParam.valueId
                            cur_slow_motion = slowMotion.value
                        }
                    }
                } else {
                    //如果快动作里面的值是d. 那么录像子模式就应该是正常录像模式
                    if (curParam1.valueId == 0) {
                        //如果当前的慢动作是空的，就启动正常的标准录像模式
                        if (cur_slow_motion.isEmpty()) {
                            // Fast motion off and no slow-motion value stored gives standard
                            // recording.
                            CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_standard
                            return
                        }

                        //否则在慢动作参数里查找当前慢动作值，决定当前生效的模式
                        (preferenceItemList.firstOrNull { findCurFastMotionKey -> findCurFastMotionKey.itemFunction == 503 }?.let { curBurstNumber ->
                            val findCurValueInParams = curBurstNumber.params.firstOrNull { selectedCurValue -> selectedCurValue.value == cur_slow_motion }
                            if (findCurValueInParams != null) {
                                // Any non-zero id counts as slow motion here; valueId 0 gives
                                // standard. A missing item 503 also gives standard.
                                CameraALiveDataManager.cur_record_submode =
                                    if (findCurValueInParams.valueId != 0) SupportRecordSubWorkMode.record_subworkmode_slow_motion
                                    else SupportRecordSubWorkMode.record_subworkmode_standard
                            }
                        } ?: let {
                            CameraALiveDataManager.cur_record_submode =  SupportRecordSubWorkMode.record_subworkmode_standard
                            return
                        })
                    }
                }
            }
        }

    /*连拍*/   //    当前连拍模式
    var cur_burst_number: String = ""
        set(value) {
            field = value
            Log.i(TAG, "cur_burst_number 当前连拍Burst值发生了改变，update 值 == : $value")
            // With no items loaded only the field changes and the photo sub-mode is kept.
            if (preferenceItemList.isEmpty()) return

            preferenceItemList.find { it.itemFunction == 2 }?.let {
                it.value = value
                it.params.firstOrNull { burstValueParam ->
                    burstValueParam.value == value
                }?.let {burstValueParam ->
                    it.valueId = burstValueParam.valueId
                    it.valueAlias = burstValueParam.valueAlias
                }
                //找不到对应参数就返回
                val curParam = it.params.firstOrNull { param ->
                    param.value == value
                } ?: return
                // A non-zero burst id sets burst and resets item 3 through cur_capture_timer's
                // setter. That setter's id-0 branch finds cur_burst_number in item 2 with a
                // non-zero id and sets burst again, which ends the chain.
                if (curParam.valueId != 0) {
                    CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_burst
                    Log.i(TAG, "当前凌阳方案Photo子模式为连拍模式,Burst Number为 ：${curParam.valueAlias}")
                    (preferenceItemList.firstOrNull { it.itemFunction == 3 } ?: return).let { capture ->
                        //!只能有一个生效所以要更新值为d.的
                        val defaultCaptureParam = capture.params.firstOrNull { defaultCaptureValue -> defaultCaptureValue.valueId == 0 }
                        if (defaultCaptureParam != null) {
                            capture.value = defaultCaptureParam.value
                            capture.valueAlias = defaultCaptureParam.valueAlias
                            capture.valueId = defaultCaptureParam.valueId
                            cur_capture_timer = capture.value
                        }
                    }
                } else {
                    //如果连拍里面的值是d. 那么拍照子模式就不是连拍模式

                    //如果当前定时拍照为空，则启动标准拍照模式
                    if (cur_capture_timer.isEmpty()) {
                        // An empty timer string gives the standard sub-mode; a non-empty one is
                        // decided below from that timer's own id.
                        CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_standard

                        return
                    }

                    //否则在定时拍照参数里查找当前值，决定当前生效的模式
                    (preferenceItemList.firstOrNull { findCurBurstNumberKey -> findCurBurstNumberKey.itemFunction == 3 }?.let { curBurstNumber ->
                        val findCurValueInParams = curBurstNumber.params.firstOrNull { selectedCurValue -> selectedCurValue.value == cur_capture_timer }
                        // If cur_capture_timer matches no param in item 3, the photo sub-mode is
                        // left as it was.
                        if (findCurValueInParams != null) {
                            CameraALiveDataManager.cur_photo_submode =
                                if (findCurValueInParams.valueId != 0) SupportPhotoSubWorkMode.photo_subworkmode_timer
                                else SupportPhotoSubWorkMode.photo_subworkmode_standard
                        }
                    } ?: let {
                        // A missing item 3 falls back to the standard photo sub-mode.
                        CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_standard
                        return
                    })
                }
            }
        }
    /*支持的连拍列表*/
    var supportBurstList: MutableList<Param> = mutableListOf()
    /**
     *闪烁的频率值
     */
    var cur_light_freq: String = ""
        set(value) {
            field = value
            // Only value is copied into item 100; light frequency has no sub-mode logic.
            preferenceItemList.firstOrNull {
                it.itemFunction == 100
            }?.let { it.value = value }
        }
    var supportLightFrequencyParams = mutableListOf<Param>()

    /* 功能列表
* */
    var preferenceItemList = mutableListOf<PreferenceItem>()
        set(value) {
            // The same list object is kept and refilled, so any code holding a reference to
            // preferenceItemList sees the new items. The LiveData, however, receives the value
            // list that was passed in.
            field.clear()
            field.addAll(value)
            Log.i(TAG, "preferenceItemList配置列表发生了变化: ${field.size}")
            // LiveData.setValue must run on the main thread, so posting lets this setter be called
            // from any thread. Observers get the list asynchronously; when the setter runs on the
            // main thread, that happens after it returns.
            handler.post {
                preferenceItemListLiveData.value = value
            }
            //判断拍照模式是否是连拍，亦或者是定时拍照
            if ((field.firstOrNull { it.itemFunction == 2 }?.params?.firstOrNull { it.value == cur_burst_number }?.valueId ?: 0) != 0) {
                // These checks only ever switch to a non-standard sub-mode. If a stored value
                // matches no param or a valueId-0 param, the sub-mode stays as it was. Example:
                // burst id 2 and timer id 5 are both non-zero, so burst is set and then
                // overwritten by timer.
                CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_burst
                Log.i(TAG, "当前凌阳方案Photo子模式为连拍模式,Burst Number为 ：$cur_burst_number")
            }
            if ((field.firstOrNull { it.itemFunction == 3 }?.params?.firstOrNull { it.value == cur_capture_timer }?.valueId ?: 0) != 0) {
                CameraALiveDataManager.cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_timer
                Log.i(TAG, "当前凌阳方案Photo子模式为定时拍照模式,Timer Number为 ：$cur_capture_timer")
            }
            //判断录像子模式是否是快动作模式
            if ((field.firstOrNull { it.itemFunction == 55 }?.params?.firstOrNull { it.value == cur_fastMotion }?.valueId ?: 0) != 0) {
                CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_fast_motion
                Log.i(TAG, "当前凌阳方案Record子模式为Fast motion模式,fast motion 为 ：$cur_fastMotion")
            }
            //判断录像子模式是否是慢动作模式
            if ((field.firstOrNull { it.itemFunction == 503 }?.params?.firstOrNull { it.value == cur_slow_motion }?.valueId ?: 0) != 0) {
                // This runs after the fast-motion check, so slow motion wins when both stored
                // values have non-zero ids.
                CameraALiveDataManager.cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_slow_motion
                Log.i(TAG, "当前凌阳方案Record子模式为Slow motion模式,slow motion 为 ：$cur_slow_motion")
            }
        }
    /**
     * This is a var because clean() replaces it; observers on the earlier instance get no further
     * posts from this object.
     */
    var preferenceItemListLiveData = MutableLiveData<List<PreferenceItem>>()

    //    产品名称 固件版本号
    /**
     * 产品名称
     */
    var productName = ""
    var firmwareVersion = ""
    /**
     * Resets every field and list to empty. The cur_* setters run while preferenceItemList still
     * holds its items, so the empty strings are written into those items, except EV, before the
     * list is emptied at the end. They may also change the sub-modes, depending on which params
     * match an empty value.
     */
    fun clean() {
        supportWorkModeList.clear()
        cur_scene = ""
        cur_iso = ""
        cur_ev = ""
        supportEVList.clear()
        cur_awb = ""
        supportAWBList.clear()
        opticalMenuData.clear()
        cur_date_stamp = ""
        supportDateStampList.clear()
        cur_capture_timer = ""
        supportCaptureTimerList.clear()
        supportTimeLapseDurationList.clear()
        supportTimeLapseIntervalList.clear()
        cur_timeLapse_duration = ""
        cur_timeLapse_interval = ""
        cur_burst_number = ""
        supportBurstList.clear()
        cur_light_freq = ""
        supportLightFrequencyParams.clear()
        cur_normal_videoResolution = ""
        supportCommonVideoResolutionList.clear()
        cur_normal_imageSize = ""
        supportCommonPhotoImageSizeList.clear()
        productName = ""
        firmwareVersion = ""
        cur_slow_motion = ""
        cur_fastMotion = ""
        fastMotionParams.clear()
        // Calling clear() on the list skips the property setter, so nothing is posted to the
        // LiveData and no sub-mode is worked out again.
        preferenceItemList.clear()
        // The new LiveData starts with no value, so a later preferenceItemList assignment is the
        // first thing it carries.
        preferenceItemListLiveData = MutableLiveData()
    }
}
