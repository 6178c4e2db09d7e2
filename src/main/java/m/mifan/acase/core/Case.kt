package m.mifan.acase.core

import android.util.Log
import com.obtafen.allwinner.core.AllwProtocol
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.component.Connect
import com.obtafen.chipCorefactory.component.Gallery
import com.obtafen.chipCorefactory.component.Preview
import com.obtafen.chipCorefactory.component.Setting
import com.obtafen.chipCorefactory.component.SyncData
import com.obtafen.chipCorefactory.define.SupportOpticalMenu
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.chipCorefactory.model.ItemFunction
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.fastui.ItemUIType
import com.obtafen.coreManager.Chip
import com.obtafen.coreManager.dataModel.WorkMode
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.Locale
import com.obtafen.chipCorefactory.model.WorkMode as ChipWorkMode

/**
 * One attached camera of a compat family (iCatch, MStar, Allwinner), driven through the modules
 * its chip factory built (ChipManager). Work modes are the camera's own mode keys; settings are
 * reached by string keys (the optical shortcut keys the camera reports, and "<itemFunction>" for
 * the items of its preference list).
 *
 * Camera calls run on the IO dispatcher and never throw to the caller: a failure reads as a failed
 * result (false, an empty list, null). Shutter results arrive through [Event.onShutterResult] on
 * the caller's dispatcher.
 *
 * A case without a chip manager (chip None) answers every call with a failure.
 */
open class Case internal constructor(chip: Chip, private val manager: Modules?) : CaseBase(chip) {

    /** The modules of the chip core this case drives (taken from ChipManager when attached). */
    class Modules(
        val connectModule: Connect,
        val syncDataModule: SyncData,
        val settingModule: Setting,
        val galleryModule: Gallery,
        val previewModule: Preview
    ) {
        constructor(manager: ChipManager) : this(
            manager.connectModule, manager.syncDataModule, manager.settingModule,
            manager.galleryModule, manager.previewModule
        )
    }


    interface Event {
        /** Seconds left to the next shot of a running time-lapse capture. */
        fun onCountDownUpdate(value: Int)

        fun onShutterResult(isCapture: Boolean, result: ShutterResult)
    }

    /**
     * mode is the shutter mode (see [workModeToShutterMode]), work true for a start, false for a
     * stop; value is the self-timer delay in seconds of a timed photo.
     */
    class ShutterResult(val mode: Int, val work: Boolean, val success: Boolean, val value: Int = 0)

    private var event: Event? = null

    private var modes: List<ChipWorkMode> = emptyList()
    private var opticalTypes: Map<String, Int> = emptyMap()
    private var preferenceItems: List<PreferenceItem> = emptyList()

    /** Address of the RTSP live stream; "" when the family streams through its SDK. */
    var rtspPreviewUrl: String = ""
        private set

    /** Longest recording in seconds the card still holds, read when a recording starts; -1 unknown. */
    var recordMaxTime: Int = -1
        private set

    /** Seconds between two shots of the running time-lapse capture; 0 when none runs. */
    var autoCaptureInterval: Int = 0
        private set

    private var captureWorking = false
    private var countDownJob: Job? = null

    fun bindEvent(event: Event) {
        this.event = event
    }

    fun unBindEvent() {
        event = null
    }

    /**
     * Connects to the camera; block gets its DeviceMode or null when it cannot be reached. The
     * mode's name is the case's family (the chip name Program A's supported list holds), its mode
     * the camera's model (its product name where the family reports none). The live stream address
     * is read before block runs.
     */
    fun connectTo(scope: CoroutineScope, block: (DeviceMode?) -> Unit) {
        val m = manager
        if (m == null) {
            block(null)
            return
        }
        scope.launch {
            val mode = call(null) { m.connectModule.connect() }
            if (mode != null) {
                rtspPreviewUrl = call(null) { m.previewModule.requestVideoStream() }?.rtspUrl ?: ""
            }
            block(mode?.let {
                DeviceMode(it.version, it.mode?.ifEmpty { null } ?: it.name, chip.name, it.chipName, it.info)
            })
        }
    }

