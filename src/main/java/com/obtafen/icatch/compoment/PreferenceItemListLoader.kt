/*
 * Assembles the camera settings screen as one flat list of PreferenceItem rows, with category
 * headers mixed in among setting rows, and stores the result in WorkingDataStore. Most optional
 * rows are added only when ICatchCore.isSupport accepts a numeric code, and that same code becomes
 * the row's id. A row takes its current value from ICatchSyncData.instance and its choices from an
 * ICatchSetting getter. When a choice has an equal value, that choice's valueAlias and valueId are
 * copied onto the row. Rows appear in the returned list in the order they are added, and the
 * function is suspend, so it must run inside a coroutine.
 */
package com.obtafen.icatch.compoment

import android.util.Log
import com.obtafen.chipCorefactory.logTime
import com.obtafen.chipCorefactory.model.ItemFunction
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.icatch.core.ICatchCore
import com.obtafen.chipCorefactory.working.WorkingDataStore
import com.obtafen.fastui.ItemUIType

// Builds the settings list for the connected camera and stores it in WorkingDataStore.
suspend fun loadPreferenceItemList(): List<PreferenceItem> {
    // The list is built locally and handed to WorkingDataStore only after every row has been
    // appended, so the stored list is not replaced partway through.
    val list: MutableList<PreferenceItem> = mutableListOf()

    // Headers use ItemFunction.UI_Category and never get an id, value or params.
    var preferenceItem = PreferenceItem(ItemFunction.UI_Category, ItemUIType.UITypeCategory)
    preferenceItem.name = "Video"
    preferenceItem.alias = "setting_category_video"
    list.add(preferenceItem)

    // This code is both the support check and the stored id, so within this block the id always
    // names the capability that let the row in.
    if (ICatchCore.isSupport(54789)) {
        preferenceItem = PreferenceItem(ItemFunction.UI_ResolutionSet, ItemUIType.UITypeNormal)
        preferenceItem.id = 54789
        preferenceItem.name = "Video resolution"
        preferenceItem.alias = "setting_item_resolution"
        // The current size is looked up by the string form of the current camera mode. Unlike most
        // rows, nothing copies valueAlias or valueId from params here, so this row leaves both
        // unset.
        val cachedVideoSize = ICatchSyncData.instance
            .getCurrentVideoSize(ICatchCore.curICatchCamMode.toString(), "")
        preferenceItem.value = cachedVideoSize

        preferenceItem.params = ICatchSetting.getVideoSizeList()
        list.add(preferenceItem)
    }

    if (ICatchCore.isSupport(54805)) {
        preferenceItem = PreferenceItem(ItemFunction.UI_SLOW_MOTION, ItemUIType.UITypeNormal)
        preferenceItem.id = 54805
        preferenceItem.name = "Slow Motion"
        preferenceItem.alias = "setting_item_slowmotion"
        val curSlowMotion = ICatchSyncData.instance.getCurSlowMotion()
        // The slow motion value is turned into a string before it is stored and compared. For
        // example, if getCurSlowMotion returns 2, the value becomes "2" and only a param whose
        // value is "2" supplies the alias and id.
        preferenceItem.value = curSlowMotion.toString()
        preferenceItem.params = ICatchSetting.getSlowMotionParamList()
        // firstOrNull takes the first equal param, so duplicate values in the list resolve to the
        // earliest one. With no match, valueAlias and valueId stay as the constructor left them.
        val slowMotionParam = preferenceItem.params.firstOrNull { p -> p.value == curSlowMotion.toString() }
        if (slowMotionParam != null) {
            preferenceItem.valueAlias = slowMotionParam.valueAlias
            preferenceItem.valueId = slowMotionParam.valueId
        }
        list.add(preferenceItem)
    }

    if (ICatchCore.isSupport(55078)) {
        preferenceItem = PreferenceItem(ItemFunction.UI_FAST_MOTION, ItemUIType.UITypeNormal)
        preferenceItem.id = 55078
        preferenceItem.name = "Fast Motion"
        preferenceItem.alias = "setting_item_fastmotion"
        val curFastMotion = ICatchSyncData.instance.getCurrentFastMotion()
        Log.i("ICatch", "curFastMotion:$curFastMotion")
        // Unlike slow motion, the fast motion value is stored and compared exactly as returned,
        // with no toString conversion.
        preferenceItem.value = curFastMotion
        preferenceItem.params = ICatchSetting.getFastMovieSupportParamList()
        val fastMotionParam = preferenceItem.params.firstOrNull { p -> p.value == curFastMotion }
        if (fastMotionParam != null) {
            preferenceItem.valueAlias = fastMotionParam.valueAlias
            preferenceItem.valueId = fastMotionParam.valueId
        }
        list.add(preferenceItem)
    }

    // The TimeLapse header and both rows under it depend on 43 appearing in the supported modes,
    // not on isSupport. If 43 is missing, the whole section is left out, header included.
    val supportedModes = ICatchCore.getICatchSupportedModes()
    if (supportedModes.contains(43)) {
        preferenceItem = PreferenceItem(ItemFunction.UI_Category, ItemUIType.UITypeCategory)
        preferenceItem.name = "TimeLapse"
        preferenceItem.alias = "setting_category_timelapse"
        list.add(preferenceItem)

        preferenceItem = PreferenceItem(ItemFunction.UI_TimeLapse_Interval, ItemUIType.UITypeNormal)
        // The id is set directly, with no isSupport check on this code, and this row gets no name.
        preferenceItem.id = 54801
        preferenceItem.alias = "setting_item_timelapse_interval"
        preferenceItem.params = ICatchSetting.getTimeLapseIntervalParams()
        val interval = ICatchSyncData.instance.getCurrentTimeLapseInterval("0", "0")
        // The interval is compared by its toString form against param values, just like slow
        // motion.
        preferenceItem.value = interval.toString()
        val intervalParam = preferenceItem.params.firstOrNull { p -> p.value == interval.toString() }
        if (intervalParam != null) {
            preferenceItem.valueAlias = intervalParam.valueAlias
            preferenceItem.valueId = intervalParam.valueId
        }
        list.add(preferenceItem)

        preferenceItem = PreferenceItem(ItemFunction.UI_TimeLapse_Duration, ItemUIType.UITypeNormal)
        // The duration row follows the same pattern as the interval row, but it compares the
        // duration as returned instead of converting it.
        preferenceItem.id = 20507
        preferenceItem.alias = "setting_item_timelapse_duration"
        val duration = ICatchSyncData.instance.getCurrentTimeLapseDuration("0", "0")
        preferenceItem.value = duration
        preferenceItem.params = ICatchSetting.getTimeLapseDurationParams()
        val durationParam = preferenceItem.params.firstOrNull { p -> p.value == duration }
        if (durationParam != null) {
            preferenceItem.valueAlias = durationParam.valueAlias
            preferenceItem.valueId = durationParam.valueId
        }
        list.add(preferenceItem)
    }

    // This header is added unconditionally and has only an alias. It therefore appears even when
    // none of the three photo capabilities below is supported.
    preferenceItem = PreferenceItem(ItemFunction.UI_Category, ItemUIType.UITypeCategory)
    preferenceItem.alias = "setting_category_photo"
    list.add(preferenceItem)

    if (ICatchCore.isSupport(20504)) {
        preferenceItem = PreferenceItem(ItemFunction.UI_BURST_PHOTO, ItemUIType.UITypeNormal)
        preferenceItem.id = 20504
        preferenceItem.name = "Burst"
        preferenceItem.alias = "setting_item_burst"
        val burst = ICatchSyncData.instance.getCurrentBurstNumber("0", "0")
        preferenceItem.value = burst
        preferenceItem.params = ICatchSetting.getSupportedBurstNumberParams()
        val burstParam = preferenceItem.params.firstOrNull { p -> p.value == burst }
        if (burstParam != null) {
            preferenceItem.valueAlias = burstParam.valueAlias
            preferenceItem.valueId = burstParam.valueId
        }
        list.add(preferenceItem)
    }

    if (ICatchCore.isSupport(20483)) {
        preferenceItem = PreferenceItem(ItemFunction.UI_ImageSizeSet, ItemUIType.UITypeNormal)
        preferenceItem.id = 20483
        preferenceItem.alias = "setting_item_image_size"
        // Like the resolution row, the image size row stores the raw current value and the list,
        // but it looks up no alias or id.
        preferenceItem.value = ICatchSyncData.instance.getCurrentImageSize("", "")
        preferenceItem.params = ICatchSetting.getImageSizeList()
        list.add(preferenceItem)
    }

    if (ICatchCore.isSupport(20498)) {
        preferenceItem = PreferenceItem(ItemFunction.UI_Timer_PHOTO, ItemUIType.UITypeNormal)
        preferenceItem.id = 20498
        preferenceItem.alias = "setting_item_capture_delay"
        val delay = ICatchSyncData.instance.getCurrentCaptureDelay("", "")
        preferenceItem.value = delay
        preferenceItem.params = ICatchSetting.getCaptureTimerParams()
        // Assigning valueId before valueAlias has no effect on the result, because the two fields
        // are independent copies from the same param.
        val delayParam = preferenceItem.params.firstOrNull { p -> p.value == delay }
        if (delayParam != null) {
            preferenceItem.valueId = delayParam.valueId
            preferenceItem.valueAlias = delayParam.valueAlias
        }
        list.add(preferenceItem)
    }

    preferenceItem = PreferenceItem(ItemFunction.UI_Category, ItemUIType.UITypeCategory)
    preferenceItem.name = "Optical"
    preferenceItem.alias = "setting_category_optical"
    list.add(preferenceItem)

    if (ICatchCore.isSupport(20485)) {
        preferenceItem = PreferenceItem(ItemFunction.UI_WHITEBALANCE, ItemUIType.UITypeNormal)
        preferenceItem.id = 20485
        preferenceItem.name = "White balance"
        preferenceItem.alias = "setting_item_whitebalance"
        val awb = ICatchSyncData.instance.getCurrentAWB()
        preferenceItem.value = awb
        // The list is kept in a local so that the lookup reads the same list object that was
        // stored on the row.
        val whiteBalanceParams = ICatchSetting.getSupportedWhiteBalanceParams()
        preferenceItem.params = whiteBalanceParams
        val awbParam = whiteBalanceParams.firstOrNull { p -> p.value == awb }
        if (awbParam != null) {
            preferenceItem.valueAlias = awbParam.valueAlias
            preferenceItem.valueId = awbParam.valueId
        }
        list.add(preferenceItem)
    }

    if (ICatchCore.isSupport(55075)) {
        preferenceItem = PreferenceItem(ItemFunction.UI_EV, ItemUIType.UITypeNormal)
        preferenceItem.id = 55075
        preferenceItem.name = "Exposure compensation"
        preferenceItem.alias = "setting_item_exposure_compensation"
        val ev = ICatchSyncData.instance.getCurrentEV()
        preferenceItem.value = ev
        preferenceItem.params = ICatchSetting.getSupportEVList()
        val evParam = preferenceItem.params.firstOrNull { p -> p.value == ev }
        if (evParam != null) {
            preferenceItem.valueAlias = evParam.valueAlias
            preferenceItem.valueId = evParam.valueId
        }
        // This check runs after the param lookup, so it replaces any alias exactly equal to this
        // string with "-1", whether the alias came from a matched param or was already present.
        // Any other value is left alone.
        if (preferenceItem.valueAlias == "-2147483647") {
            preferenceItem.valueAlias = "-1"
        }
        list.add(preferenceItem)
        // The log is written after the add, and it prints the same object that is now in the list.
        Log.i(ICatchSetting.TAG, "曝光补偿 preferenceItem EV:$preferenceItem")
    }

    preferenceItem = PreferenceItem(ItemFunction.UI_Category, ItemUIType.UITypeCategory)
    preferenceItem.alias = "setting_category_system"
    list.add(preferenceItem)

    if (ICatchCore.isSupport(54791)) {
        preferenceItem = PreferenceItem(ItemFunction.UI_DATE_STAMP, ItemUIType.UITypeNormal)
        preferenceItem.id = 54791
        preferenceItem.name = "Date stamp"
        preferenceItem.alias = "setting_item_date_stamp"
        val dateStamp = ICatchSyncData.instance.getCurrentDateStamp()
        preferenceItem.value = dateStamp
        preferenceItem.params = ICatchSetting.getDateStampList()
        val dateStampParam = preferenceItem.params.firstOrNull { p -> p.value == dateStamp }
        if (dateStampParam != null) {
            preferenceItem.valueAlias = dateStampParam.valueAlias
            preferenceItem.valueId = dateStampParam.valueId
        }
        list.add(preferenceItem)
    }

    if (ICatchCore.isSupport(54790)) {
        preferenceItem = PreferenceItem(ItemFunction.UI_LIGHT_FREQUENCY, ItemUIType.UITypeNormal)
        preferenceItem.id = 54790
        preferenceItem.alias = "setting_item_light_frequency"
        val lightFrequency = ICatchSyncData.instance.getCurrentLightFrequency()
        preferenceItem.value = lightFrequency
        preferenceItem.params = ICatchSetting.getLightFrequencyParams()
        val lightParam = preferenceItem.params.firstOrNull { p -> p.value == lightFrequency }
        if (lightParam != null) {
            preferenceItem.valueId = lightParam.valueId
            preferenceItem.valueAlias = lightParam.valueAlias
        }
        list.add(preferenceItem)
    }

    // Audio switch
    if (ICatchCore.isSupport(111111112)) {
        // The switch row is added with a fixed "0" value rather than one read from the camera, and
        // it has no id or params.
        preferenceItem = PreferenceItem(ItemFunction.UI_AUDIO_ONOFF, ItemUIType.UITypeSwitch)
        preferenceItem.alias = "setting_item_audio_switch"
        preferenceItem.value = "0"
        list.add(preferenceItem)
    }

    // Format
    preferenceItem = PreferenceItem(ItemFunction.UI_SD_FORMAT, ItemUIType.UITypeNormal)
    // The format and reset rows are always added, whatever the camera supports, and neither gets
    // an id or params.
    preferenceItem.alias = "setting_item_format"
    preferenceItem.value = ""
    list.add(preferenceItem)

    // Reset (ICatchSetting.reset)
    preferenceItem = PreferenceItem(ItemFunction.UI_RESET, ItemUIType.UITypeNormal)
    preferenceItem.alias = "setting_item_reset"
    list.add(preferenceItem)

    // Firmware version
    if (ICatchCore.isSupport(20511)) {
        preferenceItem = PreferenceItem(-1, 1)
        preferenceItem.alias = "setting_item_firmware_version"
        // Only the data field of the firmware version result is stored on the row; nothing else in
        // that result is checked here.
        val firmwareVersionResult = ICatchSetting.getFirmwareVersion()
        preferenceItem.value = firmwareVersionResult.data
        list.add(preferenceItem)
    }

    // Product name
    preferenceItem = PreferenceItem(-1, 1)
    preferenceItem.alias = "setting_item_product_name"
    preferenceItem.value = ICatchSetting.getProductName()
    list.add(preferenceItem)

    // clear empties the list object that is currently stored before the new one is assigned. Any
    // caller still holding that earlier list will see it become empty.
    WorkingDataStore.preferenceItemList.clear()
    WorkingDataStore.preferenceItemList = list
    logTime("getPreferenceItemList()---加载设置参数--end")
    // This is the same object as the local list, so callers and WorkingDataStore share one mutable
    // instance.
    return WorkingDataStore.preferenceItemList
}
