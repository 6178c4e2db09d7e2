/*
 * Keeps the camera's supported work modes and sub-modes in one singleton and maps them to hisicore
 * variant constants. getSupportWorkModeAndSubWorkMode fills the public lists in one of two ways.
 * When HisConnect.supportNewCGI is false it uses a fixed table; otherwise it uses the
 * comma-separated names that getallworkmode.cgi returns. Later calls return the cached list while
 * supportWorkModeList is non-empty, until release empties it. getWorkModeType, the assert helpers
 * and the is*WorkMode checks only read those lists, so before the fill they throw, log errors or
 * return false. casePrimaryMenuNameToVariant only builds and returns a new list and touches no
 * shared state.
 */
package com.obtafen.hisicore.component

import android.util.Log
import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.hisicore.HisiPrimaryMenuMagic
import com.obtafen.hisicore.HisiWorkModeMagic
import com.obtafen.hisicore.PrimaryMenuVariant
import com.obtafen.hisicore.WorkModeVariant
import com.obtafen.hisicore.core.Hi3559NetStringParser
import com.obtafen.hisicore.model.FAILURE
import com.obtafen.hisicore.model.SUCCESS

object SupportWorkModeHelper {
    private val TAG = SupportWorkModeHelper::class.java.simpleName

    /**
     * Every recognised main or sub-mode name gets a WorkModeVariant here. supportWorkModeList gets
     * an entry only for the three main modes.
     */
    val supportWorkModeOriginVariantList = mutableListOf<WorkModeVariant>()
    /**
     * Main modes (photo, record, time-lapse), with the device key in workmode_key. A non-empty
     * list is what getSupportWorkModeAndSubWorkMode treats as already loaded.
     */
    val supportWorkModeList = mutableListOf<WorkMode>()

    /**
     * isPhotoWorkMode compares each subworkmode_key here against
     * HisiSyncData.curAliveMainWorkmodeValue. The record and time-lapse lists below serve
     * isVideoWorkMode and isTimeLapseWorkMode in the same way.
     */
    val photoSubworkmodeList: MutableList<Subworkmode> = mutableListOf()

    val recordSubworkmodeList: MutableList<Subworkmode> = mutableListOf()

    val timeLapseSubworkmodeList: MutableList<Subworkmode> = mutableListOf()

