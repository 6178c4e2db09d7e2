/*
 * Implements the Setting contract for a camera by turning each setting operation into a key/value
 * call on MStarBase. getPreferenceItemList builds a fixed menu with buildParameter, then fills
 * every item from a single getParameterList fetch, looking each one up as "Camera.Menu." plus the
 * item name. It may also seed the shared MStartSyncData work mode. Most setters send the chosen
 * value unchanged under a fixed camera key. They then wrap the MStarBase result into an
 * ApiResultResponse through responseSetConvert or responseGetConvert.
 */
package com.obtafen.mstarcore.component

import android.util.Log
import com.obtafen.chipCorefactory.component.Setting
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.ItemFunction
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.PreferenceItem.Param
import com.obtafen.fastui.ItemUIType
import com.obtafen.mstarcore.core.MStarBase
import com.obtafen.mstarcore.core.MStarBase.MstarResponse
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds no mutable state of its own; the only shared state it touches is
 * MStartSyncData.curAliveMainWorkModeMagic.
 */
class MStarSetting : MStarBase(), Setting {
    private val name = "MStart"

    // The camera expects the date fields separated by '$'
    suspend fun setDate(date: Date? = null): MstarResponse {
        // A null date falls back to the current device time, formatted in the default time zone
        // and locale; the backslashes keep Kotlin from reading each $ as a string template.
        val formattedDate = SimpleDateFormat("yyyy\$MM\$dd\$HH\$mm\$ss").format(date ?: Date())
        return setParameterValue("TimeSettings", formattedDate)
    }

    suspend fun resetNetwork(): MstarResponse {
        return setParameterValue("Net", "reset")
    }

    suspend fun shutdown(): MstarResponse {
        return setParameterValue("Camera.System.Power", "Off")
    }

    /**
     * Only the success flag is returned; reset() sends the same key and value but returns the
     * wrapped ApiResultResponse instead.
     */
    suspend fun resetDevice(): Boolean {
        return setParameterValue("FactoryReset", "FactoryReset").success
    }

    /**
     * Same key and value as formatSDCard(), reduced to the success flag.
     */
    suspend fun format(): Boolean {
        return setParameterValue("SD0", "format").success
    }

    override suspend fun getPreferenceItemList(): List<PreferenceItem> {
        val list = mutableListOf(
            buildParameter(
                ItemFunction.UI_BEEP_SOUND,
                ItemUIType.UITypeSwitch,
                "Beep",
                "SoundIndicator",
                "",
                "setting_item_beep_sound"
            ),
            buildParameter(
                ItemFunction.UI_AUTO_OFF,
                ItemUIType.UITypeNormal,
                "PowerSaving",
                "PowerSaving",
                "OFF#Off|1MIN#1 min|5MIN#5 min",
                "setting_item_auto_off"
            ),
            buildParameter(
                ItemFunction.UI_TV_SYSTEM,
                ItemUIType.UITypeNormal,
                "TV",
                "TVSystem",
                "NTSC|PAL",
                "setting_item_tv_system"
            ),
            buildParameter(ItemFunction.UI_SD_FORMAT, ItemUIType.UITypeNormal, "Format", "SD0", "", "setting_item_format"),
            buildParameter(ItemFunction.UI_RESET, ItemUIType.UITypeNormal, "Reset", "FactoryReset", "", "setting_item_reset"),
            buildParameter(
                ItemFunction.UI_ImageSizeSet,
                ItemUIType.UITypeNormal,
                "ImageRes",
                "ImageRes",
                "20MP|16MP|12MP|8MP",
                "setting_item_image_size"
            ),
            buildParameter(
                ItemFunction.UI_ResolutionSet,
                ItemUIType.UITypeNormal,
                "VideoRes",
                "VideoRes",
                "4K15|2.7K30|1080P60|1080P30|720P120",
                "setting_item_resolution"
            ),
        )
        // One fetch supplies every item's value; if it fails, the items keep whatever value
        // PreferenceItem was constructed with.
        val response = getParameterList()
        if (response.success) {
            // Preview and recording both map to workmode_record, and only while the shared value
            // is still -1, so a work mode that is already known is never overwritten here.
            val uiMode = response.map["Camera.Menu.UIMode"]
            if (uiMode == "VIDEO_PREVIEW") {
                if (MStartSyncData.curAliveMainWorkModeMagic == -1) {
                    MStartSyncData.curAliveMainWorkModeMagic = SupportWorkMode.workmode_record
                }
            } else if (uiMode == "VIDEO_RECORDING") {
                if (MStartSyncData.curAliveMainWorkModeMagic == -1) {
                    MStartSyncData.curAliveMainWorkModeMagic = SupportWorkMode.workmode_record
                }
            }
            list.forEach {
                // For example, the TV item is read from "Camera.Menu.TVSystem", and the format
                // item from "Camera.Menu.SD0"; a key absent from the map gives an empty string.
                var value = response.map["Camera.Menu." + it.name]
                if (value == null) value = ""
                it.value = value
                // The beep switch is shown as "1"/"0" instead of the camera's "ON"/other
                if (it.name == "SoundIndicator") {
                    // Anything other than "ON", including the empty string from a missing key,
                    // becomes "0", so toInt here only ever parses "1" or "0".
                    if (it.value == "ON") {
                        it.value = "1"
                    } else {
                        it.value = "0"
                    }
                    it.valueId = (it.value.toInt())
                }
            }
        }
        // Dumps the whole filled list as JSON at error level on every call.
        Log.e("TAG", "getPreferenceItemList: " + Gson().toJson(list))
        return list
    }

