/*
 * Presents the camera-chip SDK to the app as one singleton IProxy and forwards nearly every call
 * unchanged to a module held by a shared ChipManager. connectModule handles the link,
 * previewModule live view and capture, syncDataModule device state, galleryModule media files and
 * downloads, and settingModule preferences. Each call reads its module from chipManager at call
 * time rather than caching it, so the factory and chip assigned through chipFactory and support
 * decide who answers. Only a few members add logic: logging on connect, resetting live data after
 * release, falling back to local ExoPlayer playback when disconnected, and connection or null
 * guards on gallery calls.
 */
package com.obtafen.deviceproxycenter.proxy

import android.content.Context
import android.util.Log

import androidx.lifecycle.LifecycleOwner

import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.ChipManager
import com.obtafen.chipCorefactory.DeviceSystemEventMonitorDispatcherCenter
import com.obtafen.chipCorefactory.DownloadStatusCallback
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.callback.DeviceSystemEventMonitor
import com.obtafen.chipCorefactory.define.MediaCategory
import com.obtafen.chipCorefactory.factory.ChipFactory
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.StreamModel
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.obtafen.chipCorefactory.strategy.GalleryChipStrategy
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.downloader.db.DownloadTask
import com.dueeeke.videoplayer.exo.ExoMediaPlayer
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewConfig
import com.dueeeke.videoplayer.player.VideoViewManager
import com.dueeeke.videoplayer.render.SurfaceRenderViewFactory
import com.icatchtek.control.customer.exception.IchCameraModeException
import com.icatchtek.control.customer.exception.IchDevicePropException
import com.icatchtek.reliant.customer.exception.IchInvalidSessionException
import com.icatchtek.reliant.customer.exception.IchSocketException
import com.icatchtek.reliant.customer.exception.IchTryAgainException

import java.io.Reader

import kotlinx.coroutines.CoroutineScope

/**
 * A Kotlin object, so one instance serves the whole process; its only stored values are
 * chipManager and TAG, because chipFactory and support have no backing field.
 */
object DeviceProxy : IProxy {
    /**
     * Fetched once, when the object is first initialized; every member below goes through this
     * same manager.
     */
    private val chipManager = ChipManager.getInstance<ChipFactory<SupportChip>>()

    /**
     * Reads straight through to chipManager. Assigning null is ignored, so the factory set earlier
     * stays in place and this property cannot clear it.
     */
    override var chipFactory: ChipFactory<*>?
        get() = chipManager.chipFactory
        set(factory) { factory?.let { chipManager.setChipFactory(it) } }

    /**
     * Same rule as chipFactory. Example: support = chipA followed by support = null leaves chipA
     * set in chipManager.
     */
    override var support: SupportChip?
        get() = chipManager.supportChip
        set(supportChip) { supportChip?.let { chipManager.setSupportChip(it) } }

    /**
     * Callback form for code that is not suspended. The result, possibly null, is logged at info
     * level under TAG before the caller's block runs, so the mode is logged even if the block
     * throws. The scope is only passed through; this method launches nothing itself.
     */
    override fun connectTo(scope: CoroutineScope, block: (DeviceMode?) -> Unit) {
        chipManager.connectModule.connectTo(scope) {
            Log.i(TAG, it.toString())
            block.invoke(it)
        }
    }

    /**
     * Suspending form of connectTo; it returns the connect module's result directly and logs
     * nothing.
     */
    override suspend fun connect() = chipManager.connectModule.connect()

    /**
     * Order matters here: the reset runs only after the suspending release returns. If
     * releaseDevice throws, the reset is skipped and CameraALiveDataManager keeps its current
     * data.
     */
    override suspend fun releaseDevice() {
        chipManager.connectModule.releaseDevice()
        CameraALiveDataManager.reset()
    }

    /**
     * Preview-module calls start here, and each returns the module's result unchanged.
     */
    override suspend fun requestVideoStream() = chipManager.previewModule.requestVideoStream()

    /**
     * The work mode and sub-mode keys are Int here and in startRecord and stopRecord, while the
     * sync and setting calls take them as String, so callers must convert to match.
     */
    override suspend fun capture(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ) = chipManager.previewModule.capture(workmodeKey, submodeKey, paramMap)

    override suspend fun startRecord(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ) = chipManager.previewModule.startRecord(workmodeKey, submodeKey, paramMap)