    /**
     * Turns one list of device mode names into variants and list entries. Matching is exact and
     * case-sensitive, so unknown names fall through and are dropped. So do names that keep a
     * leading space after the comma split. Only the standard photo, standard video and time-lapse
     * names add a main WorkMode; the other names add just a WorkModeVariant.
     */
    private fun caseWorkModeNameToVariant(cgiWorkModeList: List<String>) {
        for (workModeCGIName in cgiWorkModeList) {
            var workModeVariant: WorkModeVariant? = null
            when (workModeCGIName) {
                "Normal Photo", "NormalPhoto" -> {
                    workModeVariant = WorkModeVariant(workModeCGIName, HisiWorkModeMagic.NORMAL_PHOTO)
                    SupportWorkModeHelper.supportWorkModeOriginVariantList.add(workModeVariant)

                    SupportWorkModeHelper.supportWorkModeList.add(
                        WorkMode(workModeCGIName, SupportWorkMode.workmode_photo,
                            "Normal Photo"))

                    // Scans the whole list again, not just this name. For ["Normal
                    // Photo","Burst"], both a standard and a burst photo sub-mode are added here,
                    // while the later "Burst" pass adds only a BURST_PHOTO variant. A list holding
                    // "Burst" but no standard photo name records no photo sub-mode at all.
                    val newCGIWorkmodeList = getNewCGIPhotoSubworkmodeList(cgiWorkModeList)
                    SupportWorkModeHelper.photoSubworkmodeList.addAll(newCGIWorkmodeList)
                }

                "Burst Photo", "Burst" -> {
                    workModeVariant = WorkModeVariant(workModeCGIName, HisiWorkModeMagic.BURST_PHOTO)
                    SupportWorkModeHelper.supportWorkModeOriginVariantList.add(workModeVariant)
                }

                "Timing Photo", "TimerPhoto" -> {
                    workModeVariant = WorkModeVariant(workModeCGIName, HisiWorkModeMagic.TIMER_PHOTO)
                    SupportWorkModeHelper.supportWorkModeOriginVariantList.add(workModeVariant)
                }

                "Timelapse Photo" -> {
                    workModeVariant = WorkModeVariant(workModeCGIName, HisiWorkModeMagic.TIMELAPSE_PHOTO)
                    SupportWorkModeHelper.supportWorkModeOriginVariantList.add(workModeVariant)
                }

                "Normal Video", "NormalVideo" -> {
                    workModeVariant = WorkModeVariant(workModeCGIName, HisiWorkModeMagic.NORMAL_VIDEO)
                    SupportWorkModeHelper.supportWorkModeOriginVariantList.add(workModeVariant)

                    SupportWorkModeHelper.supportWorkModeList.add(WorkMode(workModeCGIName, SupportWorkMode.workmode_record, "Normal Video"))

                    // Same whole-list scan for record sub-modes. Loop, slow motion and
                    // video-and-photo sub-modes are recorded only if a standard video name is also
                    // in the list.
                    val newCGIWorkmodeList = getNewCGIRecordSubworkmodeList(cgiWorkModeList)
                    SupportWorkModeHelper.recordSubworkmodeList.addAll(newCGIWorkmodeList)
                }

                "CarMode", "Loop Video" -> {
                    workModeVariant = WorkModeVariant(workModeCGIName, HisiWorkModeMagic.LOOP_VIDEO)
                    SupportWorkModeHelper.supportWorkModeOriginVariantList.add(workModeVariant)
                }

                "Slow Motion", "SlowRec" -> {
                    workModeVariant = WorkModeVariant(workModeCGIName, HisiWorkModeMagic.SLOW_MOTION)
                    SupportWorkModeHelper.supportWorkModeOriginVariantList.add(workModeVariant)
                }

                "Video and Photo" -> {
                    workModeVariant = WorkModeVariant(workModeCGIName, HisiWorkModeMagic.VIDEO_AND_PHOTO)
                    SupportWorkModeHelper.supportWorkModeOriginVariantList.add(workModeVariant)
                }

                "Timelapse Video", "VideoLapse", "TimeLapse" -> {
                    workModeVariant = WorkModeVariant(workModeCGIName, HisiWorkModeMagic.TIMELAPSE_VIDEO)
                    supportWorkModeOriginVariantList.add(workModeVariant)

                    supportWorkModeList.add(WorkMode(workModeCGIName, SupportWorkMode.workmode_timeLapse, "Timelapse Video"))

                    // Any of the three time-lapse spellings leads here. The scan adds one
                    // time-lapse sub-mode for each time-lapse spelling present in the list.
                    val newCGIWorkmodeList = getNewCGITimeLapseRecordSubworkmodeList(cgiWorkModeList)
                    timeLapseSubworkmodeList.addAll(newCGIWorkmodeList)
                }
            }
        }
    }