    override suspend fun getSSIDName(): ApiResultResponse {
        // Reads the access-point SSID by its full dotted key, without the "Camera.Menu." prefix
        // used for menu items.
        return responseGetConvert("Net.WIFI_AP.SSID")
    }

    override suspend fun setApModeSSID(ssid: String): ApiResultResponse {
        return responseSetConvert("Net.WIFI_AP.SSID", ssid)
    }

    override suspend fun setApModePassword(password: String): ApiResultResponse {
        // The access-point password is stored under the CryptoKey key; getWiFiPassword reads the
        // same key back.
        return responseSetConvert("Net.WIFI_AP.CryptoKey", password)
    }

    override suspend fun getWiFiPassword(): ApiResultResponse {
        return responseGetConvert("Net.WIFI_AP.CryptoKey")
    }


    override suspend fun reset(): ApiResultResponse {
        return responseSetConvert("FactoryReset", "FactoryReset")
    }

    override suspend fun formatSDCard(): ApiResultResponse {
        return responseSetConvert("SD0", "format")
    }

    override suspend fun getDateStampList(): List<PreferenceItem.Param> {
        TODO("Not yet implemented")
    }

    override suspend fun getVideoSizeList(): List<PreferenceItem.Param> {
        TODO("Not yet implemented")
    }

    override suspend fun getSupportedWhiteBalanceParams(): List<PreferenceItem.Param> {
        TODO("Not yet implemented")
    }

    override suspend fun setBeep(
        soundIndicator: String,
        preferenceItem: PreferenceItem,
        param: Param
    ): ApiResultResponse {
      // The soundIndicator string is sent as given; the item and param arguments are not
      // consulted.
      return  responseSetConvert("Camera.Menu.SoundIndicator",soundIndicator)
    }

    override suspend fun setTVSystem(tvSystem: String): ApiResultResponse {
        return  responseSetConvert("Camera.Menu.TVSystem",tvSystem)
    }

    override suspend fun setWhiteBalance(key: String, wbValue: String): ApiResultResponse {
        // The key argument is not sent; the value always goes to the fixed AWB key.
        return responseSetConvert("Camera.Menu.AWB", wbValue)
    }

    override suspend fun setEV(key: String, evValue: String): ApiResultResponse {
        // As with white balance, only evValue is sent, always to the fixed EV key.
        return responseSetConvert("Camera.Menu.EV", evValue)
    }

    override suspend fun setISO(key: String, value: String): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun setEffectScene(key: String, value: String): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun setBurstNumber(
        workMode: String,
        subWorkMode: String,
        param: Param
    ): ApiResultResponse {
        // param.value is sent, for example "3_1SEC" when the entry comes from
        // getSupportedBurstNumberParams.
        return responseSetConvert("Camera.Menu.PhotoBurst", param.value)
    }