    /**
     * Takes the same three arguments as startRecord and returns the module's ApiResultResponse.
     */
    override suspend fun stopRecord(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ): ApiResultResponse {
        return chipManager.previewModule.stopRecord(workmodeKey, submodeKey, paramMap)
    }

    /**
     * Time-lapse start and stop take only the parameter map, with no mode keys.
     */
    override suspend fun startTimeLapse(paramMap: Map<String, String>): ApiResultResponse {
        return chipManager.previewModule.startTimeLapse(paramMap)
    }

    override suspend fun stopTimeLapse(paramMap: Map<String, String>): ApiResultResponse {
        return chipManager.previewModule.stopTimeLapse(paramMap)
    }

    /**
     * Unlike capture, this takes the work mode key as a String.
     */
    override suspend fun changeToPreviewMode(workmodeKey: String): ApiResultResponse {
        return chipManager.previewModule.changeToPreviewMode(workmodeKey)
    }

    /**
     * Wi-Fi switching goes to the preview module, not the setting module, so its behaviour lives
     * in that module.
     */
    override suspend fun openWiFi() = chipManager.previewModule.openWiFi()

    override suspend fun closeWiFi() = chipManager.previewModule.closeWiFi()

    /**
     * Unlike the two file-preview getters below, this never checks the connection state.
     */
    override fun getLivePlayer(context: Context) =
        chipManager.previewModule.getLivePlayer(context)

    /**
     * As with getFilePreviewPlayerVideoView: while connected the preview module supplies the
     * player. Otherwise a new ExoMediaPlayer is built here.
     */
    override fun getFilePreviewPlayer(context: Context): AbstractPlayer {
        // Example: with no device connected, a plain ExoMediaPlayer is built here, so the result
        // does not depend on the preview module.
        return if (DeviceConnectManager.isConnected())
            chipManager.previewModule.getFilePreviewPlayer(context)
        else
            ExoMediaPlayer(context)
    }

    override fun getFilePreviewPlayerVideoView(context: Context): VideoView<*> =
        if (DeviceConnectManager.isConnected())
            chipManager.previewModule.getFilePreviewPlayerVideoView(context)
        else {
            // Rebuilt on every disconnected call. Logging is off, ExoPlayer is the player engine
            // and rendering uses a Surface-based render view.
            val videoViewConfig = VideoViewConfig.newBuilder()
                .setLogEnabled(false)
                .setPlayerFactory(ExoMediaPlayerFactory.create())
                .setRenderViewFactory(SurfaceRenderViewFactory.create())
                .build()
            // setConfig is process-wide, so it also changes the config seen by VideoViews created
            // elsewhere afterwards. It runs before construction so that the new view is created
            // under this config.
            VideoViewManager.setConfig(videoViewConfig)
            // Typed with AbstractPlayer to match the VideoView<*> return type.
            VideoView<AbstractPlayer>(context)
        }

    /**
     * Sync-data calls from here on read device state through syncDataModule.
     */
    override suspend fun getBattery() = chipManager.syncDataModule.getBattery()

    override suspend fun checkSDCard(): SDCard = chipManager.syncDataModule.checkSDCard()

    /**
     * Not suspending, unlike checkSDCard, so code outside a coroutine can call it.
     */
    override fun haveSdcard(): Boolean = chipManager.syncDataModule.haveSdcard()

    override suspend fun syncTime(): ApiResultResponse = chipManager.syncDataModule.syncTime()

    override suspend fun getSupportWorkMode() =
        chipManager.syncDataModule.getSupportWorkMode()

    override suspend fun getActiveWorkMode(): ApiResultResponse {
        return chipManager.syncDataModule.getActiveWorkMode()
    }

    /**
     * The work mode is passed as its value string, not as a key.
     */
    override suspend fun setWorkMode(workModeValue: String): ApiResultResponse {
        return chipManager.syncDataModule.setWorkMode(workModeValue)
    }

    override suspend fun getWorkModeSupportSubModeMenu(workmodeKey: String): List<Subworkmode> {
        return chipManager.syncDataModule.getWorkModeSupportSubModeMenu(workmodeKey)
    }

    override suspend fun setSubMode(
        currentWorkModeKey: String,
        subWorkMode: Subworkmode
    ): ApiResultResponse {
        return chipManager.syncDataModule.setSubMode(currentWorkModeKey, subWorkMode)
    }

    override suspend fun getOpticalShortcutMenuEntry(
        workmodeKey: String,
        subModeKey: String
    ): List<OpticalMemuItem> {
        return chipManager.syncDataModule.getOpticalShortcutMenuEntry(workmodeKey, subModeKey)
    }

