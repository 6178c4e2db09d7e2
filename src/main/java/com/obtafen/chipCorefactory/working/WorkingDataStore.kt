/*
 * Holds the camera's current settings, the value lists it supports and the settings menu in one
 * shared singleton. Most cur_ setters first store the value and then copy it into the matching
 * PreferenceItem in preferenceItemList, and the ISO, EV, AWB and scene setters also copy it into
 * opticalMenuData, so the menu items follow each change. When supportChip is SupportChip.ICatch,
 * the burst, timer, slow motion and fast motion setters also derive the photo or record sub-mode,
 * and they reset the rival setting to its valueId 0 entry. Main-thread work goes through handler,
 * and clean() resets the state.
 */
package com.obtafen.chipCorefactory.working

import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.obtafen.chipCorefactory.CameraLiveDataManager
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.DeviceSystemEventMonitorDispatcherCenter
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.define.OpticalShortMenuType
import com.obtafen.chipCorefactory.define.SupportAWB
import com.obtafen.chipCorefactory.define.SupportEV
import com.obtafen.chipCorefactory.define.SupportISO
import com.obtafen.chipCorefactory.define.SupportOpticalMenu
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode.Companion.photo_subworkmode_burst
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode.Companion.photo_subworkmode_standard
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode.Companion.photo_subworkmode_timer
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode.Companion.record_subworkmode_fast_motion
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode.Companion.record_subworkmode_slow_motion
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode.Companion.record_subworkmode_standard
import com.obtafen.chipCorefactory.define.SupportSceneEffect
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode.Companion.timeLapse_Standard
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.ItemFunction
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.WorkMode

object WorkingDataStore {
    private val TAG = WorkingDataStore::class.java.simpleName
    /**
     * Bound to the main looper. The LiveData update in the preferenceItemList setter and the
     * recording-status event are posted through it, because MutableLiveData.setValue must run on
     * the main thread even when a setter is called from another thread.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * -1 is the starting value, and clean() puts it back.
     */
    @SupportWorkMode
    var cur_mainWorkmode = -1
    var cur_mainWorkmodeValue = ""
    var cur_subWorkModeValue = ""
    var supportWorkModeList = mutableListOf<WorkMode>()

    /**
     * In this object the photo sub-mode is written only by clean() and, on ICatch, by the timer
     * setter, the burst setter and the preferenceItemList setter.
     */
    @SupportPhotoSubWorkMode
    var cur_photo_submode = photo_subworkmode_standard

    /**
     * In this object the record sub-mode is written only by clean() and, on ICatch, by the slow
     * motion setter, the fast motion setter and the preferenceItemList setter.
     */
    @SupportRecordSubWorkMode
    var cur_record_submode = record_subworkmode_standard