    /**
     * Returns the supported main modes, loading them only once. It must run before getWorkModeType
     * and the is*WorkMode checks, which only read the lists it fills.
     */
    suspend fun getSupportWorkModeAndSubWorkMode(): List<WorkMode> {
        // Throws IllegalStateException when HisConnect.baseUrl is null. This check comes before
        // the cache test, so even a cached call needs a base URL.
        val baseUrl = checkNotNull(HisConnect.baseUrl)
        // The cache test looks only at supportWorkModeList. The CGI path fills that list only for
        // the three main names, so a device that reports none of them makes every call send the
        // request again.
        if (supportWorkModeList.isNotEmpty()) {
            // Hands back the shared list itself, so a later release() also empties what the caller
            // holds.
            return supportWorkModeList
        } else {
            // Devices without the new CGI get a fixed table keyed by numeric strings: main modes
            // "0", "20", "22" and sub-modes "0", "1", "10", "20", "21", "22". For example,
            // getWorkModeType("10") misses the main list, finds burst in photoSubworkmodeList and
            // resolves to workmode_photo.
            if (!HisConnect.supportNewCGI) {
                supportWorkModeList.add(WorkMode("0", SupportWorkMode.workmode_photo, "Normal Photo"))
                supportWorkModeList.add(WorkMode("20", SupportWorkMode.workmode_record, "Normal Video"))
                supportWorkModeList.add(WorkMode("22", SupportWorkMode.workmode_timeLapse, "Timelapse Video"))

                photoSubworkmodeList.add(Subworkmode("0", SupportPhotoSubWorkMode.photo_subworkmode_standard, "Normal Photo"))
                photoSubworkmodeList.add(Subworkmode("1", SupportPhotoSubWorkMode.photo_subworkmode_timer, "Timer Photo"))
                photoSubworkmodeList.add(Subworkmode("10", SupportPhotoSubWorkMode.photo_subworkmode_burst, "Burst Photo"))

                recordSubworkmodeList.add(Subworkmode("20", SupportRecordSubWorkMode.record_subworkmode_standard, "Normal Video"))
                recordSubworkmodeList.add(Subworkmode("21", SupportRecordSubWorkMode.record_subworkmode_loop, "Loop Video"))

                timeLapseSubworkmodeList.add(Subworkmode("22", SupportTimeLapseSubWorkMode.timeLapse_Standard,
                    "Timelapse Video"))

                // In this file only this path fills workModePrimaryMenuVariant. Each variant is
                // added to the origin list and paired with its own freshly built list of primary
                // menus, in the order they are added.
                var workModeVariant = WorkModeVariant("0", HisiWorkModeMagic.NORMAL_PHOTO)
                supportWorkModeOriginVariantList.add(workModeVariant)

                var primaryMenuVariantList: MutableList<PrimaryMenuVariant> = mutableListOf()
                primaryMenuVariantList.add(PrimaryMenuVariant("0", HisiPrimaryMenuMagic.RESOLUTION))
                primaryMenuVariantList.add(PrimaryMenuVariant("2",
                    HisiPrimaryMenuMagic.SCENE))
                workModePrimaryMenuVariant.put(workModeVariant, primaryMenuVariantList)

                workModeVariant = WorkModeVariant("1", HisiWorkModeMagic.TIMER_PHOTO)
                supportWorkModeOriginVariantList.add(workModeVariant)

                primaryMenuVariantList = mutableListOf()
                primaryMenuVariantList.add(PrimaryMenuVariant("0", HisiPrimaryMenuMagic.RESOLUTION))
                primaryMenuVariantList.add(PrimaryMenuVariant("1", HisiPrimaryMenuMagic.SELF_TIMER))
                workModePrimaryMenuVariant.put(workModeVariant, primaryMenuVariantList)

                workModeVariant = WorkModeVariant("10", HisiWorkModeMagic.BURST_PHOTO)
                supportWorkModeOriginVariantList.add(workModeVariant)

                primaryMenuVariantList = mutableListOf()
                primaryMenuVariantList.add(PrimaryMenuVariant("0", HisiPrimaryMenuMagic.RESOLUTION))
                primaryMenuVariantList.add(PrimaryMenuVariant("1", HisiPrimaryMenuMagic.BURST_NUMBER))
                workModePrimaryMenuVariant[workModeVariant] = primaryMenuVariantList

                workModeVariant = WorkModeVariant("20", HisiWorkModeMagic.NORMAL_VIDEO)
                supportWorkModeOriginVariantList.add(workModeVariant)

                primaryMenuVariantList = mutableListOf()
                primaryMenuVariantList.add(PrimaryMenuVariant("0",
                    HisiPrimaryMenuMagic.RESOLUTION))
                workModePrimaryMenuVariant[workModeVariant] = primaryMenuVariantList

                workModeVariant = WorkModeVariant("21", HisiWorkModeMagic.LOOP_VIDEO)
                supportWorkModeOriginVariantList.add(workModeVariant)

                primaryMenuVariantList = mutableListOf()
                primaryMenuVariantList.add(PrimaryMenuVariant("0",
                    HisiPrimaryMenuMagic.RESOLUTION))
                primaryMenuVariantList.add(PrimaryMenuVariant("7",
                    HisiPrimaryMenuMagic.LOOPING_TIME))
                workModePrimaryMenuVariant[workModeVariant] = primaryMenuVariantList

                workModeVariant = WorkModeVariant("22", HisiWorkModeMagic.TIMELAPSE_VIDEO)
                supportWorkModeOriginVariantList.add(workModeVariant)

                primaryMenuVariantList = mutableListOf()
                primaryMenuVariantList.add(PrimaryMenuVariant("0",
                    HisiPrimaryMenuMagic.RESOLUTION))
                primaryMenuVariantList.add(PrimaryMenuVariant("1",
                    19))
                workModePrimaryMenuVariant[workModeVariant] = primaryMenuVariantList

                // Returns without any network call, and from now on the fixed table is the cached
                // result.
                return supportWorkModeList
            }

            // 获取当前车型支持的所有模式列表
            val requestRouter = "${baseUrl}getallworkmode.cgi"
            Log.i(TAG, "getSupportWorkMode requestRouter = $requestRouter")
            // await suspends the coroutine until the Deferred returned by getAsync completes,
            // which is why this function is suspend.
            val hisResponse = HisConnect.httpProtocol.getAsync(
                requestRouter,
                HisConnect.convert
            ).await()

            // FAILURE, and any code other than SUCCESS, gives an empty list before any cache is
            // touched, so the next call requests again.
            if (hisResponse.code == FAILURE) {
                return emptyList()
            } else if (hisResponse.code == SUCCESS) {
                //请求成功
                val workModeListResult: SupportAllWorkmode = Hi3559NetStringParser.parseResultToBean(
                    hisResponse.content,
                    SupportAllWorkmode::class.java
                )

                // 1. 用一个列表来描述所有支持的工作模式，有工作模式和字模式，并以hisicore中的variant这个方式提供
                val photoWorkModeList = workModeListResult.getPhoto()

                // Photo names are mapped before video names, so the photo main mode comes first in
                // supportWorkModeList. An empty or missing field gives an empty list from
                // SupportAllWorkmode and is skipped.
                if (photoWorkModeList.isNotEmpty()) {
                    caseWorkModeNameToVariant(photoWorkModeList)
                }

                // Time-lapse names go through the same mapper whichever field they arrive in.
                val videoWorkModeList = workModeListResult.getVideo()
                if (videoWorkModeList.isNotEmpty()) {
                    caseWorkModeNameToVariant(videoWorkModeList)
                }

            } else {
                // 请求失败
                return emptyList()
            }

            // Returns the same shared instance as the cached branch, so callers see every later
            // change to it.
            return SupportWorkModeHelper.supportWorkModeList
        }
    }