    /**
     * Event binding bypasses chipManager and goes straight to the dispatcher center.
     */
    override fun bindSDKEvent(
        lifecycleOwner: LifecycleOwner,
        deviceSystemEventMonitor: DeviceSystemEventMonitor
    ) {
        // Observation is tied to the given lifecycle owner; nothing is stored here.
        DeviceSystemEventMonitorDispatcherCenter.observeDeviceSystemEventMonitor(
            lifecycleOwner,
            deviceSystemEventMonitor
        )
    }

    /**
     * subModeKey is accepted but not forwarded: only workmodeKey reaches the module.
     */
    override suspend fun getResolution(workmodeKey: String, subModeKey: String): String {
        return chipManager.syncDataModule.getResolution(workmodeKey)
    }

    override suspend fun getCurrentImageSize(
        photoWorkmodeKey: String,
        subModeKey: String
    ): String {
        return chipManager.syncDataModule.getCurrentImageSize(photoWorkmodeKey, subModeKey)
    }

    override suspend fun getCurrentVideoSize(
        videoWorkmodeKey: String,
        subModeKey: String
    ): String {
        return chipManager.syncDataModule.getCurrentVideoSize(videoWorkmodeKey, subModeKey)
    }

    override suspend fun getRecordingFreeRemainTime(
        workmodeKey: String,
        subModeKey: String
    ): Long {
        return chipManager.syncDataModule.getRecordingFreeRemainTime(workmodeKey, subModeKey)
    }

    override suspend fun getFreeSpaceInImages(workmodeKey: String, subModeKey: String): Long {
        return chipManager.syncDataModule.getFreeSpaceInImages(workmodeKey, subModeKey)
    }

    @Throws(
        IchCameraModeException::class,
        IchDevicePropException::class,
        IchInvalidSessionException::class,
        IchSocketException::class,
        IchTryAgainException::class
    )
    override suspend fun getRecordingTime(workmodeKey: String, subModeKey: String): Long {
        return chipManager.syncDataModule.getRecordingTime(workmodeKey, subModeKey)
    }

    override suspend fun getCurrentDateStamp(): String {
        return chipManager.syncDataModule.getCurrentDateStamp()
    }

    override suspend fun getCurrentLightFrequency(): String {
        return chipManager.syncDataModule.getCurrentLightFrequency()
    }

    /**
     * Neither key is forwarded, because the module's getCurrentAWB takes no arguments.
     */
    override suspend fun getCurrentAWB(workmodeKey: String, subModeKey: String): String {
        return chipManager.syncDataModule.getCurrentAWB()
    }

    override suspend fun getCurrentISO(workmodeKey: String, subModeKey: String): String {
        return chipManager.syncDataModule.getCurrentISO(workmodeKey, subModeKey)
    }

    override suspend fun getCurrentEV(workmodeKey: String, subModeKey: String): String {
        return chipManager.syncDataModule.getCurrentEV(workmodeKey, subModeKey)
    }

    override suspend fun getCurrentSceneEffect(workmodeKey: String, subModeKey: String): String {
        return chipManager.syncDataModule.getCurrentSceneEffect(workmodeKey, subModeKey)
    }

    override suspend fun getCurrentBurstNumber(workmodeKey: String, subModeKey: String): String {
        return chipManager.syncDataModule.getCurrentBurstNumber(workmodeKey, subModeKey)
    }

    /**
     * Returns Int, while the other current-setting readings in this group return String.
     */
    override suspend fun getCurrentTimeLapseInterval(workmodeKey: String, subModeKey: String): Int {
        return chipManager.syncDataModule.getCurrentTimeLapseInterval(workmodeKey, subModeKey)
    }

    override suspend fun getCurrentTimeLapseDuration(
        workmodeKey: String,
        subModeKey: String
    ): String {
        return chipManager.syncDataModule.getCurrentTimeLapseDuration(workmodeKey, subModeKey)
    }

    override suspend fun getCurrentCaptureDelay(workmodeKey: String, subModeKey: String): String {
        return chipManager.syncDataModule.getCurrentCaptureDelay(workmodeKey, subModeKey)
    }

    /**
     * Not suspending, like getAliveMainWorkmodeValue below, so UI code can call both directly.
     */
    override fun getCurMainWorkModeMagic(): Int {
        return chipManager.syncDataModule.getCurMainWorkModeMagic()
    }

