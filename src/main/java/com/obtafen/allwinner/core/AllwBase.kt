/*
 * Wraps the shared AllwProtocol with the settings logic the app uses. It loads the per-mode
 * settings lists once and reads a setting's current value by matching each list entry's keyIndex
 * against the values the device returns. It writes a setting by sending an option index, and after
 * a successful write of the loop-video or auto-capture setting it turns the chosen option's label
 * into seconds and caches it. It also rebuilds old-style exposure, white balance and ISO menus
 * with fixed type and name tables.
 */
package com.obtafen.allwinner.core

import android.util.Log
import com.obtafen.allwinner.data.OpticalMemuItemOld
import com.obtafen.allwinner.data.Response
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.define.SupportOpticalMenu
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.OpticalParamEntry
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

open class AllwBase {
    /**
     * The getter is renamed for the JVM because the property getter and the explicit getProtocol()
     * below would otherwise share one JVM signature; both return the same singleton.
     */
    @get:JvmName("protocolInstance")
    val protocol = AllwProtocol.getInstance()

    fun getProtocol(): AllwProtocol = protocol
    /**
     * Loop recording length in seconds as derived by getItemTimeValue, or -1 while unknown or when
     * the option label has no recognised unit; refreshed only through updateLoopVideoLength.
     */
    var loopVideoLength = -1
    /**
     * Auto-capture interval in seconds, with the same -1 rule as loopVideoLength; refreshed only
     * through updateAutoCaptureInterval.
     */
    var autoCaptureInterval = -1

    var curAliveMainWorkmodeValue = ""
    @SupportWorkMode
    var curAliveMainWorkModeMagic = -1


    /**
     * Writes the tag and the current wall-clock time to logcat, used to bracket slow steps such as
     * the settings download.
     */
    fun logTime(tag: String) {
        val sdf = SimpleDateFormat("yyyy-MM-dd''HH:mm:ss''")
        val sendTime: String = sdf.format(java.lang.System.currentTimeMillis())

        Log.i("logTime", "$tag 时间：$sendTime")
    }


    /**
     * Only success and code are carried over; any payload or value in the Response is dropped.
     */
    fun responseConvert(response: Response): ApiResultResponse{
        return ApiResultResponse(success = response.success, code = response.code)
    }


    /**
     * Downloads the settings XML only while protocol.settingLists is empty, so later calls reuse
     * the first load even if the system language changes afterwards.
     */
    suspend fun loadSettings() {
        if (protocol.settingLists.isNullOrEmpty()) {
            logTime("loadSettings.start")
            val lang = Locale.getDefault().language   // zh et en
            // The lower-cased system language is passed on; AllwProtocol turns "zh" into the "cn"
            // file suffix and uses other codes as given.
            val language = lang.toLowerCase()

            protocol.loadSettingsXml(language)
            logTime("loadSettings.end")
        }
    }


    /**
     * Returns the device's current value for one setting of a mode. The result is "" when the mode
     * has no settings list or the device returns no values, and "0" when no entry's key equals
     * subModeKey. Otherwise it is the stored string, which is "" if the device sent nothing for
     * that entry's keyIndex.
     */
    suspend fun getCurrentParam(workmodeKey: String, subModeKey: String): String {
        Log.e("allw--", "AWSyncData----getCurrentParam().mode$workmodeKey subModeKey:$subModeKey")
        logTime("getCurrentParam.start")

        // A non-numeric workmodeKey costs an extra device round trip to ask for the current mode.
        val validMode = workmodeKey.toIntOrNull() ?: protocol.getWorkMode()
        loadSettings()


        val itemSettings = protocol.settingLists.get(validMode) ?: return ""
        // Asks the device with the timeout enabled; the map is keyed by each setting's keyIndex,
        // not by its position in itemSettings.
        val map = protocol.getParameterValueList(validMode.toString(), true)
        Log.e("allw--", "AWSyncData----getCurrentParam().mode$workmodeKey 当前参数mapValue：$")
        if (map.isEmpty()) return ""
        // Collects every key/value pair visited, only for the log line written when the key is not
        // found.
        val mapResult = mutableMapOf<String, String>()
        itemSettings.forEach {
            // Example: for an entry with keyIndex 3 and a device map {3="2"}, curValue is "2"; it
            // is returned at once if the entry's key matches subModeKey.
            val curValue = map.get(it.keyIndex) ?: ""
            mapResult[it.key] = curValue



            if (subModeKey == it.key) {
                // 找到就返回
                Log.e("allw-getCurrentParam", "找到数据：key:${it.key}  value:$curValue")
                logTime("getCurrentParam.end")
                return curValue
            }
        }

        // 没找到返回 "0"
        Log.e("allw-getCurrentParam", "当前模式总参数mapResult+" + mapResult)
        return "0"
    }


