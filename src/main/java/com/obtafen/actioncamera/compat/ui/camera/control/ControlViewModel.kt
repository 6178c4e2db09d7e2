/*
 * Runs the camera control screen by binding itself to the device Case as its event listener and
 * forwarding device results and timer ticks to one UI Event listener. It drives shutter, work
 * mode, shortcut menu and preference changes through coroutines on scope. onInit has to run first:
 * it binds the case, reads the device work state, seeds workMode, hasSdcard, isRecording and the
 * shortcut list, then starts the battery timer and sets uiDataReady. Later calls read the shared
 * workMode and report back through event. On ON_DESTROY it unbinds the case, saves the auto
 * shortcut flag and may post an album refresh.
 */
package com.obtafen.actioncamera.compat.ui.camera.control

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.content.Context
import android.content.SharedPreferences

import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.compat.ui.camera.album.RefreshMediaListRxEvent
import com.obtafen.actioncamera.compat.ui.camera.control.settings.allwinner.AllwPreferencesBuilder
import com.obtafen.actioncamera.compat.ui.camera.control.settings.icatch.IcatchPreferenceBuilder
import com.obtafen.actioncamera.compat.ui.camera.control.settings.mstart.MsPreferencesBuilder
import com.obtafen.actioncamera.compat.ui.camera.preferences.ListPreference
import com.obtafen.actioncamera.compat.ui.camera.preferences.PreferencesBuilder
import com.obtafen.actioncamera.compat.ui.camera.preferences.ResetPreference
import com.obtafen.actioncamera.compat.ui.camera.preferences.SDCardFormatPreference
import com.obtafen.actioncamera.compat.ui.viewmodel.ScopeViewModel
import com.obtafen.coreManager.Chip
import com.obtafen.coreManager.camrea.preferences.Preference
import com.obtafen.coreManager.dataModel.WorkMode
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager
import com.talbelia.fastdev.helper.ActivityManageHelper
import com.talbelia.rxhttp.rx.RxBus
import com.rxt.jlcam.camera.WifiObserver

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import m.mifan.acase.core.BatteryInfo
import m.mifan.acase.core.CameraCompat
import m.mifan.acase.core.Case
import m.mifan.acase.core.Timer
import m.mifan.acase.core.WorkState
import m.mifan.acase.core.formatTime
import m.mifan.acase.ui.shortcutmenu.Item

/**
 * Receives shutter results and countdown ticks from the case through Case.Event and turns them
 * into Event calls.
 */
class ControlViewModel(lifecycleOwner: LifecycleOwner, context: Context) : ScopeViewModel(lifecycleOwner, context), Case.Event {

    /**
     * The screen implements these callbacks. Each call comes from this view model, either from a
     * coroutine in scope, from a timer or observer callback, or from a Case callback.
     */
    interface Event {

        fun onShutterActionCallback(action: ShutterAction)
        fun onBatteryLevelChange(info: BatteryInfo)
        fun onWifiConnectDisconnect(isVisible: Boolean)
        fun onRecTimeChange(time: String)
        fun onTiming(time: Int, progress: Int, max: Int)
        fun onWifiSignalLevelChange(level: Int)
        fun onPreferenceChange(success: Boolean, preference: Preference)
        fun onInitFinish(working: Boolean)
        fun onWorkModeChange(newMode: String)
        fun onShowLoadingDialog(working: Boolean)
        fun onShowMessage(msgResId: Int)
        fun onResolutionChange(mode: String, res: String)
        fun onPreviewPlayerEvent(working: Boolean)
        fun onWorkStateChange(state: WorkState)
        fun onShortcutSettingChange(mode: String, key: String, value: String, failed: Boolean)
    }

    /**
     * Set from the device state in onInit. After that it becomes true only when a record start
     * succeeds and false only when a record stop succeeds.
     */
    var isRecording: Boolean = false
        private set

    /**
     * Persisted per chip under the key "<chip name>.auto". It is read in init and written back on
     * ON_DESTROY.
     */
    var autoShortcutSetting: Boolean = false

    fun isPhotoMode(mode: String): Boolean {
        return case_.isPhotoMode(mode)
    }