    override fun getAliveMainWorkmodeValue(): String {
        return chipManager.syncDataModule.getAliveMainWorkmodeValue()
    }

    override suspend fun getMediaFiles(@MediaCategory type: Int, page: Int, startIndex: Int, toIndex: Int) =
        chipManager.galleryModule.getMediaFiles(type, page, startIndex, toIndex)

    /**
     * Both callbacks take two MediaInfo lists and are handed over unchanged; galleryModule decides
     * when and how often they run.
     */
    override suspend fun deleteCameraMediaFiles(
        deleteList: List<MediaInfo>,
        blockProcess: (List<MediaInfo>, List<MediaInfo>) -> Unit,
        blockFinish: (List<MediaInfo>, List<MediaInfo>) -> Unit
    ) =
        chipManager.galleryModule.deleteCameraMediaFiles(deleteList, blockProcess, blockFinish)

    /**
     * action is passed through as is; lock and like share the same shape.
     */
    override suspend fun lockCameraMediaFile(
        fileList: List<MediaInfo>,
        action: Int,
        blockProcess: (List<MediaInfo>, List<MediaInfo>) -> Unit,
        blockFinish: (List<MediaInfo>, List<MediaInfo>) -> Unit
    ) =
        chipManager.galleryModule.lockCameraMediaFile(fileList, action, blockProcess, blockFinish)

    override suspend fun likeCameraMediaFile(
        fileList: List<MediaInfo>,
        action: Int,
        blockProcess: (List<MediaInfo>, List<MediaInfo>) -> Unit,
        blockFinish: (List<MediaInfo>, List<MediaInfo>) -> Unit
    ) =
        chipManager.galleryModule.likeCameraMediaFile(fileList, action, blockProcess, blockFinish)

    /**
     * Suspending, unlike clearGalleryHoldData below, which is gated on the connection.
     */
    override suspend fun releaseGalleryData() =
        chipManager.galleryModule.releaseGalleryData()

    override fun clearGalleryHoldData() {
        // When no device is connected nothing is called, so an offline call does nothing.
        if (DeviceConnectManager.isConnected()) {
            chipManager.galleryModule.clearGalleryHoldData()
        }
    }

    /**
     * Setting-module calls start here, and each returns the module's result unchanged.
     */
    override suspend fun getPreferenceItemList(): List<PreferenceItem> {
        return chipManager.settingModule.getPreferenceItemList()
    }

    override suspend fun getPreferenceItemParam(settingId: Int): List<PreferenceItem> {
        return chipManager.settingModule.getPreferenceItemParam(settingId)
    }

    override suspend fun getSSIDName(): ApiResultResponse {
        return chipManager.settingModule.getSSIDName()
    }

    override suspend fun setApModeSSID(ssid: String): ApiResultResponse {
        return chipManager.settingModule.setApModeSSID(ssid)
    }

    override suspend fun setApModePassword(password: String): ApiResultResponse {
        return chipManager.settingModule.setApModePassword(password)
    }

    override suspend fun getWiFiPassword(): ApiResultResponse {
        return chipManager.settingModule.getWiFiPassword()
    }

    override suspend fun reset(): ApiResultResponse {
        return chipManager.settingModule.reset()
    }

    override suspend fun formatSDCard(): ApiResultResponse {
        return chipManager.settingModule.formatSDCard()
    }

    override suspend fun getDateStampList(): List<PreferenceItem.Param> {
        return chipManager.settingModule.getDateStampList()
    }

    override suspend fun getVideoSizeList(): List<PreferenceItem.Param> {
        return chipManager.settingModule.getVideoSizeList()
    }

    override suspend fun getSupportedWhiteBalanceParams(): List<PreferenceItem.Param> {
        return chipManager.settingModule.getSupportedWhiteBalanceParams()
    }

    /**
     * White balance, EV, ISO and effect scene each take a key and a value as plain strings. The
     * setters further down take a PreferenceItem and a Param instead.
     */
    override suspend fun setWhiteBalance(key: String, wbValue: String): ApiResultResponse {
        return chipManager.settingModule.setWhiteBalance(key, wbValue)
    }

    override suspend fun setEV(key: String, evValue: String): ApiResultResponse {
        return chipManager.settingModule.setEV(key, evValue)
    }

    override suspend fun setISO(key: String, value: String): ApiResultResponse {
        return chipManager.settingModule.setISO(key, value)
    }

    override suspend fun setEffectScene(key: String, value: String): ApiResultResponse {
        return chipManager.settingModule.setEffectScene(key, value)
    }