    /**
     * 新CGI车机模式
     * @return MutableList<Subworkmode>
     */
    private fun getNewCGIPhotoSubworkmodeList(supportPhotoModeList: List<String>): MutableList<Subworkmode> {
        // Adds one photo sub-mode for each recognised photo name and ignores other names;
        // duplicate names in the input give duplicate entries. The device spelling is kept as
        // subworkmode_key, next to a fixed English label and two icon resource names.
        val subworkmodeList: MutableList<Subworkmode> = mutableListOf()

        for (photoMode in supportPhotoModeList) {
            when (photoMode) {
                "Normal Photo", "NormalPhoto" -> {
                    subworkmodeList.add(
                        Subworkmode(
                            photoMode,
                            SupportPhotoSubWorkMode.photo_subworkmode_standard,
                            "Normal Photo",
                            "",
                            "ic_photo_submode_standard_normal",
                            "ic_photo_submode_standard_light"
                        )
                    )
                }

                "Burst Photo", "Burst" -> {
                    subworkmodeList.add(
                        Subworkmode(photoMode,
                            SupportPhotoSubWorkMode.photo_subworkmode_burst,
                            "Burst Photo",
                            "",
                            "ic_photo_submode_burst_normal",
                            "ic_photo_submode_burst_light"
                        )
                    )
                }

                "Timing Photo", "TimerPhoto" -> {
                    subworkmodeList.add(
                        Subworkmode(photoMode,
                            SupportPhotoSubWorkMode.photo_subworkmode_timer,
                            "Timer Photo",
                            "",
                            "ic_photo_submode_timerphoto_normal",
                            "ic_photo_submode_timerphoto_light"))
                }
            }
        }

        return subworkmodeList
    }