    /**
     * True only for the AllwV5 chip.
     */
    val hideShortcutMenuTab: Boolean get() {
        return chip == Chip.AllwV5
    }

    private val case_ = CameraCompat.getCase()
    /**
     * Set by a successful capture, a successful recording stop or a successful SD format. On
     * ON_DESTROY it decides whether RefreshMediaListRxEvent is posted.
     */
    private var refreshHomeAlbumFiles = false

    /**
     * Stays null until onInit assigns it. Every later call uses ?., so events raised before then
     * are dropped.
     */
    var event: Event? = null

    var workModeList: List<WorkMode> = emptyList()
        private set

    /**
     * Set from the device in onInit, and set at once by setWorkMode and setWorkMode2 before their
     * coroutines reach the device. Reads made after those calls therefore see the requested mode.
     */
    private var _workMode = ""
    val workMode: String get() = _workMode

    /**
     * Becomes true after a successful format and is passed as the payload of
     * RefreshMediaListRxEvent.
     */
    private var formatSdcard = false

    val hasSdcard get() = _hasSdcard
    private var _hasSdcard = false
    /**
     * Becomes true only at the end of the onInit coroutine. Until then, mode switches skip pausing
     * the Icatch preview player.
     */
    private var uiDataReady = false

    /**
     * Calls batteryLevelUpdateCall with each tick, using 5000 as the interval given to Timer.
     */
    private val batteryTimer = Timer({ batteryLevelUpdateCall(it) }, 5000)
    /**
     * Created on first use by startTimer and reused by every later recording.
     */
    internal var recTimer: Timer? = null

    val rtspPreviewUrl: String get() = case_.rtspPreviewUrl

    val chip: Chip get() = case_.chip

    private var shortcutMenuData = emptyList<Item>()
    private val sharedPreferences = context.getSharedPreferences("shorctcutMenuState", Context.MODE_PRIVATE)

    /**
     * Signal levels are forwarded through event, so any level reported before onInit assigns event
     * is dropped.
     */
    init {
        WifiStateObserver(context) { level ->
            event?.onWifiSignalLevelChange(level)
        }
        readShortcutMenuState()
    }

    private fun readShortcutMenuState() {
        autoShortcutSetting = sharedPreferences.getBoolean("${chip.name}.auto", false)
    }

    private fun saveShortcutMenuState() {
        sharedPreferences.edit().putBoolean("${chip.name}.auto", autoShortcutSetting).apply()
    }