    /**
     * Takes the mode pair and a Param but no PreferenceItem, unlike setDateStamp below.
     */
    override suspend fun setBurstNumber(
        workMode: String,
        subWorkMode: String,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return chipManager.settingModule.setBurstNumber(workMode, subWorkMode, param)
    }

    override suspend fun setDateStamp(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return chipManager.settingModule.setDateStamp(
            workMode,
            subWorkMode,
            preferenceItem,
            param
        )
    }

    override suspend fun getSupportedBurstNumberParams(): List<PreferenceItem.Param> {
        return chipManager.settingModule.getSupportedBurstNumberParams()
    }

    override suspend fun getFirmwareVersion(): ApiResultResponse {
        return chipManager.settingModule.getFirmwareVersion()
    }

    override suspend fun getFirmwareInfo(): ApiResultResponse {
        return chipManager.settingModule.getFirmwareInfo()
    }

    override suspend fun getTimeLapseIntervalParams(): List<PreferenceItem.Param> {
        return chipManager.settingModule.getTimeLapseIntervalParams()
    }

    /**
     * Interval and duration are plain strings here, while their option lists come back as
     * PreferenceItem.Param entries.
     */
    override suspend fun setTimeLapseInterval(interval: String): ApiResultResponse {
        return chipManager.settingModule.setTimeLapseInterval(interval)
    }

    override suspend fun getTimeLapseDurationParams(): List<PreferenceItem.Param> {
        return chipManager.settingModule.getTimeLapseDurationParams()
    }

    override suspend fun setTimeLapseDuration(duration: String): ApiResultResponse {
        return chipManager.settingModule.setTimeLapseDuration(duration)
    }

    override suspend fun setCaptureTimer(delay: String): ApiResultResponse {
        return chipManager.settingModule.setCaptureTimer(delay)
    }

    override suspend fun getCaptureTimerParams(): List<PreferenceItem.Param> {
        return chipManager.settingModule.getCaptureTimerParams()
    }

    override suspend fun getLightFrequencyParams(): List<PreferenceItem.Param> {
        return chipManager.settingModule.getLightFrequencyParams()
    }

    override suspend fun setLightFrequency(value: String): ApiResultResponse {
        return chipManager.settingModule.setLightFrequency(value)
    }

    /**
     * EIS on and off take no arguments and return the module's response directly.
     */
    override suspend fun openEIS(): ApiResultResponse {
        return chipManager.settingModule.openEIS()
    }

    override suspend fun closeEIS(): ApiResultResponse {
        return chipManager.settingModule.closeEIS()
    }

    /**
     * The setters from here to setRecordMute share one shape: work mode, sub mode, the
     * PreferenceItem and the chosen Param, forwarded in that order.
     */
    override suspend fun setResolution(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return chipManager.settingModule.setResolution(
            workMode,
            subWorkMode,
            preferenceItem,
            param
        )
    }

    override suspend fun setImageSize(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return chipManager.settingModule.setImageSize(
            workMode,
            subWorkMode,
            preferenceItem,
            param
        )
    }

    override suspend fun setFastMotion(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return chipManager.settingModule.setFastMotion(
            workMode,
            subWorkMode,
            preferenceItem,
            param
        )
    }

    override suspend fun setSlowMotion(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return chipManager.settingModule.setSlowMotion(
            workMode,
            subWorkMode,
            preferenceItem,
            param
        )
    }

    /**
     * Power-off and beep take one setting string plus the item and param, with no work mode.
     */
    override suspend fun setPowerOff(
        powerOff: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return chipManager.settingModule.setPowerOff(powerOff, preferenceItem, param)
    }

    override suspend fun setBeep(
        soundIndicator: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return chipManager.settingModule.setBeep(soundIndicator, preferenceItem, param)
    }

    /**
     * Takes only the value string, with no item or param.
     */
    override suspend fun setTVSystem(
        tvSystem: String
    ): ApiResultResponse {
        return chipManager.settingModule.setTVSystem(tvSystem)
    }

    override suspend fun setLensAngle(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return chipManager.settingModule.setLensAngle(
            workMode,
            subWorkMode,
            preferenceItem,
            param
        )
    }

    override suspend fun setEncodeMode(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return chipManager.settingModule.setEncodeMode(
            workMode,
            subWorkMode,
            preferenceItem,
            param
        )
    }

    override suspend fun setVideoSegmentation(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return chipManager.settingModule.setVideoSegmentation(
            workMode,
            subWorkMode,
            preferenceItem,
            param
        )
    }