    // 这里应正式设置参数的
    suspend fun setParameterValue(mode: String, name: String, value: String): ApiResultResponse {
        // Sends value as an option index, where a non-numeric value becomes 0, and on success
        // refreshes the cached timing for the loop-video and auto-capture keys. Example: writing
        // "2" for LOOP_VIDEO_KEY makes updateLoopVideoLength read option 2 of the loop-video list,
        // so a label "3min" caches 180.
        Log.i("allw--","AllwCase----setParameterValue()" + mode+",name:"+name+",value:"+value)

        // 虚工作模式约定为 8
        val workMode = mode.toIntOrNull() ?: WORK_MODE_SYSTEM
        val keyIndex = value.toIntOrNull() ?: 0

        val response = protocol.setParameterValue(workMode, name, keyIndex)

        // 缓存轮转录像长度ml_record_length， 和连拍间隔缓存ml_photo_interval ,给录像计时用
        if (response.success) {
            if (name == LOOP_VIDEO_KEY) {
                // The time lookup always reads the WORK_MODE_VIDEO_LOOP list whatever mode was
                // written; a -1 index falls back to option 0 because no mapValue is passed.
                updateLoopVideoLength(value = value.toIntOrNull() ?: -1)
            }
            if (name == AUTO_CAPTURE_INTERVAL_KEY) {
                updateAutoCaptureInterval(value = value.toIntOrNull() ?: -1)
            }
        }
        return responseConvert(response)
    }

    // 简单调用，省去要些两个mode 传参的
    suspend fun setParameterValue(name: String, value: String): ApiResultResponse {
        // Queries the device for its current mode first, so this costs two round trips; the write
        // then goes to that mode.
        Log.i("allw--","AllwBase----setParameterValue()" + name+",value+"+value)
        val curMode = protocol.getWorkMode()
        return setParameterValue(curMode.toString(), name, value)
    }


    // 更新轮循视频长度设置内存缓存，录像计时时候要用
    fun updateLoopVideoLength(value: Int = -1, mapValue: Map<Int, String> = emptyMap()) {
        // Either pass the option index as value, or leave it at -1 and pass the keyIndex-keyed map
        // from getParameterValueList so the index is looked up there. With neither, option 0 is
        // used.
        Log.i("allw--","AllwCase----updateLoopVideoLength()" + value)


        loopVideoLength = getItemTimeValue(WORK_MODE_VIDEO_LOOP, value, key = LOOP_VIDEO_KEY, mapValue = mapValue)
        protocol.log("loopVideoLength:$loopVideoLength")
    }

    // 更新拍照连拍设置内存缓存，拍照连拍计时时候要用
    fun updateAutoCaptureInterval(value: Int = -1, mapValue: Map<Int, String> = emptyMap()) {
        // Same lookup as updateLoopVideoLength, but against the WORK_MODE_PHOTO_AUTO list and
        // AUTO_CAPTURE_INTERVAL_KEY.
        Log.i("allw--","AllwCase----updateAutoCaptureInterval()" + value)
        autoCaptureInterval = getItemTimeValue(WORK_MODE_PHOTO_AUTO, value, key = AUTO_CAPTURE_INTERVAL_KEY, mapValue = mapValue)
        protocol.log("autoCaptureInterval:$autoCaptureInterval")
    }