    private fun getNewCGIRecordSubworkmodeList(supportVideoModeList: List<String>): MutableList<Subworkmode> {
        // Builds record sub-modes the same way. "Video and Photo" reuses the standard video icon
        // names.
        val supportSubModeList: MutableList<Subworkmode> = mutableListOf()

        for (supportSubMode in supportVideoModeList) {
            when (supportSubMode) {
                "CarMode", "Loop Video" -> {
                    supportSubModeList.add(
                        Subworkmode(
                            supportSubMode,
                            SupportRecordSubWorkMode.record_subworkmode_loop,
                            "Loop Video",
                            "",
                        "ic_record_submode_loopvideo_normal",
                            "ic_record_submode_loopvideo__light"))
                }

                "Normal Video", "NormalVideo" -> {
                    supportSubModeList.add(Subworkmode(supportSubMode,
                        SupportRecordSubWorkMode.record_subworkmode_standard,
                        "Normal Video",
                        "",
                        "ic_record_submode_standard_normal",
                        "ic_record_submode_standard_light")
                    )
                }

                "Video and Photo" -> {
                    supportSubModeList.add(Subworkmode(supportSubMode,
                        SupportRecordSubWorkMode.record_subworkmode_video_and_photo,
                        "Video and Photo",
                        "",
                        "ic_record_submode_standard_normal",
                        "ic_record_submode_standard_light"))
                }

                "Slow Motion", "SlowRec" -> {
                    supportSubModeList.add(Subworkmode(supportSubMode,
                        SupportRecordSubWorkMode.record_subworkmode_slow_motion,
                        "Slow Motion",
                        "",
                        "ic_record_submode_slowmotion_normal",
                        "ic_record_submode_slowmotion_light"))
                }
            }
        }

        return supportSubModeList
    }

    private fun getNewCGITimeLapseRecordSubworkmodeList(supportVideoModeList: List<String>): MutableList<Subworkmode> {
        // Maps each of three time-lapse spellings to timeLapse_Standard. The device spelling is
        // kept as the key, because that is what isTimeLapseWorkMode compares against the live
        // value.
        val subworkmodeList: MutableList<Subworkmode> = mutableListOf()

        for (subworkmodeValue in supportVideoModeList) {
            if (subworkmodeValue == "Timelapse Video"
                || subworkmodeValue == "VideoLapse"
                || subworkmodeValue == "TimeLapse") {
                subworkmodeList.add(
                    Subworkmode(subworkmodeValue,
                        SupportTimeLapseSubWorkMode.timeLapse_Standard,
                        "Timelapse Video",
                        "",
                        "ic_timelapse_submode_timelapse_normal",
                        "ic_timelapse_submode_timelapse_light")
                )
            }
        }

        return subworkmodeList
    }

