/*
 * Builds the settings rows shown for the connected camera and forwards changed settings to helper
 * objects. Options and active values come from two HisiSyncData maps keyed by the current main
 * work mode value, the text @_@ and a setting name. Each builder turns the raw option strings into
 * PreferenceItem.Param entries with number codes and marks the entry equal to the active value.
 * getPreferenceItemList joins the photo, video, optical, timelapse and system sections on the IO
 * dispatcher. The sync data must be loaded first, since an empty options map or a null work mode
 * raises RuntimeException. The light-frequency options are cached until releaseCacheData.
 */
package com.obtafen.hisicore.component

import android.util.Log
import com.obtafen.chipCorefactory.component.Setting
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.ItemFunction
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.fastui.ItemUIType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A singleton, so the light-frequency cache below is shared by every caller of this object for the
 * life of the process. The overridden Setting methods either build PreferenceItem lists from sync
 * data or pass a single string to a settings helper.
 */
object HisiSetting:Setting {

    private val TAG: String = "HisiSetting"
    /**
     * Filled by getLightFrequencyParams on its first call that finds options, and returned as is
     * on later calls. It is public and mutable; within this object only releaseCacheData empties
     * it, so after a device change the previous options stay until that call.
     */
    val lightFrequencySupportParams: MutableList<PreferenceItem.Param> = mutableListOf()

    /**
     * Produces the whole settings list in a fixed section order: photo, video, optical, timelapse,
     * system. A section that is empty adds nothing, so in video mode the photo section and its
     * header are absent. A RuntimeException thrown by any section builder escapes this call, and
     * no partial list is returned.
     */
    override suspend fun getPreferenceItemList(): List<PreferenceItem> {
        // The builders read shared sync data and some call into HisiSyncData, for the light
        // frequency and the SD card, so the work is moved to Dispatchers.IO. withContext hands the
        // block's last expression, the filled list, back to the suspended caller.
        return withContext(Dispatchers.IO){
            val preferenceList = mutableListOf<PreferenceItem>()

            val photoWorkModes = getPhotoWorkModesPreference()
            if (photoWorkModes.isNotEmpty()){
                preferenceList.addAll(photoWorkModes)
            }

            val videoWorkModes = getVideoWorkModesPreference()
            if (videoWorkModes.isNotEmpty()){
                preferenceList.addAll(videoWorkModes)
            }

            val opticalItems = getOpticalPreference()
            if (opticalItems.isNotEmpty()){
                preferenceList.addAll(opticalItems)
            }

            val timelapseItems = getTimeLapseSettingsPreference()
            if (timelapseItems.isNotEmpty()){
                preferenceList.addAll(timelapseItems)
            }

            // System items come last. At this level they are built with no work-mode check, so
            // unless a builder inside throws, this section adds at least its header.
            val systemSettings = getSystemPreference()
            if (systemSettings.isNotEmpty()){
                preferenceList.addAll(systemSettings)
            }

            preferenceList
        }
    }


    /**
     * Builds the photo section: a header named Photo followed by each photo setting the current
     * work mode supports. It needs both the options map and the current work mode, and throws
     * without either. A mode that is not a photo mode yields an empty list.
     */
    suspend fun getPhotoWorkModesPreference():List<PreferenceItem> {
        // The options map is keyed per work mode and setting. If it is empty, nothing has been
        // synced and every builder below would find no keys, so the call fails here instead.
        if (HisiSyncData.workModePrimaryMenuSupportParams.isEmpty()){
            throw RuntimeException("Please load support workmode -> support primary menu->support params")
        }

        val curWorkModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == curWorkModeValue) {
            throw RuntimeException("Please sync current work mode")
        }

        SupportWorkModeHelper.assertCurWorkModeIsPhotoWorkMode(curWorkModeValue)
        //检查当前工作模式是否为拍照工作模式，如果不是拍照工作模式，设置项就为空
        if (!SupportWorkModeHelper.isPhotoWorkMode()) {
            // This returns before the header is created, so getPreferenceItemList receives an
            // empty list and adds nothing for photos.
            return emptyList()
        }

        val preferenceList = ArrayList<PreferenceItem>()
        // name and alias are the only fields set on the header row; it carries no value or
        // options.
        val itemCategory = PreferenceItem(ItemFunction.UI_Category, ItemUIType.UITypeCategory)
        itemCategory.name = "Photo"
        itemCategory.alias = "setting_category_photo"
        preferenceList.add(itemCategory)

        //处理 图像分辨率
        val imageSizeItem = getCurWorkModeSupportImageSizeResolution()
        // Each builder returns null when the current mode has no entry for its setting, and a null
        // adds no row. Rows therefore keep this fixed order, with gaps: image size, burst,
        // self-timer, time lapse, shutter, HDR, WDR.
        imageSizeItem?.let {
            preferenceList.add(it)
        }

        //处理Burst
        val itemBurst = getCurWorkModeSupportBurst()
        itemBurst?.let {
            preferenceList.add(it)
        }

        //处理自拍
        val selfTimerItem = getCurWorkModeSupportSelfTimerPreferenceItem()
        selfTimerItem?.let {
            preferenceList.add(it)
        }

        //TimeLapse
        val itemPhotoTimeLapse = getCurWorkModeSupportPhotoTimeLapse()
        itemPhotoTimeLapse?.let {
            preferenceList.add(it)
        }

        //Shutter
        val itemShutter = getCurWorkModeSupportShutter()
        itemShutter?.let {
            preferenceList.add(it)
        }

        //HDR
        val itemHdr = getCurWorkModeSupportHDR()
        // HDR and WDR rows use the switch UI type, unlike the list-style rows above them.
        itemHdr?.let {
            preferenceList.add(it)
        }

        //WDR
        val itemWdr = getCurWorkModeSupportWDR()
        itemWdr?.let {
            preferenceList.add(it)
        }