    /** Lets the camera go: stops a countdown and releases the device connection. */
    open fun release() {
        countDownJob?.cancel()
        countDownJob = null
        captureWorking = false
        event = null
        CameraCompat.onReleased(this)
        val m = manager ?: return
        GlobalScope.launch(Dispatchers.IO) {
            try {
                m.connectModule.releaseDevice()
            } catch (e: Exception) {
                Log.w(TAG, "release: $e")
            }
        }
    }

    private fun defineOf(mode: String): Int {
        modes.firstOrNull { it.workmode_key == mode }?.let { return it.workmode_key_define }
        val m = mode.lowercase()
        return when {
            m.contains("lapse") -> SupportWorkMode.workmode_timeLapse
            m.contains("photo") || m.contains("capture") || m.contains("still") -> SupportWorkMode.workmode_photo
            m.contains("video") || m.contains("record") || m.contains("movie") -> SupportWorkMode.workmode_record
            else -> -1
        }
    }

    /** Photo and time-lapse modes shoot with the capture button; record modes record. */
    fun isPhotoMode(mode: String): Boolean {
        val define = defineOf(mode)
        return define == SupportWorkMode.workmode_photo || define == SupportWorkMode.workmode_timeLapse
    }

    /**
     * The shutter behaviour of a work mode: 3 a recording (limited by [recordMaxTime]), 6 a photo
     * (with the camera's self-timer delay), 8 a time-lapse capture started and stopped by the
     * shutter; 0 for a mode the camera does not report.
     */
    fun workModeToShutterMode(mode: String): Int = when (defineOf(mode)) {
        SupportWorkMode.workmode_record -> SHUTTER_RECORD
        SupportWorkMode.workmode_photo -> SHUTTER_PHOTO
        SupportWorkMode.workmode_timeLapse -> SHUTTER_AUTO_CAPTURE
        else -> 0
    }

    /** Whether the card is in, as last read from the camera. */
    fun checkSdcard(): Boolean {
        val m = manager ?: return false
        return try {
            m.syncDataModule.haveSdcard()
        } catch (e: Exception) {
            false
        }
    }

    fun getBatteryInfo(scope: CoroutineScope, block: (BatteryInfo?) -> Unit) {
        val m = manager
        if (m == null) {
            block(null)
            return
        }
        scope.launch {
            val battery = call(null) { m.syncDataModule.getBattery() }
            block(battery?.let { BatteryInfo(it.capacity, it.charge) })
        }
    }

    suspend fun syncTime(): Boolean = call(false) { syncData().syncTime().success }

    /** The camera's state for a control screen, or null when the camera does not answer. */
    open suspend fun getDeviceWorkState(): WorkState? {
        val m = manager ?: return null
        return call(null) {
            val sync = m.syncDataModule
            modes = sync.getSupportWorkMode()
            // an Allwinner camera names its modes in its language file for the phone's language
            if (chip == Chip.AllwV5) AllwProtocol.getInstance().loadSettingListForXml(Locale.getDefault().language).first
                .let { names -> modes.forEach { it.workmode_alias = names[it.workmode_key.toIntOrNull()] ?: it.workmode_alias } }
            val active = sync.getActiveWorkMode()
            if (!active.success && modes.isEmpty()) return@call null
            // Families report "<mode>&<recording seconds>", or a bare mode key, or a recording state.
            val parts = active.data.split("&")
            var mode = parts[0].trim()
            val recTime = parts.getOrNull(1)?.trim()?.toIntOrNull() ?: 0
            var recording = recTime > 0
            if (mode.uppercase().endsWith("_RECORDING")) {
                recording = true
                mode = modes.firstOrNull { it.workmode_key_define == SupportWorkMode.workmode_record }?.workmode_key ?: mode
            }
            if (modes.none { it.workmode_key == mode }) {
                val alive = sync.getAliveMainWorkmodeValue()
                mode = if (modes.any { it.workmode_key == alive }) alive else modes.firstOrNull()?.workmode_key ?: mode
            }
            val hasSdcard = sync.checkSDCard().exist
            val res = sync.getResolution(mode, "")
            WorkState(
                mode = mode,
                recording = recording,
                recTime = recTime,
                captureWorking = captureWorking,
                hasSdcard = hasSdcard,
                res = res,
                workModeList = modes.map { WorkMode(it.workmode_key, it.workmode_key == mode, it.workmode_alias ?: it.workmode_key) }
            )
        }
    }