    // 这里定义的这个 1，2，3 具体请看 常量类中的 define
    private fun workModeKeyType(modeKeyType: Int): Int {
        // Collapses a main-mode or sub-mode define into its main-mode define. Main modes are
        // tested first, so if a sub-mode constant shared a value with a main mode, the main mode
        // would win. Anything unmatched throws RuntimeException, which getWorkModeType passes on
        // to its caller.
        if (modeKeyType == SupportWorkMode.workmode_record) return SupportWorkMode.workmode_record
        if (modeKeyType == SupportWorkMode.workmode_photo) return SupportWorkMode.workmode_photo
        if (modeKeyType == SupportWorkMode.workmode_timeLapse) return SupportWorkMode.workmode_timeLapse

        // Every record sub-mode define resolves to record here. That includes sport, night,
        // cinematic, portrait and fast motion, which the mappers in this object never create.
        if (modeKeyType == SupportRecordSubWorkMode.record_subworkmode_standard
            || modeKeyType == SupportRecordSubWorkMode.record_subworkmode_sport
            || modeKeyType == SupportRecordSubWorkMode.record_subworkmode_night
            || modeKeyType == SupportRecordSubWorkMode.record_subworkmode_cinematic
            || modeKeyType == SupportRecordSubWorkMode.record_subworkmode_portrait
            || modeKeyType == SupportRecordSubWorkMode.record_subworkmode_loop
            || modeKeyType == SupportRecordSubWorkMode.record_subworkmode_slow_motion
            || modeKeyType == SupportRecordSubWorkMode.record_subworkmode_fast_motion
            || modeKeyType == SupportRecordSubWorkMode.record_subworkmode_video_and_photo
        ) {
            return SupportWorkMode.workmode_record
        }
        // Photo sub-mode defines, including night and option, which this object never creates,
        // resolve to workmode_photo.
        if (modeKeyType == SupportPhotoSubWorkMode.photo_subworkmode_standard
            || modeKeyType == SupportPhotoSubWorkMode.photo_subworkmode_burst
            || modeKeyType == SupportPhotoSubWorkMode.photo_subworkmode_timer
            || modeKeyType == SupportPhotoSubWorkMode.photo_subworkmode_night
            || modeKeyType == SupportPhotoSubWorkMode.photo_subworkmode_option
        ) {
            return SupportWorkMode.workmode_photo
        }

        // Both time-lapse sub-mode defines resolve to workmode_timeLapse.
        if (modeKeyType == SupportTimeLapseSubWorkMode.timeLapse_Standard
            || modeKeyType == SupportTimeLapseSubWorkMode.timeLapse_subworkmode_Night_Lapse) {
            return SupportWorkMode.workmode_timeLapse
        }

        throw RuntimeException("modeKeyType=${modeKeyType} 未匹配到主模式张")
    }