    @SupportTimeLapseSubWorkMode
    var cur_timeLapse_submode = timeLapse_Standard
    /**
     * Only the value of the first UI_ResolutionSet item is updated. Its valueId and valueAlias
     * stay as they were. If the item is absent, only the field changes.
     */
    var cur_normal_videoResolution = ""
        set(value) {
            field = value
            Log.i(TAG, "cur_normal_videoResolution 视频分辨率发生了改变，update 值 == : $value")
            val item = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_ResolutionSet }
            if (item != null) {
                item.value = value
            }
        }
    var supportCommonVideoResolutionList = mutableListOf<PreferenceItem.Param>()
    /**
     * Same pattern as the video resolution setter, applied to the first UI_ImageSizeSet item;
     * valueId and valueAlias are left untouched.
     */
    var cur_normal_imageSize = ""
        set(value) {
            field = value
            Log.i(TAG, "cur_normal_imageSize 图标质量发生了改变，update 值 == : $value")
            val item = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_ImageSizeSet }
            if (item != null) {
                item.value = value
            }
        }
    var supportCommonPhotoImageSizeList = mutableListOf<PreferenceItem.Param>()

    /**
     * Keeps three copies in step: this field, the first ISO entry of opticalMenuData and the first
     * UI_ISO menu item. Either entry may be missing, and it is then skipped without error.
     */
    @SupportISO
    var cur_iso = ""
        set(value) {
            field = value
            //同步当前光学参数的ISO值
            val opticalItem = opticalMenuData.firstOrNull { it.type == SupportOpticalMenu.optical_menu_iso }
            opticalItem?.value = value

            //菜单值更改一下
            val menuItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_ISO }
            menuItem?.value = value
        }

    /**
     * Same three-way sync as cur_iso, for the EV optical entry and the UI_EV menu item.
     */
    @SupportEV
    var cur_ev = ""
        set(value) {
            field = value
            //同步当前光学参数的是否ev值
            val opticalItem = opticalMenuData.firstOrNull { it.type == SupportOpticalMenu.optical_menu_ev }
            opticalItem?.value = value

            //菜单值更改一下
            val menuItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_EV }
            menuItem?.value = value
        }
    var supportEVList = mutableListOf<PreferenceItem.Param>()

    /**
     * Same three-way sync as cur_iso, for the AWB optical entry and the UI_WHITEBALANCE menu item.
     */
    @SupportAWB
    var cur_awb = ""
        set(value) {
            field = value
            //同步当前光学参数的AWB值
            val opticalItem = opticalMenuData.firstOrNull { it.type == SupportOpticalMenu.optical_menu_awb }
            opticalItem?.value = value
            //菜单值更改一下
            val menuItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_WHITEBALANCE }
            menuItem?.value = value
        }
    var supportAWBList = mutableListOf<PreferenceItem.Param>()

    /**
     * Same three-way sync as cur_iso, for the scene optical entry and the UI_Scene menu item.
     */
    @SupportSceneEffect
    var cur_scene = ""
        set(value) {
            field = value
            //同步当前光学参数的SCENE值
            val opticalItem = opticalMenuData.firstOrNull { it.type == SupportOpticalMenu.optical_menu_scene }
            opticalItem?.value = value

            //菜单值更改一下
            val menuItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_Scene }
            menuItem?.value = value
        }

    /**
     * Only the menu item is updated, because this setter touches no optical menu entry.
     */
    var cur_date_stamp = ""
        set(value) {
            field = value

            //菜单值更改一下
            val menuItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_DATE_STAMP }
            menuItem?.value = value
        }
    var supportDateStampList = mutableListOf<PreferenceItem.Param>()

    /**
     * Params are matched by value, and the first match wins. If the UI_Timer_PHOTO item is
     * missing, or no param has this value, the setter returns early. Only the field, and perhaps
     * the item's value, change in that case, and the photo sub-mode keeps whatever it was.
     */
    var cur_capture_timer = ""
        set(value) {
            field = value
            Log.i(TAG, "cur_capture_timer 当前定时拍照值发生了改变，update 值 == : $value")
            val targetItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_Timer_PHOTO }
            if (targetItem == null) return
            targetItem.value = value
            val targetParam = targetItem.params.firstOrNull { it.value == value }
            if (targetParam == null) return
            targetItem.valueId = targetParam.valueId
            targetItem.valueAlias = targetParam.valueAlias
            //凌阳方案下根据定时值确定Photo子模式,定时不为0就是定时拍照模式
            val supportCamera = ChipManager.getInstance().supportChip
            if (supportCamera == SupportChip.ICatch) {
                if (targetParam.valueId != 0) {
                    cur_photo_submode = photo_subworkmode_timer
                    Log.i(TAG, "当前凌阳方案Photo子模式为定时拍照,Timer == ：${targetParam.valueAlias}")
                    //一旦设置定时拍照，连拍就要被关闭  凌阳
                    val burstItem = preferenceItemList?.firstOrNull { it.itemFunction == ItemFunction.UI_BURST_PHOTO }
                            ?: return
                    // The first burst param with valueId 0 is used as the off entry. If no such
                    // param exists, the burst item and cur_burst_number are left as they are.
                    val targetParamBurst = burstItem!!.params.firstOrNull { it.valueId == 0 }
                    if (targetParamBurst != null) {
                        burstItem!!.value = targetParamBurst!!.value
                        burstItem!!.valueAlias = targetParamBurst!!.valueAlias
                        burstItem!!.valueId = targetParamBurst!!.valueId
                        // This runs the burst setter with a valueId 0 value. That setter reads the
                        // cur_capture_timer already stored above, sets the timer sub-mode again
                        // and does not touch the timer, so the nested calls stop after one level.
                        // For example, a timer param with valueId 2 gives timer mode and burst
                        // off, and timer mode is kept.
                        cur_burst_number = burstItem!!.value
                    }

                } else {
                    // An empty cur_burst_number means no burst value is stored, so standard is
                    // chosen without any lookup.
                    val cur_number = cur_burst_number
                    if (cur_number.isEmpty()) {
                        cur_photo_submode = photo_subworkmode_standard
                    } else {
                        //取消定时拍照
                        val targetItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_BURST_PHOTO }
                        // A missing burst item, or a stored burst value with no matching param,
                        // returns here and leaves the photo sub-mode unchanged.
                        if (targetItem == null) return
                        // The burst item's current value decides: a non-zero burst id keeps burst,
                        // its valueId 0 entry (burst off) gives standard.
                        val targetParam = targetItem.params.firstOrNull { it.value == cur_number }
                        if (targetParam == null) return
                        if (targetParam.valueId != 0) {
                            cur_photo_submode = photo_subworkmode_burst
                        } else {
                            cur_photo_submode = photo_subworkmode_standard
                        }
                    }
                }
            }
        }
    var supportCaptureTimerList = mutableListOf<PreferenceItem.Param>()

    @OpticalShortMenuType
    var opticalStyle = OpticalShortMenuType.optical_style_grid
    /**
     * Optical short-menu entries. The ISO, EV, AWB and scene setters write into the first entry of
     * each type.
     */
    var opticalMenuData = mutableListOf<OpticalMemuItem>()

    /**
     * Menu-only sync. A missing UI_TimeLapse_Duration item is skipped, and the interval setter
     * below works the same way.
     */
    var cur_timeLapse_duration = ""
        set(value) {
            field = value
            val targetItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_TimeLapse_Duration }
            targetItem?.value = value
        }
    var supportTimeLapseDurationList = mutableListOf<PreferenceItem.Param>()

    //时间间隔
    var cur_timeLapse_interval = ""
        set(value) {
            field = value
            val targetItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_TimeLapse_Interval }
            targetItem?.value = value
        }
    var supportTimeLapseIntervalList = mutableListOf<PreferenceItem.Param>()

    //fast motion
    var fastMotionParams = mutableListOf<PreferenceItem.Param>()

    /**
     * The value is always stored in the field. When the menu list is empty or has no
     * UI_SLOW_MOTION item, the setter returns before any sub-mode work. Otherwise the item's value
     * is written, but valueId and valueAlias change only when a param has the same value.
     */
    var cur_slow_motion = ""
        set(value) {
            field = value
            Log.i(TAG, "cur_slow_motion 当前值发生了改变，update 值 == : $value")

            if (preferenceItemList.isNullOrEmpty()) return
            val item = preferenceItemList?.firstOrNull { it.itemFunction == ItemFunction.UI_SLOW_MOTION }
                    ?: return
            item!!.value = value
            val targetParam = item.params.firstOrNull { it.value == value }
            if (targetParam != null) {
                item.valueId = targetParam.valueId
                item.valueAlias = targetParam.valueAlias
            }

            val supportCamera = ChipManager.getInstance().supportChip
            // On ICatch, a non-zero valueId selects slow motion and turns fast motion off. A
            // valueId of 0 falls back to fast motion or standard, depending on cur_fastMotion. A
            // value with no matching param returns here.
            if (supportCamera == SupportChip.ICatch) {
                //凌阳要做录像模式的判断
                val targetParam = item.params.firstOrNull { it.value == value }
                        ?: return
                if (targetParam.valueId != 0) { //slow motion
                    cur_record_submode = record_subworkmode_slow_motion
                    Log.i(TAG, "当前凌阳方案Record子模式为slow motion模式slowMotion 为 ：${targetParam.valueAlias}")
                    //取消fast motion

                    val fastMotionItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_FAST_MOTION }
                            ?: return
                    // Fast motion is turned off by copying its first valueId 0 param into the item
                    // and then assigning cur_fastMotion. If no such param exists, fast motion
                    // stays as it is.
                    val defaultParam = fastMotionItem.params.firstOrNull { it.valueId == 0 }
                    if (defaultParam != null) {
                        fastMotionItem.value = defaultParam.value
                        fastMotionItem.valueAlias = defaultParam.valueAlias
                        fastMotionItem.valueId = defaultParam.valueId
                        // This runs the fast motion setter with a valueId 0 value. For a non-empty
                        // slow value, that setter looks up the slow value stored above and sets
                        // slow motion again, and it resets nothing, so the calls stop there. For
                        // example, slow valueId 2 gives slow motion with fast motion off.
                        cur_fastMotion = fastMotionItem.value
                    }
                } else {
                    //取消也有可能只是取消slow motion,并没有选择fast motio
                    if (targetParam.valueId == 0) {
                        // If no fast motion value is stored, or no fast motion item exists, the
                        // record sub-mode becomes standard.
                        if (cur_fastMotion.isEmpty() == false) {
                            val fastMotionItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_FAST_MOTION }
                            if (fastMotionItem == null) {
                                cur_record_submode = record_subworkmode_standard
                            } else {
                                val currentParam = fastMotionItem!!.params?.firstOrNull { it.value == cur_fastMotion }
                                // A stored fast motion value with no matching param returns and
                                // keeps the current record sub-mode.
                                if (currentParam == null) return
                                // Any non-zero id restores fast motion here, as in the branch
                                // above; valueId 0 gives standard.
                                if (currentParam.valueId != 0) {
                                    cur_record_submode = record_subworkmode_fast_motion
                                } else {
                                    cur_record_submode = record_subworkmode_standard
                                }
                            }
                        } else {
                            cur_record_submode = record_subworkmode_standard
                        }
                    }
                }
            }
        }
    /**
     * Mirror of cur_slow_motion, with the roles of UI_FAST_MOTION and UI_SLOW_MOTION swapped: a
     * non-zero valueId selects fast motion and resets slow motion, and valueId 0 falls back to
     * slow motion or standard.
     */
    var cur_fastMotion = ""
        set(value) {
            field = value
            Log.i(TAG, "cur_fastMotion 当前fastMotion值发生了改变，update 值 == : $value")

            if (preferenceItemList.isNullOrEmpty()) return
            val item = preferenceItemList?.firstOrNull { it.itemFunction == ItemFunction.UI_FAST_MOTION }
                    ?: return
            item!!.value = value
            val targetParam = item.params.firstOrNull { it.value == value }
            if (targetParam != null) {
                item.valueId = targetParam.valueId
                item.valueAlias = targetParam.valueAlias
            }
            val supportCamera = ChipManager.getInstance().supportChip
            if (supportCamera == SupportChip.ICatch) {
                //凌阳要做录像模式的判断
                val targetParam = item.params.firstOrNull { it.value == value }
                        ?: return

                if (targetParam.valueId != 0) { //fast motion
                    cur_record_submode = record_subworkmode_fast_motion
                    Log.i(TAG, "当前凌阳方案Record子模式为Fast motion模式,Fast Motion 为 ：${targetParam.valueAlias}")
                    //取消slowMotion

                    val targetItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_SLOW_MOTION }
                            ?: return
                    // Slow motion is turned off through its first valueId 0 param. If none exists,
                    // it is left as is.
                    val defaultParam = targetItem!!.params?.firstOrNull { it.valueId == 0 }
                    if (defaultParam != null) {
                        targetItem!!.value = defaultParam.value
                        targetItem!!.valueAlias = defaultParam.valueAlias
                        targetItem!!.valueId = defaultParam.valueId
                        // The nested slow motion setter sees a valueId 0 value and re-reads the
                        // fast motion value stored above. It ends in fast motion without resetting
                        // it again, so the calls go only one level deep.
                        cur_slow_motion = targetItem.value
                    }
                } else {
                    if (targetParam.valueId == 0) {
                        // An empty cur_slow_motion, or a missing slow motion item, gives standard.
                        if (cur_slow_motion.isEmpty() == false) {
                            val targetItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_SLOW_MOTION }
                            if (targetItem == null) {
                                cur_record_submode = record_subworkmode_standard
                            } else {
                                val currentParam = targetItem!!.params.firstOrNull { it.value == cur_slow_motion }
                                if (currentParam != null) {
                                    // Any non-zero slow-motion id restores slow motion. A missing
                                    // param leaves the sub-mode as it was.
                                    if (currentParam.valueId != 0) {
                                        cur_record_submode = record_subworkmode_slow_motion
                                    } else {
                                        cur_record_submode = record_subworkmode_standard
                                    }
                                }
                            }
                        } else {
                            //切换到其他录像模式
                            cur_record_submode = record_subworkmode_standard
                        }
                    }
                }
            }
        }

    /**
     * Updates the first UI_BURST_PHOTO item like the other setters: value always, valueId and
     * valueAlias only on a param match. On ICatch, a non-zero valueId selects burst and resets the
     * timer, and valueId 0 falls back to timer or standard.
     */
    var cur_burst_number = ""
        set(value) {
            field = value
            Log.i(TAG, "cur_burst_number 当前连拍Burst值发生了改变，update 值 == : $value")

            if (preferenceItemList.size == 0) return
            //确定当前参数对应的列表
            val targetItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_BURST_PHOTO }
                    ?: return
            targetItem!!.value = value
            val targetParam = targetItem?.params?.firstOrNull { it.value == value }
            if (targetParam != null) {
                targetItem.valueId = targetParam.valueId
                targetItem.valueAlias = targetParam.valueAlias
            }
            //连拍本身也属于photo sub mode  对于凌阳来说
            val supportCamera = ChipManager.getInstance().supportChip
            if (supportCamera == SupportChip.ICatch) {
                val targetParam = targetItem.params.firstOrNull { it.value == value }
                        ?: return

                if (targetParam.valueId != 0) {
                    //数量不为0，那么就是连拍模式,确定sub mode是连拍模式
                    cur_photo_submode = photo_subworkmode_burst
                    Log.i(TAG, "当前凌阳方案Photo子模式为连拍模式,Burst Number为 ：${targetParam.valueAlias}")
                    //一旦设置连拍要关闭定时拍照
                    val capTimeItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_Timer_PHOTO }
                            ?: return
                    // The timer's first valueId 0 param is used as its off entry. If none exists,
                    // the timer stays set while the sub-mode is already burst.
                    val targetParamBurst = capTimeItem.params.firstOrNull { it.valueId == 0 }
                    if (targetParamBurst != null) {
                        capTimeItem.value = targetParamBurst.value
                        capTimeItem.valueAlias = targetParamBurst.valueAlias
                        capTimeItem.valueId = targetParamBurst.valueId
                        // The timer setter sees its valueId 0 entry, reads the new
                        // cur_burst_number and keeps burst mode, so the pair stops after one
                        // nested call. For example, burst valueId 3 gives burst mode with the
                        // timer off.
                        cur_capture_timer = capTimeItem.value
                    }
                } else {
                    //0相当于取消了,
                    //连拍模式取消后有可能是定时拍照模式
                    val curTimer = WorkingDataStore.cur_capture_timer
                    // An empty cur_capture_timer gives the standard sub-mode. Otherwise the
                    // itemFunction 3 lookup below decides from the timer's valueId.
                    if (curTimer.isEmpty()) {
                        cur_photo_submode = photo_subworkmode_standard
                    } else {
                        val targtItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_Timer_PHOTO }
                        if (targtItem == null) {
                            cur_photo_submode = photo_subworkmode_standard
                        } else {
                            // A stored timer value with no matching param leaves the photo
                            // sub-mode unchanged.
                            val targetParam = targtItem.params?.firstOrNull { it.value == cur_capture_timer }
                            if (targetParam != null) {
                                if (targetParam.valueId == 0) {
                                    //取消定时拍照
                                    cur_photo_submode = photo_subworkmode_standard
                                } else {
                                    cur_photo_submode = photo_subworkmode_timer
                                }
                            }
                        }

                    }

                }
            }
        }
    var supportBurstList = mutableListOf<PreferenceItem.Param>()


    /**
     * Menu-only sync for the UI_LIGHT_FREQUENCY item. A missing item is skipped.
     */
    var cur_light_freq = ""
        set(value) {
            field = value
            //菜单值更改一下
            val menuItem = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_LIGHT_FREQUENCY }
            menuItem?.value = value
        }
    var supportLightFrequencyParams = mutableListOf<PreferenceItem.Param>()

    /**
     * Assigning a new list copies its items into the list object that already exists. Code that
     * holds a reference to the list therefore sees the new items, and the cur_ setters search
     * these items.
     */
    var preferenceItemList = mutableListOf<PreferenceItem>()
        get() {
            return field
        }
        set(value) {
            field.clear()
            field.addAll(value)
            Log.i(TAG, "preferenceItemList配置列表发生了变化: ${preferenceItemList.size}")
            // The LiveData receives the list that was passed in. It is set later on the main
            // thread, not during this setter.
            handler.post {
                preferenceItemListLiveData.value = value
            }
            //更新当前参数对应的子模式

            if (ChipManager.getInstance().supportChip == SupportChip.ICatch) {
                //连拍模式
                val burstList = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_BURST_PHOTO }
                // On ICatch, the stored values are matched against the new items. Each check only
                // promotes a sub-mode and never sets standard, so the previous sub-mode stays when
                // nothing matches.
                val cur_selected_burst = burstList?.params?.firstOrNull { it.value == cur_burst_number }
                if (cur_selected_burst != null && cur_selected_burst.valueId != 0) {
                    cur_photo_submode = photo_subworkmode_burst
                    Log.i(TAG, "当前凌阳方案Photo子模式为连拍模式,Burst Number为 ：${cur_burst_number}")

                }

                //定时拍照模式
                val captureList = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_Timer_PHOTO }
                // The timer check runs after the burst check. When both have non-zero valueIds,
                // the photo sub-mode ends as timer.
                val cur_select_capture = captureList?.params?.firstOrNull { it.value == cur_capture_timer }
                if (cur_select_capture != null && cur_select_capture.valueId != 0) {
                    cur_photo_submode = photo_subworkmode_timer
                    Log.i(TAG, "当前凌阳方案Photo子模式为定时拍照模式,Timer Number为 ：${cur_capture_timer}")
                }
                //fast motion模式
                val fastMotionList = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_FAST_MOTION }
                val cur_select_fastMotion = fastMotionList?.params?.firstOrNull { it.value == cur_fastMotion }
                if (cur_select_fastMotion != null && cur_select_fastMotion.valueId != 0) {
                    cur_record_submode = record_subworkmode_fast_motion
                    Log.i(TAG, "当前凌阳方案Record子模式为Fast motion模式,fast motion 为 ：${cur_fastMotion}")

                }
                //slow motion模式
                val slowMotionList = preferenceItemList.firstOrNull { it.itemFunction == ItemFunction.UI_SLOW_MOTION }
                // The slow motion check runs after the fast motion check. When both have non-zero
                // valueIds, the record sub-mode ends as slow motion.
                val cur_select_slowMotion = slowMotionList?.params?.firstOrNull { it.value == cur_slow_motion }
                if (cur_select_slowMotion != null && cur_select_slowMotion.valueId != 0) {
                    cur_record_submode = record_subworkmode_slow_motion
                    Log.i(TAG, "当前凌阳方案Record子模式为Slow motion模式,slow motion 为 ：${cur_slow_motion}")
                }

            }

        }

    //product information
    var productName = ""

    var firmwareVersion = ""
    /**
     * Each assignment, even of the same value, posts a recording-status event to the main thread.
     * As a result, clean() dispatches false.
     */
    var is_RecordingWorking = false
        set(value) {
            field = value
            Log.i(TAG, "is_RecordingWorking: $value")
            //分发当前录像状态
            handler.post { DeviceSystemEventMonitorDispatcherCenter.dispatchRecordingStatusEvent(value) }
        }
    var is_PreViewModelingWorking = false
    /**
     * clean() replaces this with a fresh instance. Observers must attach to the instance that is
     * current after clean() has run.
     */
    var preferenceItemListLiveData: MutableLiveData<List<PreferenceItem>> = MutableLiveData()

    var haveSdcard = false

    //清理所有的数据
    fun clean() {
        // preferenceItemList is cleared only near the end of this method. The setters called below
        // therefore still find their menu items and write the empty values into them. On ICatch,
        // the burst, timer, slow motion and fast motion setters look for a param whose value is
        // empty, and return if none exists.
        cur_mainWorkmode = -1
        cur_mainWorkmodeValue = ""
        supportWorkModeList.clear()
        // Sub-modes are reset before the setters below run. Those setters can change the sub-modes
        // again only if a menu param has an empty value.
        cur_photo_submode = photo_subworkmode_standard
        cur_record_submode = record_subworkmode_standard
        cur_timeLapse_submode = timeLapse_Standard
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
        is_RecordingWorking = false
        haveSdcard = false
        fastMotionParams.clear()
        // The list is cleared directly, not through its setter. No LiveData update is posted, and
        // the LiveData is replaced two lines later instead.
        preferenceItemList.clear()
        CameraLiveDataManager.reset()
        preferenceItemListLiveData = MutableLiveData()
    }


}