    suspend fun setWorkMode(mode: String): Boolean = call(false) { syncData().setWorkMode(mode).success }

    suspend fun getResolution(mode: String): String = call("") { syncData().getResolution(mode, "") }

    /** Current values of the optical shortcut settings of a mode, by key. */
    suspend fun getParameterValues(mode: String): Map<String, String> = call(emptyMap()) {
        val sync = syncData()
        val items = sync.getOpticalShortcutMenuEntry(mode, "")
        opticalTypes = items.associate { it.key to it.type }
        items.associate { item ->
            val value = item.value.ifEmpty {
                when (item.type) {
                    SupportOpticalMenu.optical_menu_iso -> sync.getCurrentISO(mode, "")
                    SupportOpticalMenu.optical_menu_ev -> sync.getCurrentEV(mode, "")
                    SupportOpticalMenu.optical_menu_awb -> sync.getCurrentAWB(mode, "")
                    SupportOpticalMenu.optical_menu_scene -> sync.getCurrentSceneEffect(mode, "")
                    else -> ""
                }
            }
            item.key to value
        }
    }

    /** Sets a setting shared by all modes. */
    suspend fun setParameterValue(key: String, value: String): ApiResultResponse =
        setParameterValue("", key, value)

    /**
     * Sets an optical shortcut (by its key) or a preference (by "<itemFunction>") in a mode. An
     * unknown key or value fails without a camera call.
     */
    suspend fun setParameterValue(mode: String, key: String, value: String): ApiResultResponse =
        call(ApiResultResponse(false, message = "failed")) {
            val setting = manager!!.settingModule
            val optical = opticalTypes[key]
            if (optical != null) {
                return@call when (optical) {
                    SupportOpticalMenu.optical_menu_iso -> setting.setISO(key, value)
                    SupportOpticalMenu.optical_menu_ev -> setting.setEV(key, value)
                    SupportOpticalMenu.optical_menu_awb -> setting.setWhiteBalance(key, value)
                    SupportOpticalMenu.optical_menu_scene -> setting.setEffectScene(key, value)
                    else -> ApiResultResponse(false, message = "unknown shortcut $key")
                }
            }
            val item = preferenceItems.firstOrNull { keyOf(it) == key }
                ?: return@call ApiResultResponse(false, message = "unknown setting $key")
            val param = paramOf(item, value)
                ?: return@call ApiResultResponse(false, message = "unknown value $value of $key")
            val result = applyPreference(setting, mode, item, param)
            if (result.success) {
                item.value = param.value
                item.valueId = param.valueId
            }
            result
        }