    /**
     * 判断当前工作模式的类型
     * @param workModeValue String
     * @return Int
     */
    fun getWorkModeType(workModeValue: String): Int {

        // 这个比较特殊 有一个 supportWorkModeList
        var workMode = supportWorkModeList.firstOrNull {
            // Resolves a device mode key to photo, record or time-lapse. It searches the cached
            // lists in turn with exact string equality and converts the first define found through
            // workModeKeyType.
            workModeValue == it.workmode_key
        }

        // Main keys are searched before sub-mode keys. In the fixed table "0", "20" and "22" are
        // both main and sub keys, so the main list answers for them. A time-lapse key always
        // resolves through this branch, since both fill paths store the time-lapse main mode under
        // the same key as its sub-mode.
        if (workMode != null) {
            val modeType = workMode.workmode_key_define
            Log.i(TAG, "该参数来源于supportWorkModeList  modeType = $modeType")

            return workModeKeyType(modeType)
        }

        //  常规的三个Workmode列表
        val subWorkMode = photoSubworkmodeList.firstOrNull {
            workModeValue == it.subworkmode_key
        }

        if (subWorkMode != null) {
            val subModeType = subWorkMode.subworkmode_key_define
            Log.i(TAG, "该参数来源于photoSubworkmodeList  subModeType = $subModeType")

            return workModeKeyType(subModeType)
        }

        val subRecordWorkMode = recordSubworkmodeList.firstOrNull {
            workModeValue == it.subworkmode_key
        }

        // In the fixed table "21" is only a record sub-key, so it is found here as the loop
        // sub-mode and returns workmode_record.
        if (subRecordWorkMode != null) {
            val subModeType = subRecordWorkMode.subworkmode_key_define
            Log.i(TAG, "该参数来源于recordSubworkmodeList  subModeType = $subModeType")

            return workModeKeyType(subModeType)
        }

        val subRecordWorkMode2 = recordSubworkmodeList.firstOrNull {
            workModeValue == it.subworkmode_key
        }

        if (subRecordWorkMode2 != null) {
            val subModeType = subRecordWorkMode2.subworkmode_key_define
            Log.i(TAG, "该参数来源于recordSubworkmodeList getWorkModeType subModeType = $subModeType")

            return workModeKeyType(subModeType)
        }

        // Reached when no list holds the key, including before the lists are loaded and after
        // release.
        throw RuntimeException("方法 getWorkModeType（workModeValue=${workModeValue}）" +
                " Not match workmode type")
    }


    fun assertCurWorkModeIsPhotoWorkMode(curWorkModeValue: String) {
        // Only logs an error when the key is not a photo sub-mode key. It never throws and returns
        // nothing, so the caller carries on either way.
        val subWorkMode = photoSubworkmodeList.firstOrNull {
            curWorkModeValue == it.subworkmode_key
        }

        if (subWorkMode == null) {
            Log.e(TAG, "请确保当前curWorkModeValue是PhotoWorkModeType")
        }
    }

    fun assertCurWorkModeIsVideoWorkMode(curWorkModeValue: String) {
        // Same check against the record sub-mode keys; a miss only logs.
        val subWorkMode = recordSubworkmodeList.firstOrNull {
            curWorkModeValue == it.subworkmode_key
        }

        if (subWorkMode == null) {
            Log.e(TAG, "请确保当前curWorkModeValue是VideoWorkModeType")
        }
    }

    fun assertCurWorkModeIsTimeLapseWorkMode(curWorkModeValue: String) {
        // Same check against the time-lapse sub-mode keys; a miss only logs.
        val subWorkMode = timeLapseSubworkmodeList.firstOrNull {
            curWorkModeValue == it.subworkmode_key
        }

        if (subWorkMode == null) {
            Log.e(TAG, "请确保当前curWorkModeValue是VideoWorkModeType")
        }
    }

    /**
     * 该命令用于判断当前是否为拍照模式
     */
    fun isPhotoWorkMode(): Boolean {
        // True only when the live mode value from HisiSyncData equals some photo sub-mode key. It
        // returns false while the list is empty, before loading or after release.
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
        return photoSubworkmodeList.any {
            it.subworkmode_key == curWorkModeValue
        }
    }

    /**
     * 该命令用于判断当前是否为视频模式
     */
    fun isVideoWorkMode(): Boolean {
        // Same test against the record sub-mode keys, so "Video and Photo" and slow motion also
        // count as video.
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
        return recordSubworkmodeList.any {
            it.subworkmode_key == curWorkModeValue
        }
    }

    /**
     * 该命令用于判断当前是否为延时模式
     */
    fun isTimeLapseWorkMode(): Boolean {
        // Same test against the time-lapse sub-mode keys.
        val curWorkModeValue = HisiSyncData.curAliveMainWorkmodeValue
        return timeLapseSubworkmodeList.any {
            it.subworkmode_key == curWorkModeValue
        }
    }


