package com.solvafen.core.base

import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Subworkmode
import java.util.WeakHashMap
import com.solvafen.core.base.getFreeSpaceInImages as freeSpaceInImagesWork
import com.solvafen.core.base.getRecordingFreeRemainTime as recordingFreeRemainTimeWork
import com.solvafen.core.base.getWorkModeSupportSubModeMenu as subModeMenuWork
import com.solvafen.core.base.requestCloseDeviceWiFi as closeDeviceWiFiWork
import com.solvafen.core.base.requestOpenDeviceWiFi as openDeviceWiFiWork
import com.solvafen.core.base.setMainWorkModeSubMode as setSubModeWork
import com.solvafen.core.base.startTimeLapse as startTimeLapseWork
import com.solvafen.core.base.stopRecord as stopRecordWork
import com.solvafen.core.base.stopTimeLapse as stopTimeLapseWork
import com.solvafen.core.base.takePhoto as takePhotoWork

/*
 * The suspend work behind CompatCameraViewMode's public actions. Each action launches a coroutine
 * and calls the matching *Task function here, which runs the device call through DeviceProxy
 * (the files beside this one) and hands the answer to the caller's block.
 */

internal suspend fun startRecordTask(
    mainModekey: Int,
    subModeKey: Int,
    paramMap: Map<String, String>,
    mode: CompatCameraViewMode,
    block: (ApiResultResponse) -> Unit
) = startRecordAndNotify(mainModekey, subModeKey, paramMap, mode, block)

internal suspend fun stopRecordTask(
    mainModekey: Int,
    subModeKey: Int,
    paramMap: Map<String, String>,
    mode: CompatCameraViewMode,
    block: (Boolean) -> Unit
) = mode.stopRecordWork(mainModekey, subModeKey, paramMap, block)

internal suspend fun takePhotoTask(
    mainModekey: Int,
    subModeKey: Int,
    paramMap: Map<String, String>,
    block: (Boolean) -> Unit,
    mode: CompatCameraViewMode
) = mode.takePhotoWork(mainModekey, subModeKey, paramMap, block)

internal suspend fun getWorkModeSupportSubModeMenuTask(
    workModeKey: String,
    block: (List<Subworkmode>) -> Unit
) = subModeMenuWork(workModeKey, block)

internal suspend fun setMainWorkModeSubModeTask(
    workModeKey: String,
    subWorkMode: Subworkmode,
    block: (Boolean, ApiResultResponse) -> Unit
) = setSubModeWork(workModeKey, subWorkMode) { success, response ->
    block(success, response ?: ApiResultResponse(success = success))
}

internal suspend fun getRecordingFreeRemainTimeTask(workmodeKey: String) =
    recordingFreeRemainTimeWork(workmodeKey)

internal suspend fun getFreeSpaceInImagesTask(workmodeKey: String) =
    freeSpaceInImagesWork(workmodeKey)

internal suspend fun setWorkModeTask(
    workModeValue: String,
    mode: CompatCameraViewMode,
    block: (ApiResultResponse) -> Unit
) = setWorkModeAndNotify(workModeValue, mode, block)

internal suspend fun startTimeLapseTask(
    paramMap: Map<String, String>,
    mode: CompatCameraViewMode,
    block: (ApiResultResponse) -> Unit
) = mode.startTimeLapseWork(paramMap, block)

internal suspend fun stopTimeLapseTask(
    paramMap: Map<String, String>,
    mode: CompatCameraViewMode,
    block: (ApiResultResponse) -> Unit
) = mode.stopTimeLapseWork(paramMap, block)

/** The WiFi requests give a failed response (never null) to the block when the device refuses. */
internal suspend fun requestOpenDeviceWiFiTask(block: (Boolean, ApiResultResponse) -> Unit) =
    openDeviceWiFiWork { success, response -> block(success, response ?: ApiResultResponse(success = success)) }

internal suspend fun requestCloseDeviceWiFiTask(block: (Boolean, ApiResultResponse) -> Unit) =
    closeDeviceWiFiWork { success, response -> block(success, response ?: ApiResultResponse(success = success)) }

/** A new work mode's resolution goes to the shared resolution LiveData (main thread). */
internal fun applyWorkModeResolution(resolution: String) = setResolution(resolution)

/** The view that shows a running time-lapse timer over the live stream. */
interface StreamTimerView {
    fun clickStartTimeLapseTimer()
}

private val streamViews = WeakHashMap<CompatCameraViewMode, StreamTimerView>()

/** The stream view a camera screen attaches to its view model; null when none is attached. */
var CompatCameraViewMode.streamView: StreamTimerView?
    get() = streamViews[this]
    set(value) {
        if (value == null) streamViews.remove(this) else streamViews[this] = value
    }