    private suspend fun applyPreference(
        setting: Setting,
        mode: String,
        item: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse = when (item.itemFunction) {
        ItemFunction.UI_ResolutionSet, ItemFunction.UI_RESOLUTION -> setting.setResolution(mode, "", item, param)
        ItemFunction.UI_ImageSizeSet -> setting.setImageSize(mode, "", item, param)
        ItemFunction.UI_BURST_PHOTO -> setting.setBurstNumber(mode, "", param)
        ItemFunction.UI_Timer_PHOTO, ItemFunction.UI_TIMER -> setting.setCaptureTimer(param.value)
        ItemFunction.UI_TimeLapse_Interval -> setting.setTimeLapseInterval(param.value)
        ItemFunction.UI_TimeLapse_Duration -> setting.setTimeLapseDuration(param.value)
        ItemFunction.UI_FAST_MOTION -> setting.setFastMotion(mode, "", item, param)
        ItemFunction.UI_SLOW_MOTION -> setting.setSlowMotion(mode, "", item, param)
        ItemFunction.UI_RECORD_MUTE_AUDIO -> setting.setRecordMute(mode, "", item, param)
        ItemFunction.UI_LENS_ANGLE -> setting.setLensAngle(mode, "", item, param)
        ItemFunction.UI_Video_Segmentation_Duration -> setting.setVideoSegmentation(mode, "", item, param)
        ItemFunction.UI_MeteringMode -> setting.setMeteringMode(mode, "", item, param)
        ItemFunction.UI_distortion_correction -> setting.setDistortionCorrection(mode, "", item, param)
        ItemFunction.UI_Encode_mode -> setting.setEncodeMode(mode, "", item, param)
        ItemFunction.UI_DATE_STAMP -> setting.setDateStamp(mode, "", item, param)
        ItemFunction.UI_LIGHT_FREQUENCY -> setting.setLightFrequency(param.value)
        ItemFunction.UI_TV_SYSTEM -> setting.setTVSystem(param.value)
        ItemFunction.UI_AUTO_OFF -> setting.setPowerOff(param.value, item, param)
        ItemFunction.UI_BEEP_SOUND -> setting.setBeep(param.value, item, param)
        ItemFunction.UI_WHITEBALANCE -> setting.setWhiteBalance(item.alias, param.value)
        ItemFunction.UI_ISO -> setting.setISO(item.alias, param.value)
        ItemFunction.UI_EV -> setting.setEV(item.alias, param.value)
        ItemFunction.UI_Scene -> setting.setEffectScene(item.alias, param.value)
        else -> ApiResultResponse(false, message = "setting ${item.itemFunction} not supported")
    }

    /** Whether each preference of a mode can be changed now, by key (from the last list read). */
    suspend fun getParameterEnableStateList(mode: String): Map<String, Boolean> =
        preferenceItems.associate { keyOf(it) to it.enable }

    fun isResolutionParameter(key: String): Boolean {
        if (key in systemKeys) return false // an Allwinner system setting shares the image size's function
        val function = preferenceItems.firstOrNull { keyOf(it) == key }?.itemFunction ?: key.toIntOrNull() ?: return false
        return function == ItemFunction.UI_ResolutionSet || function == ItemFunction.UI_RESOLUTION ||
            function == ItemFunction.UI_ImageSizeSet
    }

    /** The settings of the current mode (video or photo settings). */
    suspend fun getProfessionParameterList(mode: String): List<Parameter> =
        loadPreferences().filter { !isGeneral(it) }.mapNotNull { toParameter(it) }

    /** The settings shared by all modes (system settings, format, reset). */
    suspend fun getGeneralParameterList(mode: String): List<Parameter> =
        loadPreferences().filter { isGeneral(it) }.mapNotNull { toParameter(it) }

    /**
     * One list read at a time: the two pages of the settings dialog ask together, and a family's
     * fresh read empties the list an earlier read handed out (iCatch).
     */
    private val preferenceLoad = Mutex()

    private suspend fun loadPreferences(): List<PreferenceItem> = call(emptyList()) {
        val system = mutableSetOf<String>()
        var inSystem = false
        preferenceLoad.withLock { manager!!.settingModule.getPreferenceItemList().toList() }.filter {
            val category = it.itemFunction == ItemFunction.UI_Category || it.itemUIType == ItemUIType.UITypeCategory
            // the items a family lists under its system category belong to the common settings
            if (category) inSystem = it.alias == "setting_category_system" else if (inSystem) system += keyOf(it)
            !category
        }.distinctBy { keyOf(it) }.also {
            systemKeys = system
            preferenceItems = it
        }
    }

    /** Keys of the items the family listed under its system category in the last list read. */
    private var systemKeys: Set<String> = emptySet()

    private fun isGeneral(item: PreferenceItem) = item.itemFunction in GENERAL || keyOf(item) in systemKeys

    /**
     * An Allwinner camera lists its settings by their own keys (the alias), most under one item
     * function; the other families give each setting its own function.
     */
    private fun keyOf(item: PreferenceItem) = if (chip == Chip.AllwV5) item.alias else item.itemFunction.toString()

    private fun paramOf(item: PreferenceItem, value: String): PreferenceItem.Param? {
        item.params.firstOrNull { it.value == value || it.valueId.toString() == value }?.let { return it }
        if (item.itemUIType == ItemUIType.UITypeSwitch) {
            if (item.params.size == 2) return if (isOn(value)) item.params[1] else item.params[0]
            // a switch the family lists without its two choices (MStar's beep) takes the value as sent
            return PreferenceItem.Param(value, if (isOn(value)) 1 else 0)
        }
        if (item.itemFunction == ItemFunction.UI_RESET || item.itemFunction == ItemFunction.UI_SD_FORMAT) {
            return PreferenceItem.Param(value, -1)
        }
        return null
    }

    private fun isOn(value: String) = value == "1" || value.equals("ON", true) || value.equals("true", true)

    private fun toParameter(item: PreferenceItem): Parameter? {
        val title = item.name.ifEmpty { item.alias }
        val key = keyOf(item)
        return when {
            item.itemFunction == ItemFunction.UI_SD_FORMAT -> Parameter(key, title, Parameter.UI_FORMAT, "", enable = item.enable)
            item.itemFunction == ItemFunction.UI_RESET -> Parameter(key, title, Parameter.UI_RESET, "", enable = item.enable)
            item.itemUIType == ItemUIType.UITypeSwitch -> {
                val on = if (item.params.size == 2) {
                    item.params[1].value == item.value || item.params[1].valueId == item.valueId
                } else {
                    isOn(item.value)
                }
                Parameter(key, title, Parameter.UI_SWITCH, if (on) onValue else offValue, enable = item.enable)
            }
            item.params.isNotEmpty() -> Parameter(
                key, title, Parameter.UI_LIST,
                (item.params.firstOrNull { it.value == item.value || it.valueId == item.valueId }
                    // an Allwinner camera reports its current choice by its label only
                    ?: item.params.firstOrNull { it.valueAlias.isNotEmpty() && it.valueAlias == item.valueAlias })?.value ?: item.value,
                item.params.map { Parameter.Item(it.value, it.valueAlias.ifEmpty { it.value }) },
                item.enable
            )
            item.value.isNotEmpty() || item.valueAlias.isNotEmpty() ->
                Parameter(key, title, Parameter.UI_TEXT, item.valueAlias.ifEmpty { item.value }, enable = item.enable)
            else -> null
        }
    }

    /** Switch values as the preference builder of this family reads them. */
    private val onValue get() = if (chip == Chip.MStart) "ON" else "1"
    private val offValue get() = if (chip == Chip.MStart) "OFF" else "0"

    suspend fun formatSDCard(): Boolean = call(false) { manager!!.settingModule.formatSDCard().success }

    suspend fun reset(): Boolean = call(false) { manager!!.settingModule.reset().success }

    /**
     * Takes a photo (work ignored) or starts/stops a time-lapse capture (work true/false) in a
     * mode; the result goes to the bound event.
     */
    suspend fun capture(mode: String, work: Boolean) {
        val shutter = workModeToShutterMode(mode)
        val define = defineOf(mode).coerceAtLeast(0)
        val result = if (shutter == SHUTTER_AUTO_CAPTURE) {
            if (work) {
                val ok = call(false) { preview().startTimeLapse(emptyMap()).success }
                if (ok) {
                    autoCaptureInterval = call(0) { syncData().getCurrentTimeLapseInterval(mode, "") }
                    captureWorking = true
                    startCountDown()
                }
                ShutterResult(shutter, true, ok)
            } else {
                val ok = call(false) { preview().stopTimeLapse(emptyMap()).success }
                if (ok) {
                    countDownJob?.cancel()
                    captureWorking = false
                    autoCaptureInterval = 0
                }
                ShutterResult(shutter, false, ok)
            }
        } else {
            val delaySeconds = call("") { syncData().getCurrentCaptureDelay(mode, "") }
                .filter { it.isDigit() || it == '-' }.toIntOrNull()?.coerceAtLeast(0) ?: 0 // -1: no self-timer
            val ok = call(false) { preview().capture(define, 0, emptyMap()).success }
            ShutterResult(SHUTTER_PHOTO, true, ok, delaySeconds)
        }
        event?.onShutterResult(true, result)
    }

    /** Starts (work true) or stops a recording in a mode; the result goes to the bound event. */
    suspend fun record(mode: String, work: Boolean) {
        val define = defineOf(mode).coerceAtLeast(0)
        val ok = if (work) {
            call(false) { preview().startRecord(define, 0, emptyMap()).success }.also { started ->
                if (started) {
                    val remain = call(-1L) { syncData().getRecordingFreeRemainTime(mode, "") }
                    recordMaxTime = if (remain > 0) remain.toInt() else -1
                }
            }
        } else {
            call(false) { preview().stopRecord(define, 0, emptyMap()).success }
        }
        event?.onShutterResult(false, ShutterResult(SHUTTER_RECORD, work, ok))
    }

    private fun startCountDown() {
        countDownJob?.cancel()
        val interval = autoCaptureInterval
        if (interval <= 0) return
        countDownJob = GlobalScope.launch(Dispatchers.Main) {
            var left = interval
            while (captureWorking) {
                event?.onCountDownUpdate(left)
                delay(1000)
                left = if (left <= 1) interval else left - 1
            }
        }
    }

    /** Files of the card; type -1 all, page 0 the first page (as the family pages them). */
    suspend fun getMediaFiles(type: Int, page: Int): List<Media> = call(emptyList()) {
        // The families list all files under category 0.
        val infos = manager!!.galleryModule.getMediaFiles(if (type < 0) 0 else type, page)
        loadedMedia = infos
        infos.forEach { listedMedia[it.source] = it }
        // iCatch answers every page with the whole card: a later page keeps only files not yet listed.
        if (page == 0) pagedSources.clear()
        infos.filter { pagedSources.add(it.source) }.map { toMedia(it) }
    }

    /** Sources returned by the pages since the last first page. */
    private val pagedSources = HashSet<String>()

    /** The camera's own descriptions of the files the last getMediaFiles returned. */
    var loadedMedia: List<MediaInfo> = emptyList()
        private set

    /** Every file listed so far, by its source (the sourceUrl the album pages hand back). */
    private val listedMedia = java.util.concurrent.ConcurrentHashMap<String, MediaInfo>()

    /**
     * Deletes the listed files given by source on the camera. The answer maps each source to
     * whether it was deleted; a source never listed is not sent and maps to false.
     */
    suspend fun deleteMediaFiles(sources: List<String>): Map<String, Boolean> {
        val result = LinkedHashMap<String, Boolean>()
        sources.forEach { result[it] = false }
        val infos = sources.mapNotNull { listedMedia[it] }
        if (infos.isEmpty()) return result
        call(Unit) {
            manager!!.galleryModule.deleteCameraMediaFiles(infos, { _, _ -> }) { success, _ ->
                success.forEach {
                    result[it.source] = true
                    listedMedia.remove(it.source)
                }
            }
        }
        return result
    }

    private fun toMedia(info: MediaInfo) = Media(
        path = info.path,
        source = info.source,
        thumbUrl = info.thumb_url.ifEmpty { info.cover_url },
        type = info.type,
        size = info.size,
        duration = info.time,
        date = Date(info.create_date * 1000)
    )

    private fun syncData() = manager!!.syncDataModule
    private fun preview() = manager!!.previewModule

    /** Runs a camera call on IO; any failure (or no camera) gives fallback. */
    protected suspend fun <T> call(fallback: T, block: suspend () -> T): T {
        if (manager == null) return fallback
        return try {
            withContext(Dispatchers.IO) { block() }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Log.w(TAG, "${chip.name} camera call failed: $e")
            fallback
        }
    }

    companion object {
        private const val TAG = "Case"
        const val SHUTTER_RECORD = 3
        const val SHUTTER_PHOTO = 6
        const val SHUTTER_AUTO_CAPTURE = 8

        /** Preference functions that belong to the common (system) settings. */
        private val GENERAL = setOf(
            ItemFunction.UI_LIGHT_FREQUENCY, ItemFunction.UI_DATE_STAMP, ItemFunction.UI_RESET,
            ItemFunction.UI_SD_FORMAT, ItemFunction.UI_FW_UPDATE, ItemFunction.UI_FRONT_SCREEN,
            ItemFunction.UI_BRIGHTNESS, ItemFunction.UI_CAMERA_INFO, ItemFunction.UI_WIFI_BAND,
            ItemFunction.UI_ORIENTATION, ItemFunction.UI_SDCARD, ItemFunction.UI_LANGUAGE,
            ItemFunction.UI_SCREEN_SAVER, ItemFunction.UI_AUTO_OFF, ItemFunction.UI_BEEP_SOUND,
            ItemFunction.UI_USB, ItemFunction.UI_TV_SYSTEM, ItemFunction.UI_BATTERY,
            ItemFunction.UI_Video_Ledindicator, ItemFunction.UI_ANTI_FLICKER
        )
    }
}