    /**
     * Binds the case before assigning event, shows the loading dialog and then reads the device
     * state in a coroutine. If getDeviceWorkState returns null, the coroutine ends early:
     * onInitFinish is not called, the battery timer does not start and uiDataReady stays false.
     * The dialog is still hidden by invokeOnCompletion.
     */
    fun onInit(event: Event) {
        case_.bindEvent(this)
        this.event = event

        // Shows a level of -1 until the battery timer delivers the first reading.
        event.onBatteryLevelChange(BatteryInfo(-1 , false))
        WifiObserver(context) {
            when (it) {
                WifiObserver.OnLine -> {
                    event.onWifiConnectDisconnect(true)
                }
                WifiObserver.OffLine -> {
                    event.onWifiConnectDisconnect(false)
                }
                else -> {
                }
            }
        }
        event.onShowLoadingDialog(true)
        scope.launch{
            case_.syncTime()
            val workState = case_.getDeviceWorkState() ?: return@launch
            event.onWorkModeChange(workState.mode)

            // True when the device is recording, or when auto capture is running in a mode whose
            // shutter mode is SHUTTER_AUTO_CAPTURE. The value is passed to onInitFinish.
            var initWorkState = workState.recording
            isRecording = workState.recording
            this@ControlViewModel._workMode = workState.mode
            _hasSdcard = workState.hasSdcard
            if (workState.recording) {
                // Restarts the elapsed-time display from the device's recTime, so a recording that
                // is already running continues from its current count.
                resetRecordTimer(workState.mode, workState.recTime)
                event.onShutterActionCallback(ShutterAction(ActionStart, true))
            }
            if (workState.captureWorking && case_.workModeToShutterMode(workState.mode) == Case.SHUTTER_AUTO_CAPTURE) {
                initWorkState = true
                event.onShutterActionCallback(ShutterAction(ActionAutoCaptureStart, true))
            }
            workModeList = workState.workModeList
            event.onWorkStateChange(workState)
            event.onResolutionChange(workState.mode, workState.res)

            // Errors from building or filling the shortcut data are printed and swallowed, so
            // onInitFinish and the battery timer still run.
            try {
                // 初始化UI控件
                shortcutMenuData = ShortcutMenuData.get(case_.chip, context)

                // workMode reads the _workMode value assigned above from the device state.
                updateShortcutSetting(workMode)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            event.onInitFinish(initWorkState)
            // the battery is read now and every 5 s while the screen lives
            batteryTimer.start(0, -1)
            uiDataReady = true
        }.invokeOnCompletion {
            event?.onShowLoadingDialog(false)
        }
    }

    /**
     * Fetches the values for the given mode and rebuilds the visible list, keeping only items
     * whose key the device returned and writing that value into each kept item. Example: data
     * items a, b and c with device values {a:"1", c:"2"} give the list [a="1", c="2"]. The items
     * are the same objects held in shortcutMenuData, so their values persist.
     */
    private suspend fun updateShortcutSetting(mode: String) {
        val shortcuts = case_.getParameterValues(mode)

        // Cleared first so the list holds only the items of the current mode.
        this._shortcutMenuList.clear()
        this.shortcutMenuData.forEach {
            val value = shortcuts[it.key]
            if (null != value) {
                it.value = value
                this._shortcutMenuList.add(it)
            }
        }
    }

    /**
     * Finishes any ControlActivity instances and stops the battery timer and the recording timer.
     */
    override fun release() {
        super.release()
        println("======viewMdoel:release")
        ActivityManageHelper.getInstance().finshActivities(ControlActivity::class.java)
        releaseTimer()
    }

    override fun onLifecycleChange(event: Lifecycle.Event) {
        super.onLifecycleChange(event)
        when (event) {
            // Unbinds the case, saves the auto shortcut flag and posts an album refresh if any
            // capture, recording stop or format succeeded during the screen's life.
            Lifecycle.Event.ON_DESTROY -> {
                case_.unBindEvent()
                saveShortcutMenuState()
                if (refreshHomeAlbumFiles) {
                    RxBus.getDefault().post(RefreshMediaListRxEvent(formatSdcard))
                }
            }
            else -> {}
        }
    }

    /**
     * shortcutMenuList exposes this same mutable list as read-only. Its contents change whenever
     * updateShortcutSetting runs.
     */
    private val _shortcutMenuList = mutableListOf<Item>()
    val shortcutMenuList: List<Item> get() = _shortcutMenuList

    /**
     * Finds the item by key in the current list. A missing key reports an empty value with
     * failed=false. On success the item takes the new value. On failure the old value is reported
     * back. Example: an item at "720" set to "1080" unsuccessfully yields
     * onShortcutSettingChange(mode, key, "720", true).
     */
    fun shortcutSetting(key: String, value: String) {
        event?.onShowLoadingDialog(true)
        scope.launch {
            val item = shortcutMenuList.find {
                it.key == key
            }
            if (item == null) {
                event?.onShortcutSettingChange(workMode, key, "", false)
                return@launch
            }

            val oldValue = item.value
            val success = case_.setParameterValue(workMode, key, value).success
            val newValue = if (success) {
                item.value = value
                item.value
            } else {
                oldValue
            }
            event?.onShortcutSettingChange(workMode, key, newValue, success.not())
        }.invokeOnCompletion {
            event?.onShowLoadingDialog(false)
        }
    }

    /**
     * Sets each item to the key of its first entry, skipping items with no entries and items
     * already at that value. Each item is updated in place before its device call. Apart from
     * showing and hiding the loading dialog, no event is sent.
     */
    fun autoShortcutSetting() {
        event?.onShowLoadingDialog(true)
        scope.launch {
            shortcutMenuList.forEach {
                if (it.entry.isEmpty()) {
                    return@forEach
                }
                val value = it.entry.first().key
                if (it.value == value) {
                    return@forEach
                }
                val key = it.key
                it.value = value

                case_.setParameterValue(workMode, key, value)
            }
        }.invokeOnCompletion {
            event?.onShowLoadingDialog(false)
        }
    }

    /**
     * Formats the timer tick with formatTime before handing it to the screen.
     */
    private fun recTimeChange(recTime: Int) {
        event?.onRecTimeChange(recTime.formatTime())
    }

    /**
     * Reuses recTimer when it exists and otherwise creates one with 1000 as the interval. Either
     * way the timer is then started from start toward max.
     */
    private fun startTimer(start: Int, max: Int) {
        val timer = recTimer ?: Timer({ time ->
            recTimeChange(time)
        }, 1000).also {
            recTimer = it
        }
        timer.start(start, max)
    }

    private fun stopTimer() {
        recTimer?.stop()
    }

    private fun releaseTimer() {
        batteryTimer.stop()
        recTimer?.stop()
    }

    /**
     * Only SHUTTER_RECORD modes get recordMaxTime as the limit. Every other mode passes -1, the
     * same max the battery timer is started with.
     */
    private fun resetRecordTimer(workMode: String, start: Int) {
        val max = when (case_.workModeToShutterMode(workMode)) {
            Case.SHUTTER_RECORD -> case_.recordMaxTime
            else -> -1
        }
        startTimer(start, max)
    }

    private fun onBatterInfoCallback(info: BatteryInfo?) {
        if (info != null) {
            event?.onBatteryLevelChange(info)
        }
    }

    /**
     * Asks the case for battery info within scope. onBatterInfoCallback drops null results, so the
     * UI keeps its last level.
     */
    private fun batteryLevelUpdateCall(time: Int) {

        case_.getBatteryInfo(scope) {
            onBatterInfoCallback(it)
        }
    }

    /**
     * Capture results default to ActionOneShot with param -1. Auto-capture modes map to start or
     * stop according to work. A successful photo with a value greater than 0 becomes
     * ActionOneShotTimer with that value. For example, SHUTTER_PHOTO with value 5 gives
     * ShutterAction(ActionOneShotTimer, true, 0, 5). Record results map to ActionStart or
     * ActionStop and, on success, start the timer from 0 or stop it while updating isRecording.
     */
    private fun onShutterResultCallback(isCapture: Boolean, shutterResult: Case.ShutterResult) {
        if (isCapture) {
            var action = ActionOneShot
            var param = -1
            if (shutterResult.mode == Case.SHUTTER_AUTO_CAPTURE) {
                action = if (shutterResult.work) ActionAutoCaptureStart else ActionAutoCaptureStop
            }
            if (shutterResult.success) {
                refreshHomeAlbumFiles = true
                if (shutterResult.mode == Case.SHUTTER_PHOTO && shutterResult.value > 0) {
                    action = ActionOneShotTimer
                    param = shutterResult.value
                }
                if (action == ActionAutoCaptureStart) {
                    if (case_.autoCaptureInterval > 0) {
                        // Countdown progress is enabled only when the auto-capture interval is
                        // positive. It is disabled again when auto capture stops.
                        isForProgress = true
                    }
                } else if (action == ActionAutoCaptureStop) {
                    isForProgress = false
                }
            }
            event?.onShutterActionCallback(ShutterAction(action, shutterResult.success, 0, param))
        } else {
            val action = if (shutterResult.work) ActionStart else ActionStop
            event?.onShutterActionCallback(ShutterAction(action, shutterResult.success))
            if (shutterResult.work && shutterResult.success) {
                resetRecordTimer(workMode, 0)
                isRecording = true
            } else if (shutterResult.work.not() && shutterResult.success) {
                stopTimer()
                isRecording = false
                refreshHomeAlbumFiles = true
            }
        }
    }

    /**
     * Only starting (work=true) checks the SD card. A missing card produces a failed ShutterAction
     * with ErrorCodeNoSdcard, and the action matches what the press would have started. Stops skip
     * the check. On the device path this method sends no ShutterAction itself;
     * onShutterResultCallback turns results into actions.
     */
    fun shutter(work: Boolean, capture: Boolean) {
        scope.launch {
            if (work) {
                if (case_.checkSdcard().not()) {
                    val action = if (capture) {
                        if (case_.workModeToShutterMode(workMode) == Case.SHUTTER_AUTO_CAPTURE)
                        ActionAutoCaptureStart else ActionOneShot
                    } else {
                        ActionStart
                    }
                    event?.onShutterActionCallback(ShutterAction(action, false, ErrorCodeNoSdcard))
                    return@launch
                }
            }
            if (capture) {
                case_.capture(workMode, work)
            } else {
                case_.record(workMode, work)
            }
        }
    }

    /**
     * An empty result map leaves every item untouched. Otherwise each item whose key is absent
     * from the map becomes enabled. completeBlock runs after the update in both cases.
     */
    fun updatePreferenceEnableState(items: List<Preference>, completeBlock:() -> Unit) {
        scope.launch {
            val mapResult = case_.getParameterEnableStateList(workMode)
            if (mapResult.isNotEmpty()) {
                items.forEach {
                    it.enable = mapResult[it.key] ?: true
                }
            }
            completeBlock()
        }
    }

    /**
     * Returns the title resource synchronously and delivers the list later through block, with
     * null turned into an empty list. An unsupported type throws before any coroutine starts. The
     * professional title depends on whether the current workMode is a photo mode.
     */
    fun getPreferences(type: Int, block: (List<Preference>) -> Unit): Int {
        var titleResId = if (case_.isPhotoMode(workMode)) R.string.photo_settings else R.string.video_settings
        var isProfession = true
        when (type) {
            PREFERENCE_PROFESSION -> { }
            PREFERENCE_GENERAL -> {
                isProfession = false
                titleResId = R.string.common_settings
            }
            else -> throw IllegalArgumentException("当前类型：$type 暂未支持")
        }
        scope.launch {
            val preferences = if (isProfession) preferencesBuilder.getProfession(workMode) else preferencesBuilder.getGeneral()
            block(preferences ?: emptyList())
        }
        return titleResId
    }

    fun preferenceChange(preference: Preference, type: Int, block: ((Boolean) -> Unit)? = null) {
        println("=================preferenceChange:${preference.key},${preference.getSetValue()}")
        when (preference) {
            is SDCardFormatPreference -> {
                // With no SD card, the format dialog is closed at once with a failed state and a
                // not-found message.
                if (case_.checkSdcard().not()) {
                    preference.updateUI(false)
                    preference.dismissDialog()
                    event?.onShowMessage(R.string.tips_notfound_sd_album)
                } else {
                    formatSDCard(preference)
                }
            }
            is ResetPreference -> {
                reset(preference)
            }
            else -> {
                normalSetting(preference, type, block)
            }
        }
    }

    /**
     * beginSetting and completeSetting bracket the device call whatever the outcome. General
     * settings are written without a mode; others are written for the current workMode. For a
     * resolution key, block(true) runs only on AllwV5 outside photo modes. The reported name is
     * the entry whose value equals entryValue, or "" if none matches or the preference is not a
     * ListPreference.
     */
    private fun normalSetting(preference: Preference, type: Int, block: ((Boolean) -> Unit)?) {
        preference.beginSetting()
        scope.launch {
            val result = if (type == PREFERENCE_GENERAL) {
                case_.setParameterValue(preference.key, preference.getSetValue())
            } else {
                case_.setParameterValue(workMode, preference.key, preference.getSetValue())
            }
            if (result.success) {
                if (case_.isResolutionParameter(preference.key)) {
                    println("chip : ${case_.chip} = ${case_.chip == Chip.AllwV5} , ${case_.isPhotoMode(workMode).not()}")
                    if (case_.chip == Chip.AllwV5 && case_.isPhotoMode(workMode).not()) {
                        block?.invoke(true)
                    }
                    val resolution = if (preference is ListPreference) {
                        preference.entries.find {
                            it.value == preference.entryValue
                        }?.name ?: ""
                    } else {
                        ""
                    }
                    event?.onResolutionChange(workMode, resolution)
                }
            }
            event?.onPreferenceChange(result.success, preference)
            preference.completeSetting()
        }
    }

    /**
     * Builds a new builder on each access. Any chip other than the three listed throws when this
     * is read.
     */
    private val preferencesBuilder: PreferencesBuilder get() = when (case_.chip) {
        Chip.MStart -> MsPreferencesBuilder(context, case_)
        Chip.AllwV5 -> AllwPreferencesBuilder(context, case_)
        Chip.Icatch -> IcatchPreferenceBuilder(context, case_)
        else -> throw IllegalArgumentException("暂不支持该芯片")
    }

    /**
     * On the Icatch chip, after init, the preview player is paused before the mode switch and
     * resumed after it. The shortcut list and resolution are then refreshed for the new mode, and
     * the loading dialog is hidden at the end of the coroutine body.
     */
    fun setWorkMode(mode: String) {
        _workMode = mode
        event?.onShowLoadingDialog(true)
        scope.launch {
            if (uiDataReady) {
                if (case_.chip == Chip.Icatch) {
                    event?.onPreviewPlayerEvent(false)
                }
            }
            val result = case_.setWorkMode(mode)
            if (uiDataReady) {
                if (case_.chip == Chip.Icatch) {
                    event?.onPreviewPlayerEvent(true)
                }
            }
            event?.onWorkModeChange(mode)

            updateShortcutSetting(workMode)

            val resolution = case_.getResolution(workMode)
            event?.onResolutionChange(workMode, resolution)
            event?.onShowLoadingDialog(false)
        }

    }

    /**
     * Runs the block on a non-null event, printing and swallowing any Exception it throws.
     */
    private fun Event?.safeCall(block: Event.() -> Unit) {
        try {
            this?.block()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same sequence as setWorkMode, but the preview callbacks go through safeCall, the device
     * queries are spaced 300 ms apart and the switch result is passed to block. The loading dialog
     * is hidden in invokeOnCompletion.
     */
    fun setWorkMode2(mode: String, block: (Boolean) -> Unit) {
        _workMode = mode
        scope.launch {
            event?.onShowLoadingDialog(true)
            if (uiDataReady) {
                if (case_.chip == Chip.Icatch) {
                    event.safeCall {
                        onPreviewPlayerEvent(false)
                    }
                }
            }
            val result = case_.setWorkMode(mode)
            if (uiDataReady) {
                if (case_.chip == Chip.Icatch) {
                    event.safeCall {
                        onPreviewPlayerEvent(true)
                    }
                }
            }
            event?.onWorkModeChange(mode)

            delay(300)
            updateShortcutSetting(workMode)
            delay(300)
            val resolution = case_.getResolution(workMode)
            event?.onResolutionChange(workMode, resolution)
            block(result)
        }.invokeOnCompletion {
            event?.onShowLoadingDialog(false)
        }

    }


    /**
     * On success it clears all download tasks and sets both flags, so ON_DESTROY posts a refresh
     * with format=true, then closes the dialog after 300 ms. On failure it closes the dialog after
     * 500 ms and shows a message.
     */
    private fun formatSDCard(preference: SDCardFormatPreference) {
        scope.launch {
            val success = case_.formatSDCard()
            if (success) {
                preference.updateUI(success)
                DownloadTasksManager.getInstance().clearAllDownloadTask()
                formatSdcard = true
                refreshHomeAlbumFiles = true
                delay(300)
                preference.dismissDialog()
            } else {
                preference.updateUI(success)
                delay(500)
                preference.dismissDialog()
                event?.onShowMessage(R.string.tips_format_failed)
            }
        }
    }

    /**
     * Shows the reset result in the dialog and closes it after 200 ms. No Event callback is sent.
     */
    private fun reset(preference: ResetPreference) {
        scope.launch {
            val success = case_.reset()
            preference.updateUI(success)
            delay(200)
            preference.dismissDialog()
        }
    }


    /**
     * Toggled only by onShutterResultCallback. It gates whether countdown ticks reach the screen.
     */
    private var isForProgress = false
    /**
     * Progress counts up as the value counts down: progress = max + 1 - value. With an interval of
     * 10, value 10 gives progress 1 and value 1 gives progress 10.
     */
    override fun onCountDownUpdate(value: Int) {
        if (isForProgress) {
            val max = case_.autoCaptureInterval
            event?.onTiming(value, max + 1 - value, max)
        }
    }

    override fun onShutterResult(isCapture: Boolean, result: Case.ShutterResult) {
        onShutterResultCallback(isCapture, result)
    }
}