    /**
     * Maps each work-mode variant to its primary menus. It is public and mutable, and release()
     * does not clear it.
     */
    val workModePrimaryMenuVariant: HashMap<WorkModeVariant, MutableList<PrimaryMenuVariant>> =
            hashMapOf()

    /**
     * Maps device menu names to PrimaryMenuVariant in input order, keeping the device spelling as
     * the name. Unknown names are dropped and duplicates are kept, so ["Resolution","Foo","ISO"]
     * gives RESOLUTION then ISO. Some spellings share a constant: "Audio" and "Record Mute" both
     * give RECORD_MUTE, and "FOV" and "Lens Angle" both give LENS_ANGLE. Each call returns a new
     * list and stores nothing in the object.
     */
    fun casePrimaryMenuNameToVariant(workModeSupportPrimaryMenuList: List<String>): MutableList<PrimaryMenuVariant> {
        val primaryMenuVariantList = mutableListOf<PrimaryMenuVariant>()

        for (primaryMenuName in workModeSupportPrimaryMenuList) {
            when (primaryMenuName) {
                "Resolution" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.RESOLUTION))
                }

                "Exposure Compensation", "Exposure" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.EV))
                }

                "Data Stamp" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.DATE_STAMP))
                }

                "ISO" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.ISO))
                }

                "Scene" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.SCENE))
                }

                "AWB" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.AWB))
                }

                "Looping Time" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.LOOPING_TIME))
                }

                "FOV" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.LENS_ANGLE))
                }

                "WDR" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.WDR))
                }

                "HDR" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.HDR))
                }

                "Distortion correction" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.DISTORTION_CORRECTION))
                }

                "Burst", "Burst Number" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.BURST_NUMBER))
                }

                "Self-Timer" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.SELF_TIMER))
                }

                "Audio" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.RECORD_MUTE))
                }

                "Record Mute" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.RECORD_MUTE))
                }

                "Encode Mode" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.ENCODE_MODE))
                }

                "Metering Mode" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.METERING_MODE))
                }

                "Video segmentation" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.VIDEO_SEGMENTATION
                    ))
                }

                "Shutter" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        21
                    ))
                }

                "Anti-shake" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.ANTI_SHAKE
                    ))
                }

                "TimeLapse" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.TIMELAPSE_INTERVAL
                    ))
                }

                "Lens Angle" -> {
                    primaryMenuVariantList.add(PrimaryMenuVariant(primaryMenuName,
                        HisiPrimaryMenuMagic.LENS_ANGLE
                    ))
                }
            }
        }

        return primaryMenuVariantList
    }

    // 退出的时候
    fun release() {
        // Empties the five lists, so the next getSupportWorkModeAndSubWorkMode loads again. Until
        // then getWorkModeType throws and the is*WorkMode checks return false.
        supportWorkModeList.clear()
        photoSubworkmodeList.clear()
        recordSubworkmodeList.clear()
        timeLapseSubworkmodeList.clear()
        supportWorkModeOriginVariantList.clear()
    }

    /**
     * Target type for Hi3559NetStringParser.parseResultToBean. Its photo and video fields hold the
     * comma-separated mode names from the response.
     */
    private class SupportAllWorkmode {

        private var photo: String? = null

        private var video: String? = null

        fun getPhoto(): List<String> {
            // Null and empty both give an empty list. Otherwise the field is split on commas with
            // no trimming. "Normal Photo,Burst" gives two names, while "Normal Photo, Burst" gives
            // " Burst", which no mapper branch matches. A trailing comma leaves an empty last name
            // that is ignored in the same way.
            if (photo == null || photo == "") {
                return emptyList()
            }
            return photo!!.split(",")
        }

        fun getVideo(): List<String> {
            // Same null, empty and split rules for the video field.
            if (video == null || video == "") {
                return emptyList()
            }
            return video!!.split(",")
        }
    }
}
