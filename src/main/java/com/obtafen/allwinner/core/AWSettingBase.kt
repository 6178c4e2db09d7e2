package com.obtafen.allwinner.core

import android.util.Log

import com.obtafen.chipCorefactory.model.PreferenceItem

open class AWSettingBase: AllwBase() {

    /**
     * Settings with these keys are left out of the lists built by toParameterList.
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

        val currentParameterList = protocol.getParameterValueList(mode.toString())
        //获取全部参数
        loadSettings()

        //根据 模式获取此模式对应的设置选项类型
        val currentSettingsList = protocol.settingLists[mode] ?: return emptyList()

        val resultList = currentSettingsList.map {
            // The value is looked up by position in the key XML, and null becomes "".
            val value = currentParameterList.get(it.keyIndex) ?: ""
            // This sets value on the Setting objects held in protocol.settingLists themselves, not
            // on copies.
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
        val category = PreferenceItem(0, 0)
        // Mode 8 gets the system category, and every other mode gets the video one.
        if(mode == 8){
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

        // The header always comes first, so the result is never empty.
        parameterList.add(category)

        // 放入相对应设置参数
        this.forEach {
            //把需要移除的删除
            if (it.key in remove) return@forEach

            // Layout code per key; every key not listed here uses 1.
            val layoutName  = when(it.key) {
                "ml_device_resetfactory"    -> 102
                "ml_timelapse_resolution"   -> 50
                "ml_record_resolution"      -> 50
                "ml_record_slowmotion"      -> 50
                "ml_device_format"          -> 103
                else -> 1
            }
            parameterList.add(
                buildPreferenceItem(
                    layoutName,
                    1,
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
        valueAlias: String,
        title: String,
        list: List<String>,
        alias: String
    ): PreferenceItem {
        val preferenceItem = PreferenceItem(itemFunction, uiType)
        preferenceItem.name = title
        // The value is an item index. For example, "1" with items ["720P","1080P"] gives "1080P".
        // An out-of-range value leaves valueAlias unset, and a non-integer makes toInt throw.
        if (valueAlias.isNotEmpty()) {
            val i = valueAlias.trim().toInt()
            if (i > -1 && i < list.size) {
                preferenceItem.valueAlias = list.get(i)
            }
        }
        preferenceItem.params = ArrayList()
        preferenceItem.alias = alias
        if (list.isNotEmpty()) {
            for (i in list.indices) {
                val x = "preferenceItem at $i is ${list[i]}"
                println(x)

                // Each item becomes a Param holding its label and its index.
                preferenceItem.params = preferenceItem.params.plus(
                    PreferenceItem.Param(list[i], i, "", list[i], true)
                )
            }
        }
        return preferenceItem
    }
}