    override suspend fun setDateStamp(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: Param
    ): ApiResultResponse {
        // Ignores its arguments and pushes the device's current clock through setDate, then
        // converts the MstarResponse with responseConvert.
        return responseConvert(setDate())
    }

    override suspend fun getSupportedBurstNumberParams(): List<PreferenceItem.Param> {
        // Ids run 0, 1, 2 in list order, unlike the -1 ids that buildParameter gives.
        val params = ArrayList<Param>()
        params.add(Param("OFF", 0))
        params.add(Param("3_1SEC", 1))
        params.add(Param("5_1SEC", 2))
        return params
    }

    override suspend fun getFirmwareVersion(): ApiResultResponse {
        return  responseGetConvert("FWversion")
    }

    override suspend fun getFirmwareInfo(): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun getTimeLapseIntervalParams(): List<PreferenceItem.Param> {
        // Entries use the same 0-based ids in order; the chosen value is sent by
        // setTimeLapseInterval to "Camera.Menu.Timelapse".
        val params = ArrayList<Param>()
        params.add(Param("OFF", 0))
        params.add(Param("2SEC", 1))
        params.add(Param("10SEC", 2))
        return params
    }

    override suspend fun setTimeLapseInterval(interval: String): ApiResultResponse {
        return responseSetConvert("Camera.Menu.Timelapse", interval)
    }

    override suspend fun getTimeLapseDurationParams(): List<PreferenceItem.Param> {
        TODO("Not yet implemented")
    }

    override suspend fun setTimeLapseDuration(duration: String): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun setCaptureTimer(delay: String): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun getCaptureTimerParams(): List<PreferenceItem.Param> {
        TODO("Not yet implemented")
    }

    override suspend fun getLightFrequencyParams(): List<PreferenceItem.Param> {
        TODO("Not yet implemented")
    }

    override suspend fun setLightFrequency(value: String): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun openEIS(): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun closeEIS(): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun setResolution(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: Param
    ): ApiResultResponse {
        Log.e("TAG", "setImageSize: " + param.value)
        // param.value is one of the VideoRes entries built in getPreferenceItemList, such as
        // "1080P30".
        return responseSetConvert("Camera.Menu.VideoRes", param.value)
    }

    override suspend fun setImageSize(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: Param
    ): ApiResultResponse {
        Log.e("TAG", "setImageSize: " + param.value)
        // Sends one of the ImageRes entries, such as "12MP", under the image-size key.
        return responseSetConvert("Camera.Menu.ImageRes", param.value)
    }

    override suspend fun setFastMotion(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: Param
    ): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun setSlowMotion(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: Param
    ): ApiResultResponse {
       // param.value is passed through unchanged to the slow-motion key.
       return responseSetConvert("Camera.Menu.SlowMotion", param.value)
    }

    override suspend fun setPowerOff(
        powerOff: String,
        preferenceItem: PreferenceItem,
        param: Param
    ): ApiResultResponse {
        // powerOff is sent raw, so it should be a camera value such as "5MIN", not the display
        // alias "5 min".
        return responseSetConvert("Camera.Menu.PowerSaving", powerOff)
    }


    // list holds "|"-separated entries, each either "value" or "value#alias"
    private fun buildParameter(
        itemFunction: Int,
        uiType: Int,
        title: String,
        key: String,
        list: String,
        alias: String
    ): PreferenceItem {
        // name receives the camera key, valueAlias the display title, and alias the resource-style
        // name. For "OFF#Off|1MIN#1 min" this yields Param("OFF", -1, "Off") and Param("1MIN", -1,
        // "1 min"). An empty list leaves params empty.
        return PreferenceItem(itemFunction, uiType).apply {
            name = key
            valueAlias = title
            params = arrayListOf()
            this.alias = alias
            if (list.isNotEmpty()) {
                list.split("|").forEach {
                    Log.e("TAG", "buildParameter: " + it + "   " + it)
                    val pair = it.split("#")
                    // An entry with no "#", or with more than one, takes the else branch, so the
                    // whole entry is used as both value and alias; "NTSC" gives Param("NTSC", -1,
                    // "NTSC").
                    if (pair.size == 2) {
                        params += Param(pair.first(), -1, valueAlias = pair.last())
                    } else {
                        params += Param(it, -1, valueAlias = it)
                    }
                }
            }
        }
    }


}