        return preferenceList
    }

    /**
     * Builds the video section: a header named Video followed by each video setting the current
     * work mode supports. It throws when the options map is empty. It returns an empty list,
     * header included, when SupportWorkModeHelper does not report a video mode.
     */
    internal suspend fun getVideoWorkModesPreference():List<PreferenceItem>{
        if (HisiSyncData.workModePrimaryMenuSupportParams.isEmpty()){
            throw RuntimeException("Please load support workmode -> support primary menu->support params")
        }

        // Unlike the photo section, no null check is made here. A null work mode is passed on
        // unchanged to the helper calls and, if they return, to the builders below, several of
        // which throw on null themselves.
        val curWorkModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        SupportWorkModeHelper.assertCurWorkModeIsPhotoWorkMode(curWorkModeValue)
        //检查当前工作模式是否为录像工作模式,如果不是录像工作模式，设置项就为空
        if (!SupportWorkModeHelper.isVideoWorkMode()) {
            return emptyList()
        }

        val preferenceList = ArrayList<PreferenceItem>()
        val itemCategory = PreferenceItem(ItemFunction.UI_Category, ItemUIType.UITypeCategory)
        itemCategory.name = "Video"
        itemCategory.alias = "setting_category_video"
        preferenceList.add(itemCategory)

        //处理 视频分辨率
        val videoSizeItem = getCurWorkModeSupportVideoResolution()
        // Rows are appended in this order when present: resolution, audio or mute, time-lapse
        // interval, loop time, anti-shake, encode mode, metering mode, segmentation. Each builder
        // returns null for a setting the mode lacks.
        videoSizeItem?.let {
            preferenceList.add(it)
        }

        //Video Record Mute
        val itemAudioRecordMute = getCurWorkModeSupportAudioRecordMute()
        itemAudioRecordMute?.let {
            preferenceList.add(it)
        }

        //Video TimeLapse
        val itemVideoTimeLapse = getCurWorkModeSupportVideoTimeLapse()
        itemVideoTimeLapse?.let {
            preferenceList.add(it)
        }

        //Loop video
        val itemLoopVideo = getCurWorkModeSupportLoopVideo()
        itemLoopVideo?.let {
            preferenceList.add(it)
        }

        //Anti-shake
        val itemAntiShake = getCurWorkModeSupportAntiShake()
        itemAntiShake?.let {
            preferenceList.add(it)
        }

        //encode mode 编码模式
        val itemEncodeMode = getCurWorkModeSupportEncodeMode()
        itemEncodeMode?.let {
            preferenceList.add(it)
        }

        //metering mode 测光模式
        val itemMeteringMode = getCurWorkModeSupportMeteringMode()
        itemMeteringMode?.let {
            preferenceList.add(it)
        }

        //video segmentation 分段录像
        val itemSegmentation = getCurWorkModeSupportVideoSegmentation()
        itemSegmentation?.let {
            preferenceList.add(it)
        }

        return preferenceList
    }

    /**
     * Builds the optical section of ISO, white balance, exposure compensation and scene rows.
     * Their values come from OpticalHelper rather than from the options map directly, and the
     * whole section depends on HisConnect.supportNewCGI.
     */
    internal suspend fun getOpticalPreference():List<PreferenceItem> {
        //支持新接口的用户
        if (!HisConnect.supportNewCGI){
            // Without supportNewCGI the section is empty, header included, and the options map is
            // not checked at all.
            return emptyList()
        }

        val preferenceList = ArrayList<PreferenceItem>()
        // The header is created before the options-map check. When the flag is set, the result
        // holds at least this header even if all four builders return null. An empty options map
        // still throws, and then no header is returned.
        val itemOptical = PreferenceItem(ItemFunction.UI_Category, ItemUIType.UITypeCategory)
        itemOptical.name = "Optical"
        itemOptical.alias = "setting_category_optical"
        preferenceList.add(itemOptical)

        if (HisiSyncData.workModePrimaryMenuSupportParams.isEmpty()){
            throw RuntimeException("Please load support workmode -> support primary menu->support params")
        }

        //ISO -- 感光度
        val itemIso = getCurWorkModeSupportISO()
        // Inside let, itemIso and it refer to the same non-null item, so adding either gives the
        // same row.
        itemIso?.let {
            preferenceList.add(itemIso)
        }

        //AWB -- 白平衡
        val itemAwb = getCurWorkModeSupportAWB()
        // The white-balance builder returns null unless the active value matches one of its
        // options, so a device reporting an unlisted active value gets no white-balance row.
        itemAwb?.let {
            preferenceList.add(itemAwb)
        }

        //EV -- 曝光补偿
        val itemEv = getCurWorkModeSupportEV()
        // Exposure compensation likewise appears only when its active value matches an option.
        itemEv?.let {
            preferenceList.add(it)
        }

        //Scene -- 场景
        val  itemScene = getCurWorkModeSupportScene()
        // Scene, like ISO, appears whenever OpticalHelper returns params, whether or not the
        // active value matches one.
        itemScene?.let {
            preferenceList.add(it)
        }

        return preferenceList
    }

    /**
     * Builds the timelapse section, which holds only a header and the video resolution row. It is
     * not a suspend function and runs no options-map or work-mode check of its own, so whatever
     * getCurWorkModeSupportVideoResolution finds for the current mode decides the second row.
     */
    fun getTimeLapseSettingsPreference(): List<PreferenceItem> {
        //支持新接口的用户
        if (!HisConnect.supportNewCGI){
            // Without supportNewCGI the section and its header are omitted.
            return emptyList()
        }

        val preferenceList = ArrayList<PreferenceItem>()
        val itemTimelapseSetting = PreferenceItem(ItemFunction.UI_Category, ItemUIType.UITypeCategory)
        itemTimelapseSetting.name = "Timelapse"
        itemTimelapseSetting.alias = "setting_category_timelapse"
        preferenceList.add(itemTimelapseSetting)

        //这里使用视频分辨率
        val itemVideoSize = getCurWorkModeSupportVideoResolution()
        // This reads the same Resolution key that the video section and the photo image-size row
        // read. With supportNewCGI set and the key present, the full list therefore holds a
        // resolution row from this section as well as the one from its own mode's section.
        itemVideoSize?.let {
            preferenceList.add(it)
        }

        return preferenceList
    }

    /**
     * Builds the system section: an unnamed header, then light frequency, SD format, reset, lens
     * angle, date stamp, firmware version and product name rows. Each is added only when its
     * condition holds. Format, reset and firmware rows are always added when the method completes.
     */
    internal suspend fun getSystemPreference():List<PreferenceItem> {
        //System
        val preferenceList = ArrayList<PreferenceItem>()
        // Only alias is set on this header, unlike the other sections, which also set name.
        val itemSystem = PreferenceItem(ItemFunction.UI_Category, ItemUIType.UITypeCategory)
        itemSystem.alias = "setting_category_system"
        preferenceList.add(itemSystem)

        //处理电源频率
        if (HisConnect.supportNewCGI){
            // getLightFrequencyParams may return the cached list; the row is built only when that
            // list has at least one option.
            val params = getLightFrequencyParams()
            if (params.isNotEmpty()){
                val itemLightFrequency = PreferenceItem(ItemFunction.UI_LIGHT_FREQUENCY, ItemUIType.UITypeNormal)
                itemLightFrequency.alias = "setting_item_light_frequency"
                // When the sync data still holds neither options nor an active value, the current
                // light frequency is requested again before the active value is read. The read
                // below then sees any update that call made.
                if (HisiSyncData.supportLightFrequencyParams.isEmpty() && HisiSyncData.supportLightFrequencyAliveValue.isEmpty()) {
                    HisiSyncData.getCurrentLightFrequency()
                }

                val aliveValue = HisiSyncData.supportLightFrequencyAliveValue
                itemLightFrequency.value = aliveValue
                itemLightFrequency.params = params
                // The match is by exact string equality. For example, an active value of 60HZ
                // picks the Param built for 60HZ, and its valueId and valueAlias are copied onto
                // the row.
                val param = params.firstOrNull {
                    it.value == aliveValue
                }
                // The row is added only inside this let, so an active value outside the options
                // drops the light-frequency row altogether.
                param?.let {
                    itemLightFrequency.valueId = it.valueId
                    itemLightFrequency.valueAlias = it.valueAlias
                    preferenceList.add(itemLightFrequency)
                }
            }
        }

        //格式化
        val itemFormat = PreferenceItem(ItemFunction.UI_SD_FORMAT, ItemUIType.UITypeNormal)
        // The format row carries an empty value; its valueId records whether a card is present.
        itemFormat.alias = "setting_item_format"
        itemFormat.value = ""
        // checkSDCard is called on every build, so the row reflects the card state at the moment
        // the list is made.
        val sdCard:SDCard = HisiSyncData.checkSDCard()
        if (sdCard.exist){
            // valueId is 1 when sdCard.exist is true and 0 otherwise; for example, it is 0 with no
            // card found.
            itemFormat.valueId = 1
        }else {
            itemFormat.valueId = 0
        }
        preferenceList.add(itemFormat)
        Log.i(TAG, "格式化 itemFormat:$itemFormat")

        //RESET
        val itemReset = PreferenceItem(ItemFunction.UI_RESET, ItemUIType.UITypeNormal)
        itemReset.alias = "setting_item_reset"
        preferenceList.add(itemReset)

        //镜头广角
        val lensAngleItem = getCurWorkModeSupportLensAngle()
        // The lens-angle builder throws when the options map is empty or the work mode is null, so
        // either condition aborts the whole system section.
        lensAngleItem?.let {
            preferenceList.add(lensAngleItem)
        }

        //datestamp
        val itemDataStamp = getDataStampPreferenceItem()
        // The date-stamp row is returned only when supportNewCGI is set and its active value
        // matches an option.
        itemDataStamp?.let {
            preferenceList.add(it)
        }

        //固件版本
        val itemFirmwareVersion = PreferenceItem(-1, 1)
        itemFirmwareVersion.alias = "setting_item_firmware_version"
        // The version row's value is whatever data the response holds. When softVersion is null or
        // empty, getFirmwareVersion builds ApiResultResponse(false), and the row is still added.
        val response:ApiResultResponse = getFirmwareVersion()
        itemFirmwareVersion.value = response.data
        preferenceList.add(itemFirmwareVersion)
        Log.i(TAG, "固件版本 itemFirmwareVersion:$itemFirmwareVersion")

        //产品名称
        val itemProduct = HisConnect.productName
        // productName is optional. The row and its log line appear only when it is non-null, and
        // an empty string still produces a row.
        itemProduct?.let {
            val itemProductName = PreferenceItem(-1, 1)
            itemProductName.alias = "setting_item_product_name"
            itemProductName.value = it
            preferenceList.add(itemProductName)
            Log.i(TAG, "产品名称 productName:$it")
        }

        return preferenceList
    }

    /**
     * The four Wi-Fi name and password operations always throw RuntimeException for this device,
     * so callers must not reach them or must catch the exception.
     */
    override suspend fun getSSIDName(): ApiResultResponse {
        throw RuntimeException("海思方案不支持获取SSID名称-not support CGI接口")
    }

    override suspend fun setApModeSSID(ssid: String): ApiResultResponse {
        throw RuntimeException("海思方案不支持设置SSID名称-not support CGI接口")
    }

    override suspend fun setApModePassword(password: String): ApiResultResponse {
        throw RuntimeException("海思方案不支持设置SSID password-not support CGI接口")
    }

    override suspend fun getWiFiPassword(): ApiResultResponse {
        throw RuntimeException("海思方案不支持获取SSID password-not support CGI接口")
    }

    /**
     * Reset and format are not done here; the call and its result come straight from
     * HisiSystemSettings.
     */
    override suspend fun reset(): ApiResultResponse {
        return HisiSystemSettings.reset()
    }

    override suspend fun formatSDCard(): ApiResultResponse {
        return HisiSystemSettings.format()
    }

    /**
     * Date-stamp options are built inside getDataStampPreferenceItem for the system section, so
     * this override only throws. The options are available as the params of the date-stamp row.
     */
    override suspend fun getDateStampList(): List<PreferenceItem.Param> {
        throw RuntimeException("已经在getSystemPreference方法中处理，暂不用掉该方法")
    }

    /**
     * Only the chosen Param's value reaches the device; workMode, subWorkMode and preferenceItem
     * are ignored.
     */
    override suspend fun setDateStamp(workMode:String, subWorkMode:String, preferenceItem: PreferenceItem, param:PreferenceItem.Param): ApiResultResponse {
        return HisiHubSettings.setDateStamp(param.value)
    }

    /**
     * This override always throws. Resolution options are available as the params of the
     * resolution row instead.
     */
    override suspend fun getVideoSizeList(): List<PreferenceItem.Param> {
        throw RuntimeException("已经在getSystemPreference方法中处理，暂不用掉该方法")
    }

    /**
     * Returns the options of the white-balance row, which exists only with supportNewCGI and a
     * matching active value. Otherwise it returns an empty list, never null.
     */
    override suspend fun getSupportedWhiteBalanceParams(): List<PreferenceItem.Param> {
        val item = getCurWorkModeSupportAWB()
        return item?.params ?: emptyList()
    }

    /**
     * key is ignored; only wbValue goes to HisiOpticalSettings.
     */
    override suspend fun setWhiteBalance(key: String, wbValue: String): ApiResultResponse {
       return HisiOpticalSettings.setWhiteBalance(wbValue)
    }

    /**
     * As with white balance, the EV, ISO and scene setters drop key and forward only the value
     * string.
     */
    override suspend fun setEV(key: String, evValue: String): ApiResultResponse {
        return HisiOpticalSettings.setEV(evValue)
    }

    override suspend fun setISO(key: String, value: String): ApiResultResponse {
       return HisiOpticalSettings.setISO(value)
    }

    override suspend fun setEffectScene(key: String, value: String): ApiResultResponse {
        return HisiOpticalSettings.setScene(value)
    }

    /**
     * The burst count is set from param.value, not from the Param's number code or label.
     */
    override suspend fun setBurstNumber(
        workMode: String,
        subWorkMode: String,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return HisiHubSettings.setBurstNumber(param.value)
    }

    /**
     * Uses the same builder as the burst row, so both key spellings are considered. An empty list
     * comes back when the mode has neither key, or when the merged options or the active value are
     * empty.
     */
    override suspend fun getSupportedBurstNumberParams(): List<PreferenceItem.Param> {
        val item = getCurWorkModeSupportBurst()
        return item?.params ?: emptyList()
    }

    /**
     * Succeeds only when softVersion is neither null nor empty; a null or empty version gives
     * ApiResultResponse(false).
     */
    override suspend fun getFirmwareVersion(): ApiResultResponse {
        return if (HisConnect.softVersion.isNullOrEmpty()){
            ApiResultResponse(false)
        }else{
            ApiResultResponse(true, HisConnect.softVersion!!)
        }
    }

    /**
     * Fails only on a null softVersion. An empty string gives a success response carrying the
     * empty string, where getFirmwareVersion would fail.
     */
    override suspend fun getFirmwareInfo(): ApiResultResponse {
        return if (HisConnect.softVersion == null) {
            ApiResultResponse(false)
        } else {
            ApiResultResponse(true, HisConnect.softVersion!!)
        }
    }

    /**
     * Interval options come from the video time-lapse builder, which reads the mode's TimeLapse
     * key; the photo time-lapse builder reads the same key.
     */
    override suspend fun getTimeLapseIntervalParams(): List<PreferenceItem.Param> {
        val item = getCurWorkModeSupportVideoTimeLapse()
        return item?.params ?: emptyList()
    }

    /**
     * interval is passed through unchanged to HisiHubSettings.setTimeLapseIntervalTime.
     */
    override suspend fun setTimeLapseInterval(interval: String): ApiResultResponse {
        return HisiHubSettings.setTimeLapseIntervalTime(interval)
    }

    override suspend fun getTimeLapseDurationParams(): List<PreferenceItem.Param> {
        TODO("获取延时摄影时长支持参数 -- 海思暂未发现支持该设置接口")
    }

    override suspend fun setTimeLapseDuration(duration: String): ApiResultResponse {
        TODO("设置延时摄影时长 -- 海思暂未发现支持该设置接口")
    }

    /**
     * The delay string goes through unchanged to HisiHubSettings.setPhotoTimer.
     */
    override suspend fun setCaptureTimer(delay: String): ApiResultResponse {
        return HisiHubSettings.setPhotoTimer(delay)
    }

    /**
     * Options come from the self-timer row builder. It throws on a null work mode and yields an
     * empty list here when the mode has no Self-Timer key.
     */
    override suspend fun getCaptureTimerParams(): List<PreferenceItem.Param> {
        val item = getCurWorkModeSupportSelfTimerPreferenceItem()
        return item?.params ?: emptyList()
    }

    /**
     * Returns light-frequency options, building them once from
     * HisiSyncData.supportLightFrequencyParams and caching them in lightFrequencySupportParams.
     * The list returned is the cache itself, so releaseCacheData empties lists that callers still
     * hold.
     */
    override suspend fun getLightFrequencyParams(): List<PreferenceItem.Param> {
        // A non-empty cache short-circuits all sync reads, so options changed on the device are
        // not seen until the cache is cleared.
        if (lightFrequencySupportParams.isNotEmpty()){
            return lightFrequencySupportParams
        }

        // With neither options nor an active value synced, the current light frequency is fetched
        // first. An empty result means nothing is known, and an empty list is returned without
        // touching the cache.
        if (HisiSyncData.supportLightFrequencyParams.isEmpty() && HisiSyncData.supportLightFrequencyAliveValue.isEmpty()){
            val activeLightFrequency = HisiSyncData.getCurrentLightFrequency()
            if (activeLightFrequency.isEmpty()){
                return emptyList()
            }
        }

        // Each option string gets a number code: 50HZ is 0, 60HZ is 1, and anything else is -1
        // with the raw string as its label. For example, options 60HZ and 50HZ give codes 1 and 0
        // in that order. If the options list is still empty here, the cache stays empty and the
        // next call repeats the sync checks.
        for (e in HisiSyncData.supportLightFrequencyParams) {
            when(e){
                "50HZ" -> {
                    val param = PreferenceItem.Param(e, 0, "", "50HZ")
                    lightFrequencySupportParams.add(param)
                }
                "60HZ" -> {
                    val param = PreferenceItem.Param(e, 1, "", "60HZ")
                    lightFrequencySupportParams.add(param)
                }
                else -> {
                    val param = PreferenceItem.Param(e, -1, "", e)
                    lightFrequencySupportParams.add(param)
                }
            }
        }
        return lightFrequencySupportParams
    }

    override suspend fun setLightFrequency(value: String): ApiResultResponse {
        TODO("Hisi海思方案暂无支持电源频率设置")
    }

    /**
     * EIS on and off map to the anti-shake setting with the literal strings ON and OFF, which are
     * spellings the anti-shake row recognises.
     */
    override suspend fun openEIS(): ApiResultResponse {
        return HisiHubSettings.setAntiShake("ON")
    }

    override suspend fun closeEIS(): ApiResultResponse {
        return HisiHubSettings.setAntiShake("OFF")
    }

    /**
     * Video resolution is set from param.value; the other arguments are ignored, as they are for
     * image size.
     */
    override suspend fun setResolution(workMode:String, subWorkMode:String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse {
        return HisiHubSettings.setResolution(param.value)
    }

    override suspend fun setImageSize(workMode: String, subWorkMode:String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse {
        return HisiHubSettings.setImageSize(param.value)
    }

    override suspend fun setFastMotion(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse {
        TODO("海思方案暂无支持Fast Motion 设置接口")
    }

    override suspend fun setSlowMotion(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse {
        TODO("海思方案setSlowMotion和凌阳方案不同，setSlowMotion其实就是设置为slowmotion模式。海思方案设置SlowMotion模式时是通过子模式进行切换，故不支持在设置项中设置")
    }

    override suspend fun setPowerOff(powerOff: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse {
        TODO("海思方案暂无支持Power off设置接口")
    }

    /**
     * The beep and TV system setters always throw RuntimeException.
     */
    override suspend fun setBeep(soundIndicator: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse {
        throw RuntimeException("海思方案不支持设置Beep")
    }

    override suspend fun setTVSystem(tvSystem: String): ApiResultResponse {
        throw RuntimeException("海思方案不支持设置TV制式")
    }

    /**
     * The remaining setters each pass only param.value to one HisiHubSettings method and ignore
     * the mode and item arguments.
     */
    override suspend fun setLensAngle(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse {
        return HisiHubSettings.setLensAngle(param.value)
    }

    override suspend fun setEncodeMode(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse {
        return HisiHubSettings.setEncodeMode(param.value)
    }

    override suspend fun setVideoSegmentation(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse {
        return HisiHubSettings.setVideoSegmentation(param.value)
    }

    override suspend fun setDistortionCorrection(workMode: String, subWorkMode: String, preferenceItem: PreferenceItem, param: PreferenceItem.Param): ApiResultResponse {
        return HisiHubSettings.setDistortionCorrection(param.value)
    }

    override suspend fun setMeteringMode(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return HisiHubSettings.setMeteringMode(param.value)
    }

    override suspend fun setRecordMute(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return HisiHubSettings.setRecordMuteAudio(param.value)
    }

    /**
     * Builds the photo image-size row from the mode's Resolution key. It throws on a null work
     * mode, or when the key exists without options or without an active value. It returns null
     * when the key is absent.
     */
    private fun getCurWorkModeSupportImageSizeResolution():PreferenceItem? {
        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }

        SupportWorkModeHelper.assertCurWorkModeIsPhotoWorkMode(workModeValue)

        // The key joins the work mode value and the setting name with @_@; for a work mode value
        // of Photo it would be Photo@_@Resolution.
        val key1 = "${workModeValue}@_@Resolution"
        var params: List<String>? = null
        var aliveValue:String?
        val primaryList:MutableList<String> = mutableListOf()

        // Only a present key builds a row; an absent key skips straight to the final null.
        val hasKey1 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasKey1) {
            params = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params) {
                throw RuntimeException("分辨率 not found by key1($key1)")
            }

            primaryList.addAll(params)

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue){
                throw RuntimeException("分辨率生效参数 not found by key1($key1)")
            }

            val resolution = mutableListOf<PreferenceItem.Param>()
            // Sizes map to the number in the name, for example 12M to 12 and 30M to 30. Any other
            // string, including lowercase 12m, gets -1 and keeps itself as the label.
            for (item in primaryList) {
                when (item) {
                    "3M" -> {
                        val param = PreferenceItem.Param(item, 3, "", "3M")
                        resolution.add(param)
                    }
                    "5M" -> {
                        val param = PreferenceItem.Param(item, 5, "", "5M")
                        resolution.add(param)
                    }
                    "8M" -> {
                        val param = PreferenceItem.Param(item, 8, "", "8M")
                        resolution.add(param)
                    }
                    "10M" -> {
                        val param = PreferenceItem.Param(item, 10, "", "10M")
                        resolution.add(param)
                    }
                    "12M" -> {
                        val param = PreferenceItem.Param(item, 12, "", "12M")
                        resolution.add(param)
                    }
                    "15M" -> {
                        val param = PreferenceItem.Param(item, 15, "", "15M")
                        resolution.add(param)
                    }
                    "20M" -> {
                        val param = PreferenceItem.Param(item, 20, "", "20M")
                        resolution.add(param)
                    }
                    "30M" -> {
                        val param = PreferenceItem.Param(item, 30, "", "30M")
                        resolution.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(item, -1, "", item)
                        resolution.add(param)
                    }
                }
            }

            // Unlike several rows, a present key with an empty option list still yields a row
            // here, with no options and the active value as is.
            val preferenceItem = PreferenceItem(ItemFunction.UI_ImageSizeSet, ItemUIType.UITypeNormal)
            // the photo image size's name, as the other chips give it and the settings screen filters by
            preferenceItem.alias = "setting_item_image_size"
            preferenceItem.value = aliveValue
            preferenceItem.params = resolution

            // If the active value matches no option, the row is still returned, and this method
            // leaves valueId and valueAlias untouched.
            val param = resolution.firstOrNull {
                it.value == aliveValue
            }
            param?.let {
                preferenceItem.valueId = it.valueId
                preferenceItem.valueAlias = it.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * Builds the lens-angle row, which needs supportNewCGI and merges the options of two keys,
     * Lens Angle and FOV. It throws on an empty options map, a null work mode, or a present key
     * that lacks options or an active value.
     */
    private fun getCurWorkModeSupportLensAngle():PreferenceItem? {
        if (HisiSyncData.workModePrimaryMenuSupportParams.isEmpty()){
            throw RuntimeException("Please load support workmode -> support primary menu->support params")
        }

        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }

        // Without supportNewCGI no row is built, and the method returns null after its
        // precondition checks.
        if (HisConnect.supportNewCGI){
            val itemLensAngle = PreferenceItem(ItemFunction.UI_LENS_ANGLE, ItemUIType.UITypeNormal)
            itemLensAngle.alias = "setting_item_lens_angle"

            if (HisiSyncData.workModePrimaryMenuSupportParams.isEmpty()){
                throw RuntimeException("Please load support workmode -> support primary menu->support params")
            }

            // Starts as an empty string, so a mode with neither key reaches the empty check below
            // and returns null.
            var aliveValue: String? = ""
            val primaryList:MutableList<String> = mutableListOf()
            val key1 = "${workModeValue}@_@Lens Angle"
            val key2 = "${workModeValue}@_@FOV"

            val hasKey1 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
            if (hasKey1) {
                val params1 = HisiSyncData.workModePrimaryMenuSupportParams[key1]
                if (null == params1) {
                    throw RuntimeException("Lens Angle广角设置 not found by key1($key1)")
                }

                primaryList.addAll(params1)

                aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
                if (null == aliveValue){
                    throw RuntimeException("Lens Angle广角设置生效参数 not found by key1($key1)")
                }
            }

            // The FOV key is read after Lens Angle: its options are appended and its active value
            // replaces the Lens Angle one. For example, Lens Angle [Wide] with active Wide plus
            // FOV [Narrow] with active Narrow gives options Wide, Narrow and active Narrow.
            val hasKey2 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key2)
            if (hasKey2){
                val params2 = HisiSyncData.workModePrimaryMenuSupportParams[key2]
                if (null == params2){
                    throw RuntimeException("Lens Angle广角设置 not found by key2($key2)")
                }

                primaryList.addAll(params2)

                aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key2]
                if (null == aliveValue){
                    throw RuntimeException("Lens Angle广角设置生效参数 not found by key2($key2)")
                }
            }

            // A mode without the setting (neither key exists) returns null, and so does a present
            // key with an empty list and an empty active value.
            if (primaryList.isEmpty() && aliveValue.isNullOrEmpty()){
                return null
            }

            val array = mutableListOf<PreferenceItem.Param>()
            // Wide, Medium and Narrow get codes 1, 2 and 3; other strings get -1 and keep
            // themselves as label.
            for (item in primaryList) {
                when(item){
                    "Wide" -> {
                        val param = PreferenceItem.Param(item, 1, "", "Wide")
                        array.add(param)
                    }

                    "Medium" -> {
                        val param = PreferenceItem.Param(item, 2, "", "Medium")
                        array.add(param)
                    }

                    "Narrow" -> {
                        val param = PreferenceItem.Param(item, 3, "", "Narrow")
                        array.add(param)
                    }

                    else -> {
                        val param = PreferenceItem.Param(item, -1, "", item)
                        array.add(param)
                    }
                }
            }

            itemLensAngle.value = aliveValue ?: ""
            itemLensAngle.params = array
            val param = array.firstOrNull {
                it.value == aliveValue
            }
            // The row is returned only when the active value is among the merged options.
            // Otherwise the method falls through to null, and the system section has no lens-angle
            // row.
            if (param != null) {
                itemLensAngle.valueId = param.valueId
                itemLensAngle.valueAlias = param.valueAlias
                return itemLensAngle
            }
        }

        return null
    }

    /**
     * Builds the video resolution row from the mode's Resolution key, for both the video and
     * timelapse sections. There is no null check on the work mode: a null value becomes the text
     * null in the key, giving null@_@Resolution, which finds no entry unless the map holds such a
     * key.
     */
    private fun getCurWorkModeSupportVideoResolution():PreferenceItem? {
        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        SupportWorkModeHelper.assertCurWorkModeIsPhotoWorkMode(workModeValue)

        var params: List<String>? = null
        var aliveValue: String? = null
        val key1 = "${workModeValue}@_@Resolution"
        val primaryList:MutableList<String> = mutableListOf()

        // An absent key returns null; a present key always yields a row, even with an empty option
        // list.
        val hasKey1 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasKey1) {
            params = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params) {
                throw RuntimeException("分辨率 not found by key1($key1)")
            }

            primaryList.addAll(params)

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue){
                throw RuntimeException("分辨率生效参数 not found by key1($key1)")
            }

            val resolution = mutableListOf<PreferenceItem.Param>()
            // Matching is exact and case-sensitive. Both 1080P30 and 1080P 30 give code 3 and keep
            // their own spelling as label, and 4k60 gives 21, but 4K60 with a capital K falls to
            // -1. Codes run 1 to 2 for 720P, 3 to 6 for 1080P, 7 to 9 for 1440P, 10 to 12 for
            // 2.7K, 13 to 16 for 2K, 20 to 23 for 4k, and 30 to 31 for 8k, which is matched only
            // without a space.
            for (item in primaryList) {
                when (item) {
                    "1080P 30", "1080P30" -> {
                        val param = PreferenceItem.Param(item, 3, "", item)
                        resolution.add(param)
                    }

                    "1080P 60", "1080P60" -> {
                        val param = PreferenceItem.Param(item, 4, "", item)
                        resolution.add(param)
                    }

                    "1080P 120", "1080P120" -> {
                        val param = PreferenceItem.Param(item, 5, "", item)
                        resolution.add(param)
                    }

                    "1080P 240", "1080P240" -> {
                        val param = PreferenceItem.Param(item, 6, "", item)
                        resolution.add(param)
                    }

                    "720P120", "720P 120" -> {
                        val param = PreferenceItem.Param(item, 2, "", item)
                        resolution.add(param)
                    }

                    "720P60", "720P 60" -> {
                        val param = PreferenceItem.Param(item, 1, "", item)
                        resolution.add(param)
                    }

                    "1440P120", "1440P 120" -> {
                        val param = PreferenceItem.Param(item, 9, "", item)
                        resolution.add(param)
                    }

                    "1440P60", "1440P 60" -> {
                        val param = PreferenceItem.Param(item, 8, "", item)
                        resolution.add(param)
                    }

                    "1440P30", "1440P 30" -> {
                        val param = PreferenceItem.Param(item, 7, "", item)
                        resolution.add(param)
                    }

                    "2.7K30", "2.7K 30" -> {
                        val param = PreferenceItem.Param(item, 10, "", item)
                        resolution.add(param)
                    }

                    "2.7K60", "2.7K 60" -> {
                        val param = PreferenceItem.Param(item, 11, "", item)
                        resolution.add(param)
                    }

                    "2.7K120", "2.7K 120" -> {
                        val param = PreferenceItem.Param(item, 12, "", item)
                        resolution.add(param)
                    }

                    "4k30", "4k 30" -> {
                        val param = PreferenceItem.Param(item, 20, "", item)
                        resolution.add(param)
                    }

                    "4k60", "4k 60" -> {
                        val param = PreferenceItem.Param(item, 21, "", item)
                        resolution.add(param)
                    }

                    "4k120", "4k 120" -> {
                        val param = PreferenceItem.Param(item, 22, "", item)
                        resolution.add(param)
                    }

                    "4k240", "4k 240" -> {
                        val param = PreferenceItem.Param(item, 23, "", item)
                        resolution.add(param)
                    }

                    "2K60", "2K 60" -> {
                        val param = PreferenceItem.Param(item, 14, "", item)
                        resolution.add(param)
                    }

                    "2K30", "2K 30" -> {
                        val param = PreferenceItem.Param(item, 13, "", item)
                        resolution.add(param)
                    }

                    "2K120", "2K 120" -> {
                        val param = PreferenceItem.Param(item, 15, "", item)
                        resolution.add(param)
                    }

                    "2K240", "2K 240" -> {
                        val param = PreferenceItem.Param(item, 16, "", item)
                        resolution.add(param)
                    }

                    "8k30" -> {
                        val param = PreferenceItem.Param(item, 30, "", item)
                        resolution.add(param)
                    }
                    "8k60" -> {
                        val param = PreferenceItem.Param(item, 31, "", item)
                        resolution.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(item, -1, "", item)
                        resolution.add(param)
                    }
                }
            }

            val preferenceItem = PreferenceItem(ItemFunction.UI_ResolutionSet, ItemUIType.UITypeNormal)
            preferenceItem.alias = "setting_item_resolution"
            preferenceItem.value = aliveValue
            preferenceItem.params = resolution

            // A present key whose active value is not among the options still yields the row, with
            // valueId and valueAlias not set by this method.
            val param = resolution.firstOrNull {
                it.value == aliveValue
            }
            param?.let {
                preferenceItem.valueId = it.valueId
                preferenceItem.valueAlias = it.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * Builds the burst row from two keys, Burst Number and Burst, whose option lists are
     * concatenated; the Burst active value wins when both exist. It returns null when the merged
     * list is empty or the active value is empty. It still returns a row when the active value
     * matches nothing.
     */
    private fun getCurWorkModeSupportBurst(): PreferenceItem? {
        if (HisiSyncData.workModePrimaryMenuSupportParams.isEmpty()){
            throw RuntimeException("Please load support workmode -> support primary menu->support params")
        }

        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }

        val key1 = "${workModeValue}@_@Burst Number"
        val key2 = "${workModeValue}@_@Burst"

        val burstList:MutableList<String> = mutableListOf()
        var aliveValue: String? = ""

        val hasBurstNumberKey = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasBurstNumberKey){
            val params1 = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params1) {
                throw RuntimeException("burst params not found by key1($key1)")
            }

            burstList.addAll(params1)

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue){
                throw RuntimeException("burst alive value not found by key1($key1)")
            }
        }

        val hasBurstKey = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key2)
        if (hasBurstKey){
            val params2 = HisiSyncData.workModePrimaryMenuSupportParams[key2]
            if (null == params2) {
                throw RuntimeException("burst params not found by key1($key2)")
            }

            burstList.addAll(params2)

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key2]
            if (null == aliveValue){
                throw RuntimeException("burst alive value not found by key1($key2)")
            }
        }

        // For example, a key with options [3Photos, 5Photos] but an empty active value gives no
        // row, while the same options with active 5Photos give a row.
        if (burstList.isNotEmpty() && aliveValue.isNullOrEmpty().not()){
            val array:MutableList<PreferenceItem.Param> = mutableListOf()
            // Spellings with and without a space map to the same code and a spaced label: 5Photos
            // gives code 5 and label 5 Photos. 50Photos falls to -1 with itself as label.
            for (item in burstList) {
                when(item){
                    "3 Photos", "3Photos" -> {
                        val param = PreferenceItem.Param(item, 3, "", "3 Photos")
                        array.add(param)
                    }
                    "5 Photos", "5Photos" -> {
                        val param = PreferenceItem.Param(item, 5, "", "5 Photos")
                        array.add(param)
                    }
                    "10 Photos", "10Photos" -> {
                        val param = PreferenceItem.Param(item, 10, "", "10 Photos")
                        array.add(param)
                    }
                    "15 Photos", "15Photos" -> {
                        val param = PreferenceItem.Param(item, 15, "", "15 Photos")
                        array.add(param)
                    }
                    "20 Photos", "20Photos" -> {
                        val param = PreferenceItem.Param(item, 20, "", "20 Photos")
                        array.add(param)
                    }
                    "25 Photos", "25Photos" -> {
                        val param = PreferenceItem.Param(item, 25, "", "25 Photos")
                        array.add(param)
                    }
                    "30Photos", "30 Photos" -> {
                        val param = PreferenceItem.Param(item, 30, "", "30 Photos")
                        array.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(item, -1, "", item)
                        array.add(param)
                    }
                }
            }

            val preferenceItem = PreferenceItem(510, 1)
            preferenceItem.alias = "setting_item_burst"
            preferenceItem.value = aliveValue ?: ""
            preferenceItem.params = array
            // Matching uses the raw string, so active 5Photos matches the Param built from
            // 5Photos, not one built from 5 Photos, even though both carry the same label.
            val param = array.firstOrNull {
                it.value == aliveValue
            }
            param?.let {
                preferenceItem.valueId = it.valueId
                preferenceItem.valueAlias = it.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * Builds the self-timer row from the mode's Self-Timer key. It throws on a null work mode, or
     * on a present key missing options or an active value. It returns null for an absent key, and
     * otherwise returns a row even with empty options or an unmatched active value.
     */
    private fun getCurWorkModeSupportSelfTimerPreferenceItem(): PreferenceItem? {
        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }

        SupportWorkModeHelper.assertCurWorkModeIsPhotoWorkMode(workModeValue)

        val key1 = "${workModeValue}@_@Self-Timer"
        val hasKey1 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasKey1){
            val params = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params) {
                throw RuntimeException("selfTime not found by key1($key1)")
            }

           val aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue){
                throw RuntimeException("selfTime生效参数 not found by key1($key1)")
            }

            val array = mutableListOf<PreferenceItem.Param>()
            // Delays map to the number in the name, for example 10S to 10. Lowercase 10s is not
            // matched and gets -1, unlike the time-lapse rows, which accept 10s.
            for (item in params) {
                when(item){
                    "1S" -> {
                        val param = PreferenceItem.Param(item, 1, "", "1S")
                        array.add(param)
                    }
                    "2S" -> {
                        val param = PreferenceItem.Param(item, 2, "", "2S")
                        array.add(param)
                    }
                    "3S" -> {
                        val param = PreferenceItem.Param(item, 3, "", "3S")
                        array.add(param)
                    }
                    "5S" -> {
                        val param = PreferenceItem.Param(item, 5, "", "5S")
                        array.add(param)
                    }
                    "10S" -> {
                        val param = PreferenceItem.Param(item, 10, "", "10S")
                        array.add(param)
                    }
                    "15S" -> {
                        val param = PreferenceItem.Param(item, 15, "", "15S")
                        array.add(param)
                    }
                    "20S" -> {
                        val param = PreferenceItem.Param(item, 20, "", "20S")
                        array.add(param)
                    }
                    "30S" -> {
                        val param = PreferenceItem.Param(item, 30, "", "30S")
                        array.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(item, -1, "", item)
                        array.add(param)
                    }
                }
            }

            val preferenceItem = PreferenceItem(ItemFunction.UI_Timer_PHOTO, ItemUIType.UITypeNormal)
            preferenceItem.alias = "setting_item_capture_delay"
            preferenceItem.value = aliveValue
            preferenceItem.params = array
            val param = array.firstOrNull {
                it.value == aliveValue
            }
            param?.let {
                preferenceItem.valueId = it.valueId
                preferenceItem.valueAlias = it.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * Builds the photo time-lapse interval row from the mode's TimeLapse key. It returns null when
     * the key is absent, or when the key holds neither options nor an active value.
     */
    private fun getCurWorkModeSupportPhotoTimeLapse(): PreferenceItem? {
        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }

        SupportWorkModeHelper.assertCurWorkModeIsPhotoWorkMode(workModeValue)

        val key1 = "${workModeValue}@_@TimeLapse"
        var params: List<String>? = null
        var aliveValue: String? = null
        val hasKey1 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasKey1){
            params = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params) {
                throw RuntimeException("TimeLapse not found by key1($key1)")
            }

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue) {
                throw RuntimeException("TimeLapse 生效参数 not found by key1($key1)")
            }
        }

        // Reaching here with a present key guarantees a non-null active value, because a missing
        // one threw above. A present key with any option or a non-empty active value therefore
        // yields a row below.
        if (params.isNullOrEmpty() && aliveValue.isNullOrEmpty()){
            return null
        }

        val array = mutableListOf<PreferenceItem.Param>()
        if (null != params){
            // Three spellings of each interval share one code and keep their own text as label:
            // 5S, 5s and 5Sec all give 5. AUTO and Auto give 9999, and anything unrecognised gives
            // -9999, apart from the -1 used by several other rows.
            for (item in params) {
                when(item){
                    "1S","1s","1Sec" -> {
                        val param = PreferenceItem.Param(item, 1, "", item)
                        array.add(param)
                    }
                    "2S","2s","2Sec" -> {
                        val param = PreferenceItem.Param(item, 2, "", item)
                        array.add(param)
                    }
                    "5S","5s","5Sec" -> {
                        val param = PreferenceItem.Param(item, 5, "", item)
                        array.add(param)
                    }
                    "10S","10s","10Sec" -> {
                        val param = PreferenceItem.Param(item, 10, "", item)
                        array.add(param)
                    }
                    "15S","15s","15Sec" -> {
                        val param = PreferenceItem.Param(item, 15, "", item)
                        array.add(param)
                    }
                    "20S","20s","20Sec" -> {
                        val param = PreferenceItem.Param(item, 20, "", item)
                        array.add(param)
                    }
                    "30S","30s","30Sec" -> {
                        val param = PreferenceItem.Param(item, 30, "", item)
                        array.add(param)
                    }
                    "60S","60s","60Sec" -> {
                        val param = PreferenceItem.Param(item, 60, "", item)
                        array.add(param)
                    }
                    "AUTO","Auto" -> {
                        val param = PreferenceItem.Param(item, 9999, "", item)
                        array.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(item, -9999, "", item)
                        array.add(param)
                    }
                }
            }
        }

        // The row uses the time-lapse interval function and alias that the video builder also
        // uses. It is returned even if no option equals the active value.
        aliveValue?.let {
            val preferenceItem = PreferenceItem(ItemFunction.UI_TimeLapse_Interval, ItemUIType.UITypeNormal)
            preferenceItem.alias = "setting_item_timelapse_interval"
            preferenceItem.value = aliveValue
            preferenceItem.params = array
            val param = array.firstOrNull {
                it.value ==aliveValue
            }
            if (param != null) {
                preferenceItem.valueId = param.valueId
                preferenceItem.valueAlias = param.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * Same key, mapping and row as the photo time-lapse builder, but it passes the work mode to
     * the video-mode assertion. The video section and getTimeLapseIntervalParams use it.
     */
    private fun getCurWorkModeSupportVideoTimeLapse(): PreferenceItem? {
        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }
        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(workModeValue)

        val key1 = "${workModeValue}@_@TimeLapse"
        var params: List<String>? = null
        var aliveValue: String? = null
        val hasKey1 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasKey1){
            params = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params) {
                throw RuntimeException("TimeLapse not found by key1($key1)")
            }

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue) {
                throw RuntimeException("TimeLapse 生效参数 not found by key1($key1)")
            }
        }

        if (params.isNullOrEmpty() && aliveValue.isNullOrEmpty()){
            return null
        }

        val array = mutableListOf<PreferenceItem.Param>()
        if (null != params){
            for (item in params) {
                when(item){
                    "1S","1s","1Sec" -> {
                        val param = PreferenceItem.Param(item, 1, "", item)
                        array.add(param)
                    }
                    "2S","2s","2Sec" -> {
                        val param = PreferenceItem.Param(item, 2, "", item)
                        array.add(param)
                    }
                    "5S","5s","5Sec" -> {
                        val param = PreferenceItem.Param(item, 5, "", item)
                        array.add(param)
                    }
                    "10S","10s","10Sec" -> {
                        val param = PreferenceItem.Param(item, 10, "", item)
                        array.add(param)
                    }
                    "15S","15s","15Sec" -> {
                        val param = PreferenceItem.Param(item, 15, "", item)
                        array.add(param)
                    }
                    "20S","20s","20Sec" -> {
                        val param = PreferenceItem.Param(item, 20, "", item)
                        array.add(param)
                    }
                    "30S","30s","30Sec" -> {
                        val param = PreferenceItem.Param(item, 30, "", item)
                        array.add(param)
                    }
                    "60S","60s","60Sec" -> {
                        val param = PreferenceItem.Param(item, 60, "", item)
                        array.add(param)
                    }
                    "AUTO","Auto" -> {
                        val param = PreferenceItem.Param(item, 9999, "", item)
                        array.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(item, -9999, "", item)
                        array.add(param)
                    }
                }
            }
        }

        aliveValue?.let {
            val preferenceItem = PreferenceItem(ItemFunction.UI_TimeLapse_Interval, ItemUIType.UITypeNormal)
            preferenceItem.alias = "setting_item_timelapse_interval"
            preferenceItem.value = aliveValue
            preferenceItem.params = array
            val param = array.firstOrNull {
                it.value ==aliveValue
            }
            if (param != null) {
                preferenceItem.valueId = param.valueId
                preferenceItem.valueAlias = param.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * Builds the shutter row from the mode's Shutter key, with the same null rules as the
     * time-lapse rows. It uses the same second spellings, but AUTO and Auto get code 0 rather than
     * 9999; unknown strings get -9999.
     */
    private fun getCurWorkModeSupportShutter(): PreferenceItem? {
        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }
        SupportWorkModeHelper.assertCurWorkModeIsPhotoWorkMode(workModeValue)

        val key1 = "${workModeValue}@_@Shutter"
        var params: List<String>? = null
        var aliveValue: String? = null
        val hasKey1 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasKey1){
            params = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params) {
                throw RuntimeException("Shutter not found by key1($key1)")
            }

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue) {
                throw RuntimeException("Shutter 生效参数 not found by key1($key1)")
            }
        }

        if (params.isNullOrEmpty() && aliveValue.isNullOrEmpty()){
            return null
        }

        val array = mutableListOf<PreferenceItem.Param>()
        if (null != params){
            for (item in params) {
                when(item){
                    "1S","1s","1Sec" -> {
                        val param = PreferenceItem.Param(item, 1, "", item)
                        array.add(param)
                    }
                    "2S","2s","2Sec" -> {
                        val param = PreferenceItem.Param(item, 2, "", item)
                        array.add(param)
                    }
                    "5S","5s","5Sec" -> {
                        val param = PreferenceItem.Param(item, 5, "", item)
                        array.add(param)
                    }
                    "10S","10s","10Sec" -> {
                        val param = PreferenceItem.Param(item, 10, "", item)
                        array.add(param)
                    }
                    "15S","15s","15Sec" -> {
                        val param = PreferenceItem.Param(item, 15, "", item)
                        array.add(param)
                    }
                    "20S","20s","20Sec" -> {
                        val param = PreferenceItem.Param(item, 20, "", item)
                        array.add(param)
                    }
                    "30S","30s","30Sec" -> {
                        val param = PreferenceItem.Param(item, 30, "", item)
                        array.add(param)
                    }
                    "60S","60s","60Sec" -> {
                        val param = PreferenceItem.Param(item, 60, "", item)
                        array.add(param)
                    }
                    "AUTO","Auto" -> {
                        val param = PreferenceItem.Param(item, 0, "", item)
                        array.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(item, -9999, "", item)
                        array.add(param)
                    }
                }
            }
        }

        aliveValue?.let {
            val preferenceItem = PreferenceItem(ItemFunction.UI_Shutter, ItemUIType.UITypeNormal)
            preferenceItem.alias = "setting_item_shutter"
            preferenceItem.value = aliveValue
            preferenceItem.params = array
            val param = array.firstOrNull {
                it.value ==aliveValue
            }
            if (param != null) {
                preferenceItem.valueId = param.valueId
                preferenceItem.valueAlias = param.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * Builds the HDR switch row from the mode's HDR key. It returns null when the key is absent,
     * or when the key holds neither options nor an active value.
     */
    private fun getCurWorkModeSupportHDR(): PreferenceItem? {
        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }
        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(workModeValue)

        val key1 = "${workModeValue}@_@HDR"
        var params: List<String>? = null
        var aliveValue: String? = null
        val hasKey1 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasKey1){
            params = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params) {
                throw RuntimeException("HDR not found by key1($key1)")
            }

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue) {
                throw RuntimeException("HDR 生效参数 not found by key1($key1)")
            }
        }

        if (params.isNullOrEmpty() && aliveValue.isNullOrEmpty()){
            return null
        }

        val array = mutableListOf<PreferenceItem.Param>()
        if (null != params){
            for (item in params) {
                // Two encodings are accepted side by side: OFF and ON get 0 and 1, while the text
                // 0 and 1 get 2 and 3. A device reporting 1 therefore yields code 3, not 1. Other
                // strings get -1.
                when(item){
                    "0" -> {
                        val param = PreferenceItem.Param(item, 2, "", item)
                        array.add(param)
                    }
                    "1" -> {
                        val param = PreferenceItem.Param(item, 3, "", item)
                        array.add(param)
                    }
                    "OFF" -> {
                        val param = PreferenceItem.Param(item, 0, "", item)
                        array.add(param)
                    }
                    "ON" -> {
                        val param = PreferenceItem.Param(item, 1, "", item)
                        array.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(item, -1, "", item)
                        array.add(param)
                    }
                }
            }
        }

        aliveValue?.let {
            // HDR uses a switch UI type. Its options keep the device's raw strings as labels,
            // unlike the date-stamp row, which labels 0 and 1 as OFF and ON.
            val preferenceItem = PreferenceItem(ItemFunction.UI_HDR, ItemUIType.UITypeSwitch)
            preferenceItem.alias = "setting_item_hdr"
            preferenceItem.value = aliveValue
            preferenceItem.params = array
            val param = array.firstOrNull {
                it.value ==aliveValue
            }
            if (param != null) {
                preferenceItem.valueId = param.valueId
                preferenceItem.valueAlias = param.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * Same as the HDR builder but for the WDR key, with the same 0/1/OFF/ON codes and a switch
     * row.
     */
    private fun getCurWorkModeSupportWDR(): PreferenceItem? {
        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }
        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(workModeValue)

        val key1 = "${workModeValue}@_@WDR"
        var params: List<String>? = null
        var aliveValue: String? = null
        val hasKey1 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasKey1){
            params = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params) {
                throw RuntimeException("WDR not found by key1($key1)")
            }

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue) {
                throw RuntimeException("WDR 生效参数 not found by key1($key1)")
            }
        }

        if (params.isNullOrEmpty() && aliveValue.isNullOrEmpty()){
            return null
        }

        val array = mutableListOf<PreferenceItem.Param>()
        if (null != params){
            for (item in params) {
                when(item){
                    "0" -> {
                        val param = PreferenceItem.Param(item, 2, "", item)
                        array.add(param)
                    }
                    "1" -> {
                        val param = PreferenceItem.Param(item, 3, "", item)
                        array.add(param)
                    }
                    "OFF" -> {
                        val param = PreferenceItem.Param(item, 0, "", item)
                        array.add(param)
                    }
                    "ON" -> {
                        val param = PreferenceItem.Param(item, 1, "", item)
                        array.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(item, -1, "", item)
                        array.add(param)
                    }
                }
            }
        }

        aliveValue?.let {
            val preferenceItem = PreferenceItem(ItemFunction.UI_WDR, ItemUIType.UITypeSwitch)
            preferenceItem.alias = "setting_item_wdr"
            preferenceItem.value = aliveValue
            preferenceItem.params = array
            val param = array.firstOrNull {
                it.value ==aliveValue
            }
            if (param != null) {
                preferenceItem.valueId = param.valueId
                preferenceItem.valueAlias = param.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * Builds the ISO row from OpticalHelper's ISO params for the current mode, only with
     * supportNewCGI. It throws on a null work mode and returns null when OpticalHelper returns
     * null.
     */
    private fun getCurWorkModeSupportISO(): PreferenceItem? {
        //支持新接口的用户
        if (!HisConnect.supportNewCGI){
            return null
        }

        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }

        val isoParams = OpticalHelper.getISOOpticalParams(workModeValue)
        isoParams?.let {
            val preferenceItemIso = PreferenceItem(ItemFunction.UI_ISO, ItemUIType.UITypeNormal)
            val aliveValue = isoParams.value
            val array = mutableListOf<PreferenceItem.Param>()
            // Each optical entry becomes a Param from its key, type, icon and name, so codes and
            // labels come from OpticalHelper rather than from a table here.
            for (item in isoParams.opticalParamEntry) {
                val param = PreferenceItem.Param(item.key, item.type, item.icon, item.name)
                array.add(param)
            }
            preferenceItemIso.alias = "setting_item_iso"
            preferenceItemIso.value = aliveValue
            preferenceItemIso.params = array
            val param = array.firstOrNull {
                it.value == aliveValue
            }
            // ISO returns the row whether or not the active value matches an entry.
            param?.let {
                preferenceItemIso.valueId = it.valueId
                preferenceItemIso.valueAlias = it.valueAlias
            }

            return preferenceItemIso
        }

        return null
    }

    /**
     * Builds the white-balance row from OpticalHelper's AWB params. The work mode is passed
     * without a null check. The row is returned only when the active value matches an entry, and
     * otherwise the result is null.
     */
    private fun getCurWorkModeSupportAWB(): PreferenceItem? {
        //支持新接口的用户
        if (!HisConnect.supportNewCGI){
            return null
        }

        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        val awbParam = OpticalHelper.getAWBOpticalParams(workModeValue)
        awbParam?.let {
            val preferenceItem = PreferenceItem(ItemFunction.UI_WHITEBALANCE, ItemUIType.UITypeNormal)
            val aliveValue = awbParam.value
            val array = mutableListOf<PreferenceItem.Param>()
            for (item in awbParam.opticalParamEntry) {
                val param = PreferenceItem.Param(item.key, item.type, item.icon, item.name)
                array.add(param)
            }

            preferenceItem.alias = "setting_item_whitebalance"
            preferenceItem.value = aliveValue
            preferenceItem.params = array
            val param = array.firstOrNull {
                it.value == aliveValue
            }
            // The return inside let is the only path that yields a row, so
            // getSupportedWhiteBalanceParams also returns an empty list when the active value is
            // unmatched.
            param?.let {
                preferenceItem.valueId = it.valueId
                preferenceItem.valueAlias = it.valueAlias
                return preferenceItem
            }

        }

        return null
    }

    /**
     * Builds the exposure-compensation row from OpticalHelper. It needs supportNewCGI and throws
     * on a null work mode. Like white balance, it returns a row only on a match.
     */
    private fun getCurWorkModeSupportEV(): PreferenceItem? {
        //支持新接口的用户
        if (!HisConnect.supportNewCGI){
            return null
        }

        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }

        val exposureCompensationParam = OpticalHelper.getExposureCompensationOpticalParams(workModeValue)
        exposureCompensationParam?.let {
            val preferenceItem = PreferenceItem(ItemFunction.UI_EV, ItemUIType.UITypeNormal)
            val aliveValue = exposureCompensationParam.value
            val array = mutableListOf<PreferenceItem.Param>()
            for (item in exposureCompensationParam.opticalParamEntry) {
                val param = PreferenceItem.Param(item.key, item.type, item.icon, item.name)
                array.add(param)
            }

            preferenceItem.alias = "setting_item_exposure_compensation"
            preferenceItem.value = aliveValue
            preferenceItem.params = array
            val param = array.firstOrNull {
                it.value == aliveValue
            }
            param?.let {
                preferenceItem.valueId = it.valueId
                preferenceItem.valueAlias = it.valueAlias
                return preferenceItem
            }

        }

        return null
    }

    /**
     * Builds the scene row from OpticalHelper. It needs supportNewCGI and throws on a null work
     * mode. It returns the row even when the active value matches nothing.
     */
    private fun getCurWorkModeSupportScene(): PreferenceItem? {
        //支持新接口的用户
        if (!HisConnect.supportNewCGI){
            return null
        }

        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }

        val sceneParam = OpticalHelper.getSceneOpticalParams(workModeValue)
        sceneParam?.let {
            val preferenceItem = PreferenceItem(ItemFunction.UI_Scene, ItemUIType.UITypeNormal)
            val aliveValue = sceneParam.value
            val array = mutableListOf<PreferenceItem.Param>()
            for (item in sceneParam.opticalParamEntry) {
                val param = PreferenceItem.Param(item.key, item.type, item.icon, item.name)
                array.add(param)
            }

            preferenceItem.alias = "setting_item_scene"
            preferenceItem.value = aliveValue
            preferenceItem.params = array
            val param = array.firstOrNull {
                it.value == aliveValue
            }
            param?.let {
                preferenceItem.valueId = param.valueId
                preferenceItem.valueAlias = param.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * Builds the audio switch row from either the Record Mute key or the Audio key. Unlike burst
     * and lens angle, the lists are not merged: when both keys exist, the Audio options and active
     * value replace the Record Mute ones.
     */
    private fun getCurWorkModeSupportAudioRecordMute():PreferenceItem? {
        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }

        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(workModeValue)

        val key1 = "${workModeValue}@_@Record Mute"
        var params: List<String>? = null
        var aliveValue: String? = null

        val key2 = "${workModeValue}@_@Audio"
        val hasRecordMuteKey = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasRecordMuteKey){
            params = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params) {
                throw RuntimeException("AudioRecordMute not found by key1($key1)")
            }

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue) {
                throw RuntimeException("AudioRecordMute生效参数 not found by key1($key1)")
            }
        }

        val hasAudioKey = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key2)
        if (hasAudioKey){
            params = HisiSyncData.workModePrimaryMenuSupportParams[key2]
            if (null == params) {
                throw RuntimeException("AudioRecordMute not found by key2($key2)")
            }

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key2]
            if (null == aliveValue) {
                throw RuntimeException("AudioRecordMute生效参数 not found by key2($key2)")
            }
        }

        // Null is returned when neither key exists, or when the key read last holds no options and
        // an empty active value.
        if (params.isNullOrEmpty() && aliveValue.isNullOrEmpty()){
            return null
        }

        val array = mutableListOf<PreferenceItem.Param>()
        // Codes follow the HDR table: OFF 0, ON 1, text 0 gives 2, text 1 gives 3, and others -1.
        if (null != params){
            for (item in params) {
                when(item){
                    "0" -> {
                        val param = PreferenceItem.Param(item, 2, "", item)
                        array.add(param)
                    }
                    "1" -> {
                        val param = PreferenceItem.Param(item, 3, "", item)
                        array.add(param)
                    }
                    "OFF" -> {
                        val param = PreferenceItem.Param(item, 0, "", item)
                        array.add(param)
                    }
                    "ON" -> {
                        val param = PreferenceItem.Param(item, 1, "", item)
                        array.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(item, -1, "", item)
                        array.add(param)
                    }
                }
            }
        }

        aliveValue?.let {
            val preferenceItem = PreferenceItem(ItemFunction.UI_RECORD_MUTE_AUDIO, ItemUIType.UITypeSwitch)
            preferenceItem.alias = "setting_item_audio_switch"
            preferenceItem.value = aliveValue
            preferenceItem.params = array
            val param = array.firstOrNull {
                it.value ==aliveValue
            }
            if (param != null) {
                preferenceItem.valueId = param.valueId
                preferenceItem.valueAlias = param.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * Builds the anti-shake row from the mode's Anti-shake key, with the same null rules and
     * 0/1/OFF/ON codes as the HDR row. openEIS and closeEIS send ON and OFF, which map to codes 1
     * and 0 here.
     */
    private fun getCurWorkModeSupportAntiShake():PreferenceItem? {
        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }

        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(workModeValue)

        val key1 = "${workModeValue}@_@Anti-shake"
        var params: List<String>? = null
        var aliveValue: String? = null
        val hasKey1 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasKey1){
            params = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params) {
                throw RuntimeException("AntiShake not found by key1($key1)")
            }

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue) {
                throw RuntimeException("AntiShake 生效参数 not found by key1($key1)")
            }
        }

        if (params.isNullOrEmpty() && aliveValue.isNullOrEmpty()){
            return null
        }

        val array = mutableListOf<PreferenceItem.Param>()
        if (null != params){
            for (item in params) {
                when(item){
                    "0" -> {
                        val param = PreferenceItem.Param(item, 2, "", item)
                        array.add(param)
                    }
                    "1" -> {
                        val param = PreferenceItem.Param(item, 3, "", item)
                        array.add(param)
                    }
                    "OFF" -> {
                        val param = PreferenceItem.Param(item, 0, "", item)
                        array.add(param)
                    }
                    "ON" -> {
                        val param = PreferenceItem.Param(item, 1, "", item)
                        array.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(item, -1, "", item)
                        array.add(param)
                    }
                }
            }
        }

        aliveValue?.let {
            val preferenceItem = PreferenceItem(53, 2)
            preferenceItem.alias = "setting_item_anti_shake"
            preferenceItem.value = aliveValue
            preferenceItem.params = array
            val param = array.firstOrNull {
                it.value ==aliveValue
            }
            if (param != null) {
                preferenceItem.valueId = param.valueId
                preferenceItem.valueAlias = param.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * Builds the loop-recording row from the mode's Looping Time key, with the same null rules as
     * the other single-key rows.
     */
    private fun getCurWorkModeSupportLoopVideo() : PreferenceItem? {
        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }

        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(workModeValue)

        val key1 = "${workModeValue}@_@Looping Time"
        var params: List<String>? = null
        var aliveValue: String? = null
        val hasKey1 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasKey1){
            params = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params) {
                throw RuntimeException("Loop Video not found by key1($key1)")
            }

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue) {
                throw RuntimeException("Loop Video生效参数 not found by key1($key1)")
            }
        }

        if (params.isNullOrEmpty() && aliveValue.isNullOrEmpty()){
            return null
        }

        val array = mutableListOf<PreferenceItem.Param>()
        if (null != params){
            for (item in params) {
                // Times map to the number in the name, for example 15Min to 15. Spellings such as
                // 15 Min or 15min are not matched and get -1.
                when(item){
                    "1Min" -> {
                        val param = PreferenceItem.Param(item, 1, "", item)
                        array.add(param)
                    }
                    "3Min" -> {
                        val param = PreferenceItem.Param(item, 3, "", item)
                        array.add(param)
                    }
                    "5Min" -> {
                        val param = PreferenceItem.Param(item, 5, "", item)
                        array.add(param)
                    }
                    "10Min" -> {
                        val param = PreferenceItem.Param(item, 10, "", item)
                        array.add(param)
                    }
                    "15Min" -> {
                        val param = PreferenceItem.Param(item, 15, "", item)
                        array.add(param)
                    }
                    "30Min" -> {
                        val param = PreferenceItem.Param(item, 30, "", item)
                        array.add(param)
                    }
                    "60Min" -> {
                        val param = PreferenceItem.Param(item, 60, "", item)
                        array.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(item, -1, "", item)
                        array.add(param)
                    }
                }
            }
        }

        aliveValue?.let {
            val preferenceItem = PreferenceItem(ItemFunction.UI_LOOP_RECORDING_TIME, ItemUIType.UITypeNormal)
            preferenceItem.alias = "setting_item_video_loop"
            preferenceItem.value = aliveValue
            preferenceItem.params = array
            val param = array.firstOrNull {
                it.value ==aliveValue
            }
            if (param != null) {
                preferenceItem.valueId = param.valueId
                preferenceItem.valueAlias = param.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * Builds the encode-mode row from the Encode Mode key. H.264 gets 0, H.265 gets 1, and any
     * other string, such as H264 without the dot, gets -1.
     */
    private fun getCurWorkModeSupportEncodeMode():PreferenceItem? {
        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }

        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(workModeValue)

        val key1 = "${workModeValue}@_@Encode Mode"
        var params: List<String>? = null
        var aliveValue: String? = null
        val hasKey1 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasKey1){
            params = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params) {
                throw RuntimeException("Encode Mode 编码模式 not found by key1($key1)")
            }

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue) {
                throw RuntimeException("Encode Mode 编码模式 生效参数 not found by key1($key1)")
            }
        }

        if (params.isNullOrEmpty() && aliveValue.isNullOrEmpty()){
            return null
        }

        val array = mutableListOf<PreferenceItem.Param>()
        if (null != params){
            for (item in params) {
                when(item){
                    "H.264" -> {
                        val param = PreferenceItem.Param(item, 0, "", item)
                        array.add(param)
                    }
                    "H.265" -> {
                        val param = PreferenceItem.Param(item, 1, "", item)
                        array.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(item, -1, "", item)
                        array.add(param)
                    }
                }
            }
        }

        aliveValue?.let {
            val preferenceItem = PreferenceItem(ItemFunction.UI_Encode_mode, ItemUIType.UITypeNormal)
            preferenceItem.alias = "setting_item_encode_mode"
            preferenceItem.value = aliveValue
            preferenceItem.params = array
            val param = array.firstOrNull {
                it.value ==aliveValue
            }
            if (param != null) {
                preferenceItem.valueId = param.valueId
                preferenceItem.valueAlias = param.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * Builds the metering-mode row from the Metering Mode key. Both Center and Centre get 0,
     * Average gets 1, and others get -1, each keeping its own spelling as label.
     */
    private fun getCurWorkModeSupportMeteringMode() : PreferenceItem? {
        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }

        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(workModeValue)

        val key1 = "${workModeValue}@_@Metering Mode"
        var params: List<String>? = null
        var aliveValue: String? = null
        val hasKey1 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasKey1){
            params = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params) {
                throw RuntimeException("Metering Mode 测光模式 not found by key1($key1)")
            }

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue) {
                throw RuntimeException("Metering Mode 测光模式 生效参数 not found by key1($key1)")
            }
        }

        if (params.isNullOrEmpty() && aliveValue.isNullOrEmpty()){
            return null
        }

        val array = mutableListOf<PreferenceItem.Param>()
        if (null != params){
            for (item in params) {
                when(item){
                    "Center", "Centre" -> {
                        val param = PreferenceItem.Param(item, 0, "", item)
                        array.add(param)
                    }
                    "Average" -> {
                        val param = PreferenceItem.Param(item, 1, "", item)
                        array.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(item, -1, "", item)
                        array.add(param)
                    }
                }
            }
        }

        aliveValue?.let {
            val preferenceItem = PreferenceItem(ItemFunction.UI_MeteringMode, ItemUIType.UITypeNormal)
            preferenceItem.alias = "setting_item_metering_mode"
            preferenceItem.value = aliveValue
            preferenceItem.params = array
            val param = array.firstOrNull {
                it.value ==aliveValue
            }
            if (param != null) {
                preferenceItem.valueId = param.valueId
                preferenceItem.valueAlias = param.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * Builds the segmentation row from the Video segmentation key. As with the video resolution
     * row, there is no null check on the work mode: a null value produces the key null@_@Video
     * segmentation.
     */
    private fun getCurWorkModeSupportVideoSegmentation() : PreferenceItem? {
        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(workModeValue)

        var params: List<String>? = null
        var aliveValue: String? = null
        val key1 = "${workModeValue}@_@Video segmentation"

        val hasKey1 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasKey1) {
            params = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params) {
                throw RuntimeException("Video segmentation  not found by key1($key1)")
            }

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue){
                throw RuntimeException("Video segmentation 生效参数 not found by key1($key1)")
            }
        }

        if (params.isNullOrEmpty() && aliveValue.isNullOrEmpty()){
            return null
        }

        val segmentationParams = mutableListOf<PreferenceItem.Param>()
        if (null != params){
            // Minutes map to the number in the name and include 20Min, which the loop-recording
            // table lacks. AUTO and Auto get 0 and anything else gets -9999, so 20Min gives 20
            // here but -1 as a loop time.
            for (item in params) {
                when (item) {
                    "1Min" -> {
                        val param = PreferenceItem.Param(item, 1, "", item)
                        segmentationParams.add(param)
                    }
                    "3Min" -> {
                        val param = PreferenceItem.Param(item, 3, "", item)
                        segmentationParams.add(param)
                    }
                    "5Min" -> {
                        val param = PreferenceItem.Param(item, 5, "", item)
                        segmentationParams.add(param)
                    }
                    "10Min" -> {
                        val param = PreferenceItem.Param(item, 10, "", item)
                        segmentationParams.add(param)
                    }
                    "15Min" -> {
                        val param = PreferenceItem.Param(item, 15, "", item)
                        segmentationParams.add(param)
                    }
                    "20Min" -> {
                        val param = PreferenceItem.Param(item, 20, "", item)
                        segmentationParams.add(param)
                    }
                    "30Min" -> {
                        val param = PreferenceItem.Param(item, 30, "", item)
                        segmentationParams.add(param)
                    }
                    "AUTO","Auto" -> {
                        val param = PreferenceItem.Param(item, 0, "", item)
                        segmentationParams.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(item, -9999, "", item)
                        segmentationParams.add(param)
                    }
                }
            }
        }

        aliveValue?.let {
            val preferenceItem = PreferenceItem(ItemFunction.UI_Video_Segmentation_Duration, ItemUIType.UITypeNormal)
            preferenceItem.alias = "setting_item_video_segmentation_duration"
            preferenceItem.value = aliveValue
            preferenceItem.params = segmentationParams

            val param = segmentationParams.firstOrNull {
                it.value == aliveValue
            }
            param?.let {
                preferenceItem.valueId = it.valueId
                preferenceItem.valueAlias = it.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * Builds the distortion-correction switch row from the Distortion correction key, with the
     * same null rules and 0/1/OFF/ON codes as the HDR row.
     */
    private fun getCurWorkModeSupportDistortionCorrection():PreferenceItem? {
        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("Please sync current work mode")
        }

        SupportWorkModeHelper.assertCurWorkModeIsVideoWorkMode(workModeValue)

        val key1 = "${workModeValue}@_@Distortion correction"
        var params: List<String>? = null
        var aliveValue: String? = null
        val hasKey1 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasKey1){
            params = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params) {
                throw RuntimeException("Distortion correction not found by key1($key1)")
            }

            aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue) {
                throw RuntimeException("Distortion correction 生效参数 not found by key1($key1)")
            }
        }

        if (params.isNullOrEmpty() && aliveValue.isNullOrEmpty()){
            return null
        }

        val array = mutableListOf<PreferenceItem.Param>()
        if (null != params){
            for (item in params) {
                when(item){
                    "0" -> {
                        val param = PreferenceItem.Param(item, 2, "", item)
                        array.add(param)
                    }
                    "1" -> {
                        val param = PreferenceItem.Param(item, 3, "", item)
                        array.add(param)
                    }
                    "OFF" -> {
                        val param = PreferenceItem.Param(item, 0, "", item)
                        array.add(param)
                    }
                    "ON" -> {
                        val param = PreferenceItem.Param(item, 1, "", item)
                        array.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(item, -1, "", item)
                        array.add(param)
                    }
                }
            }
        }

        aliveValue?.let {
            val preferenceItem = PreferenceItem(ItemFunction.UI_distortion_correction, ItemUIType.UITypeSwitch)
            preferenceItem.alias = "setting_item_distortion_correction"
            preferenceItem.value = aliveValue
            preferenceItem.params = array
            val param = array.firstOrNull {
                it.value ==aliveValue
            }
            if (param != null) {
                preferenceItem.valueId = param.valueId
                preferenceItem.valueAlias = param.valueAlias
            }

            return preferenceItem
        }

        return null
    }

    /**
     * 日期戳
     */
    private fun getDataStampPreferenceItem():PreferenceItem? {
        // The date stamp is offered only with supportNewCGI; without it, the system section has no
        // date-stamp row.
        if (!HisConnect.supportNewCGI){
            return null
        }

        // A null work mode throws rather than returning null, which aborts getSystemPreference and
        // with it the whole settings list.
        val workModeValue = HisiSyncData.getCurAliveMainWorkmodeValue()
        if (null == workModeValue){
            throw RuntimeException("DataStamp -> curWorkModeValue is null")
        }

        val key1 = "${workModeValue}@_@Data Stamp"
        val params:MutableList<String> = mutableListOf()

        // An absent Data Stamp key returns null. A present key must carry both options and an
        // active value, or the method throws.
        val hasKey1 = HisiSyncData.workModePrimaryMenuSupportParams.containsKey(key1)
        if (hasKey1){
            val params1 = HisiSyncData.workModePrimaryMenuSupportParams[key1]
            if (null == params1) {
                throw RuntimeException("DataStamp设置包含却没找到 not found by key1($key1)")
            }

            params.addAll(params1)

            val aliveValue = HisiSyncData.workModePrimaryMenuActiveValue[key1]
            if (null == aliveValue ){
                throw RuntimeException("DataStamp设置生效参数包含却没找到 not found by key1($key1)")
            }

            // A present key with no options and an empty active value throws here, where most
            // other builders return null in that case.
            if (params.isEmpty() && aliveValue.isEmpty()){
                throw RuntimeException("DataStamp 在workModePrimaryMenuSupportParams 中没匹配到数据")
            }

            val item = PreferenceItem(ItemFunction.UI_DATE_STAMP, ItemUIType.UITypeSwitch)
            item.alias = "setting_item_date_stamp"

            val array = mutableListOf<PreferenceItem.Param>()
            for (option in params) {
                // The text 0 and 1 get codes 2 and 3 but labels OFF and ON, while ON and OFF get 1
                // and 0 with the same labels. For example, active 1 shows as ON with code 3. Other
                // strings get -1 and label themselves.
                when(option){
                    "0" -> {
                        val param = PreferenceItem.Param(option, 2, "", "OFF")
                        array.add(param)
                    }
                    "1" -> {
                        val param = PreferenceItem.Param(option, 3, "", "ON")
                        array.add(param)
                    }
                    "ON" -> {
                        val param = PreferenceItem.Param(option, 1, "", "ON")
                        array.add(param)
                    }
                    "OFF" -> {
                        val param = PreferenceItem.Param(option, 0, "", "OFF")
                        array.add(param)
                    }
                    else -> {
                        val param = PreferenceItem.Param(option, -1, "", option)
                        array.add(param)
                    }
                }
            }

            item.params = array
            item.value = aliveValue

            val param = item.params?.firstOrNull {
                it.value == aliveValue
            }
            // The row is returned only when the active value equals an option; otherwise the
            // method falls through to null.
            param?.let {
                item.valueId = it.valueId
                item.valueAlias = it.valueAlias
                return item
            }
        }

        return null
    }

    /**
     * Clears the light-frequency cache, so the next getLightFrequencyParams call rebuilds it from
     * sync data. The list returned earlier is the same object, so callers holding it see it empty
     * after this call.
     */
    fun releaseCacheData(){
        lightFrequencySupportParams.clear()
    }
}