    override suspend fun setDistortionCorrection(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return chipManager.settingModule.setDistortionCorrection(
            workMode,
            subWorkMode,
            preferenceItem,
            param
        )
    }

    override suspend fun setMeteringMode(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return chipManager.settingModule.setMeteringMode(
            workMode,
            subWorkMode,
            preferenceItem,
            param
        )
    }

    override suspend fun setRecordMute(
        workMode: String,
        subWorkMode: String,
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        return chipManager.settingModule.setRecordMute(
            workMode,
            subWorkMode,
            preferenceItem,
            param
        )
    }

    /**
     * Download management goes to galleryModule. Of the download calls, only
     * removeDownload(fileName) suspends.
     */
    override fun download(storagePath: String, downloadList: List<MediaInfo>) {
        chipManager.galleryModule.download(storagePath, downloadList)
    }

    override fun stopAllDownload() {
        chipManager.galleryModule.stopAllDownload()
    }

    override fun pauseAllDownload() {
        chipManager.galleryModule.pauseAllDownload()
    }

    override fun resumeAllDownload() {
        chipManager.galleryModule.resumeAllDownload()
    }

    override fun resumeDownload(task: DownloadTask) {
        chipManager.galleryModule.resumeDownload(task)
    }

    override fun pauseDownload(task: DownloadTask) {
        chipManager.galleryModule.pauseDownload(task)
    }

    /**
     * Two removeDownload overloads exist. This one takes a task and does not suspend; the one
     * below takes a file name and suspends.
     */
    override fun removeDownload(task: DownloadTask) {
        chipManager.galleryModule.removeDownload(task)
    }

    override suspend fun removeDownload(fileName: String) {
        chipManager.galleryModule.removeDownload(fileName)
    }

    /**
     * File names are passed as a batch in one call rather than one by one through removeDownload.
     */
    override fun batchRemoveDownloadByFileNames(deleteDownloadingList: List<String>) {
        chipManager.galleryModule.batchRemoveDownloadByFileNames(deleteDownloadingList)
    }

    override fun removeAllTask() {
        chipManager.galleryModule.removeAllTask()
    }

    override fun supportBreakpointDownloadContinue() =
        chipManager.galleryModule.supportBreakpointDownloadContinue()

    override fun supportHttpDownload(): Boolean {
        // The only gallery call here that guards against a null galleryModule. It logs an error
        // under TAG and reports false instead of calling through.
        if (chipManager.galleryModule != null) {
            return chipManager.galleryModule.supportHttpDownload()
        }
        Log.e(TAG, "supportHttpDownload() error, chipManager.galleryModule = null")
        return false
    }

    override fun getGalleryStrategy() = chipManager.galleryModule.getGalleryStrategy()

    override fun checkFileIsJoinDownload(fileName: String) =
        chipManager.galleryModule.checkFileIsJoinDownload(fileName)

    override fun cancelAllDownload() {
        chipManager.galleryModule.cancelAllDownload()
    }

    /**
     * Returns the list exactly as the module gives it, typed as mutable.
     */
    override fun requestNotDownloadedList(): MutableList<DownloadTask> {
        return chipManager.galleryModule.requestNotDownloadedList()
    }

    override fun collectHaveDownloadedTask() {
        chipManager.galleryModule.collectHaveDownloadedTask()
    }

    override fun observerDownloadTaskSizeChange() {
        chipManager.galleryModule.observerDownloadTaskSizeChange()
    }

    /**
     * Both the lifecycle owner and the callback are handed to the module; no registration is kept
     * here.
     */
    override fun observerDownloadEventListener(
        lifecycleOwner: LifecycleOwner,
        downloadStatusCallback: DownloadStatusCallback
    ) {
        chipManager.galleryModule.observerDownloadEventListener(lifecycleOwner, downloadStatusCallback)
    }

    override fun isDownloadWorking(): Boolean {
        return chipManager.galleryModule.isDownloadWorking()
    }


    /**
     * Overrides only to call IProxy's default implementation, so behaviour is the same as if it
     * were absent.
     */
    override fun getReader(context: Context, fileName: String): Reader {
        return super.getReader(context, fileName)
    }

    /**
     * Like getReader, this only defers to the IProxy default.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
    }

    /**
     * An internal compile-time constant, visible across this module. connectTo and
     * supportHttpDownload use it as their log tag.
     */
    internal const val TAG = "DeviceProxy"
}
