/*
 * Turns the parsed settings of one work mode into PreferenceItem rows. getPreferenceList fetches
 * the mode's current values, calls loadSettings, and reads the mode's Setting list from
 * protocol.settingLists. It stores each value on its Setting and passes the list to
 * toParameterList. That function prepends a category header, drops keys in removeParameter, and
 * builds one row per remaining setting with buildPreferenceItem, which maps the stored value to an
 * option label.
 */
package com.obtafen.allwinner.core

import android.util.Log

import com.obtafen.chipCorefactory.model.ItemFunction
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.fastui.ItemUIType

open class AWSettingBase: AllwBase() {

    /**
     * Keys that toParameterList never turns into rows.
     */
    private val removeParameter = arrayOf(
        ML_CAMERA_WHITEBALANCE,
        ML_CAMERA_EXPOSURE,
        ML_CAMERA_ISO,
        "ml_record_eis",
        "ml_device_time_config",
        "ml_device_time_config",
        "ml_device_wireless_reset"
    )

    val systemParameter = arrayOf(
        "ml_camera_imagerotation",
        "ml_device_wireless_reset",
        "ml_camera_lightsourcefrequency",
        "ml_camera_ledindicator",
        "ml_camera_autoscreensaver",
        "ml_camera_timedshutdown",
        "ml_device_language",
        "ml_device_beep",
        "ml_device_datetime_format",
        "ml_device_time_config"
    )

    suspend fun getPreferenceList(mode: Int): List<PreferenceItem> {


        Log.e("allw--", "AWSettingBase----getPreferenceList()全志mode：$mode")

        // If protocol.settingLists has no entry for the mode, the method returns an empty list
        // with no category header.
        val currentParameterList = protocol.getParameterValueList(mode.toString())
        //获取全部参数
        loadSettings()

        //根据 模式获取此模式对应的设置选项类型
        val currentSettingsList = protocol.settingLists[mode] ?: return emptyList()

        // keyIndex selects the value, and a missing value becomes an empty string. The Setting
        // objects are changed in place, so the value stays in the shared protocol.settingLists.
        val resultList = currentSettingsList.map {
            val value = currentParameterList.get(it.keyIndex) ?: ""
            it.value = value
            it
        }
        Log.e("allw--", "AWSettingBase----getPreferenceList()result：$resultList")

        // 再转换为 PreferenceItem 并且移除需要移除的
        return resultList.toParameterList(removeParameter,mode)

    }

    // 解析结果 转换为设置
    fun List<ASettingsParser.Setting>.toParameterList(
        remove: Array<String>,
        mode: Int
    ): List<PreferenceItem> {
        val parameterList = mutableListOf<PreferenceItem>()

        //创建 标题 设置 分类
        val category = PreferenceItem(ItemFunction.UI_Category, ItemUIType.UITypeCategory)
        // The system mode gets the system category; every other mode number gets the video
        // category.
        if(mode == WORK_MODE_SYSTEM){
            category.name = "System setting"
            category.alias = "setting_category_system"
        }else{
            when (mode) {
                0, 1, 2, 3 -> {
                    category.name = "Video"
                    category.alias = "setting_category_video"
                }
                4, 5, 6, 7 -> {
                    category.name = "Video"
                    category.alias = "setting_category_video"
                }
                else -> {
                    category.name = "Video"
                    category.alias = "setting_category_video"
                }
            }
        }

        parameterList.add(category)

        // 放入相对应设置参数
        this.forEach {
            //把需要移除的删除
            if (it.key in remove) return@forEach

            // Item function code per key; every key not listed here uses 1.
            val itemFunction  = when(it.key) {
                "ml_device_resetfactory"    -> ItemFunction.UI_RESET
                "ml_timelapse_resolution"   -> ItemFunction.UI_ResolutionSet
                "ml_record_resolution"      -> ItemFunction.UI_ResolutionSet
                "ml_record_slowmotion"      -> ItemFunction.UI_ResolutionSet
                "ml_device_format"          -> ItemFunction.UI_SD_FORMAT
                else -> 1
            }
            // Each kept setting becomes a normal row aliased by its key, in input order.
            parameterList.add(
                buildPreferenceItem(
                    itemFunction,
                    ItemUIType.UITypeNormal,
                    it.value,
                    it.title,
                    it.items,
                    it.key
                )
            )
        }

        return parameterList
    }

    private fun buildPreferenceItem(
        itemFunction: Int,
        uiType: Int,
        valueIndex: String,
        title: String,
        list: List<String>,
        alias: String
    ): PreferenceItem {
        val preferenceItem = PreferenceItem(itemFunction, uiType)
        preferenceItem.name = title
        // The value is an index into the options: " 2" with three options trims to 2 and sets
        // valueAlias to the third option. An empty value or an index outside 0 until list.size
        // leaves valueAlias unset.
        if (valueIndex.isNotEmpty()) {
            val i = valueIndex.trim().toInt()
            if (i > -1 && i < list.size) {
                preferenceItem.valueAlias = list.get(i)
            }
        }
        // params gets one Param per option, in order, carrying that option's index.
        preferenceItem.params = ArrayList()
        preferenceItem.alias = alias
        if (list.isNotEmpty()) {
            for (i in list.indices) {
                println("preferenceItem at $i is ${list[i]}")

                preferenceItem.params = preferenceItem.params.plus(
                    PreferenceItem.Param(list[i], i, "", list[i], true)
                )
            }
        }
        return preferenceItem
    }
}