    /**
     * Rebuilds the exposure, white balance and ISO menus with a fixed type and display name per
     * option; any other menu key is left out of the result. The inner lambda's it shadows the menu
     * item, so only the final listResult.add sees the menu's own key.
     */
    fun updateShortcutSetting(listParent: List<OpticalMemuItemOld>): List<OpticalMemuItem> {
        Log.e("${SupportChip.AllWV5}", "AWSyncData----getOpticalShortcutMenuEntry()" + "-updateShortcutSetting")

        val listResult = mutableListOf<OpticalMemuItem>()
        // 需要转码元素
        listParent.forEach {
            val curSettingItemEntry: MutableList<OpticalParamEntry?>
            when (it.key) {
                ML_CAMERA_EXPOSURE -> {
                    curSettingItemEntry = mutableListOf()
                    curSettingItemEntry.clear()
                    it.paramEntry.forEach {
                        val name: String
                        val keyInt: Int
                        // Option key to exposure entry: "0" gives type 3 named "-3", "1" gives
                        // type 1 named "-2", and "3" gives type 0 named "0"; type order does not
                        // follow option order.
                        when (it.key) {
                            "0" -> {
                                keyInt = 3
                                name = "-3"
                            }

                            "1" -> {
                                keyInt = 1
                                name = "-2"
                            }

                            "2" -> {
                                keyInt = 2
                                name = "-1"
                            }

                            "3" -> {
                                keyInt = 0
                                name = "0"
                            }

                            "4" -> {
                                keyInt = 4
                                name = "+1"
                            }

                            "5" -> {
                                keyInt = 5
                                name = "+2"
                            }

                            "6" -> {
                                keyInt = 6
                                name = "+3"
                            }

                            else -> return@forEach
                        }
                        // Reached only for listed keys; the else branch's return@forEach targets
                        // the innermost forEach, so an unknown option is dropped while the menu
                        // continues.
                        val newOne = OpticalParamEntry(
                            it.key, type = keyInt, it.icon
                        )
                        newOne.name = name
                        curSettingItemEntry.add(newOne)
                    }
                    listResult.add(OpticalMemuItem(it.key, type = SupportOpticalMenu.optical_menu_ev, curSettingItemEntry.filterNotNull()))
                }

                ML_CAMERA_WHITEBALANCE -> {
                    curSettingItemEntry = mutableListOf()
                    curSettingItemEntry.clear()
                    it.paramEntry.forEach {
                        val keyInt: Int
                        val name: String
                        // Type 4 is never produced here: option "4" maps to type 5, named
                        // TUNGSTEN.
                        when (it.key) {
                            "0" -> {
                                keyInt = 0
                                name = "AUTO"
                            }

                            "1" -> {
                                keyInt = 1
                                name = "SUN"
                            }

                            "2" -> {
                                keyInt = 2
                                name = "CLOUDY"
                            }

                            "3" -> {
                                keyInt = 3
                                name = "FLUORESCENT_H"
                            }

                            "4" -> {
                                keyInt = 5
                                name = "TUNGSTEN"
                            }

                            else -> return@forEach
                        }
                        val newOne = OpticalParamEntry(
                            it.key, type = keyInt, it.icon
                        )
                        newOne.name = name
                        curSettingItemEntry.add(newOne)
                    }
                    listResult.add(
                        OpticalMemuItem(
                            it.key,
                            type = SupportOpticalMenu.optical_menu_awb,
                            curSettingItemEntry.filterNotNull()
                        )
                    )
                }

                ML_CAMERA_ISO -> {
                    curSettingItemEntry = mutableListOf()
                    curSettingItemEntry.clear()
                    it.paramEntry.forEach {
                        val name: String
                        val keyInt: Int
                        // ISO types equal the ISO number itself; for example option "5" becomes
                        // type 1600 and option "0" becomes type 0.
                        when (it.key) {
                            "0" -> {
                                keyInt = 0
                                name = "0"
                            }

                            "1" -> {
                                keyInt = 100
                                name = "100"
                            }

                            "2" -> {
                                keyInt = 200
                                name = "200"
                            }

                            "3" -> {
                                keyInt = 400
                                name = "400"
                            }

                            "4" -> {
                                keyInt = 800
                                name = "800"
                            }

                            "5" -> {
                                keyInt = 1600
                                name = "1600"
                            }

                            "6" -> {
                                keyInt = 3200
                                name = "3200"
                            }

                            "7" -> {
                                keyInt = 6400
                                name = "6400"
                            }

                            else -> return@forEach
                        }
                        val newOne = OpticalParamEntry(
                            it.key, type = keyInt, it.icon
                        )
                        newOne.name = name
                        curSettingItemEntry.add(newOne)
                    }
                    listResult.add(
                        OpticalMemuItem(
                            it.key,
                            type = SupportOpticalMenu.optical_menu_iso,
                            curSettingItemEntry.filterNotNull()
                        )
                    )
                }


                else -> {

                }
            }
        }
        return listResult
    }


    /**
     * Converts the label of one setting option into seconds. The option index is index when
     * non-negative, otherwise the value stored under the setting's keyIndex in mapValue, otherwise
     * 0. Labels ending in "min" are multiplied by 60 ("3min" gives 180), a trailing "sec" or "s"
     * keeps the number ("10S" gives 10), and an unknown mode, key, index or any other label gives
     * -1.
     */
    private fun getItemTimeValue(mode: Int, index: Int = -1, key: String, mapValue: Map<Int, String> = emptyMap()): Int {
        val unknown = -1
        val curMode = protocol.settingLists.get(mode)
            ?: return unknown

        val curSettingItem = curMode.filter {
            it.key == key
        }.firstOrNull() ?: return unknown

        val curIndexInt = if (index >= 0) index else mapValue.get(key = curSettingItem.keyIndex)?.toIntOrNull() ?: 0
        val curValue = curSettingItem.items.getOrNull(curIndexInt) ?: ""
        return when {
            curValue.endsWith("min", ignoreCase = true) -> curValue.matchDigital() * 60
            curValue.endsWith("sec", ignoreCase = true) -> curValue.matchDigital()
            curValue.endsWith("s", ignoreCase = true) -> curValue.matchDigital()
            else -> unknown
        }
    }


    /**
     * 提取string中的数字(时间字段提取数字使用)
     */
    fun String.matchDigital(): Int {
        // Keeps only the digits and parses them as one number, so " 10 sec" gives 10; no digits,
        // or a value too large for Int, gives -1.
        if (this.isEmpty()) return -1
        var result = -1
        try {
            val pattern = Pattern.compile("[^0-9]", Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(this)
            result = matcher.replaceAll("").toIntOrNull() ?: -1
        } catch (e: Exception) {
        }
        return result
    }
}
