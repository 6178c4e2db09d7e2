/*
 * Runs the preview startup sequence for the device. startTask runs on the caller's thread, then a
 * coroutine on the IO dispatcher queries DeviceProxy and publishes each result into
 * CameraALiveDataManager LiveData on the main dispatcher. The order is fixed: work modes, the
 * active mode with its optical menu, recording state through onRecording and onWorking, then SD
 * card, battery and finally finishTask. The returned Job lets the caller cancel the sequence.
 * finishTask is reached only if every earlier step completes without throwing.
 */
package com.obtafen.deviceproxycenter

import android.util.Log
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.DataLoadResponse
import com.obtafen.chipCorefactory.model.WorkingMode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object HisiDataTaskManager {
    private const val TAG = "HisiDataTaskManager"

    fun startPreViewControlDataRequestTask(
        scope: CoroutineScope,
        startTask: () -> Unit,
        onRecording: (second: Int) -> Unit,
        onWorking: (isRecording: Boolean) -> Unit,
        finishTask: () -> Unit
    ): Job {
        startTask()
        return scope.launch(Dispatchers.IO) {
            val workModes = DeviceProxy.getSupportWorkMode()
            // LiveData.value may only be set on the main thread, so each publish switches to
            // Dispatchers.Main.
            withContext(Dispatchers.Main) {
                CameraALiveDataManager.workModeListLiveDataResponse.value = DataLoadResponse.Success(workModes)
                if (CameraALiveDataManager.showStreamPreviewLiveData.value == true) {
                    throw RuntimeException("showStreamPreviewLiveData not be init")
                }

                val curWorkMode = DeviceProxy.getAliveMainWorkmodeValue()
                val opticalParams = DeviceProxy.getOpticalShortcutMenuEntry(curWorkMode, "")
                CameraALiveDataManager.opticalMenuParamsLiveDataResponse.value =
                    DataLoadResponse.Success(opticalParams)
                // Pairs the current mode with the recording flag so observers receive both in one
                // value.
                val workMode = WorkingMode(curWorkMode, CameraALiveDataManager.isRecording())
                CameraALiveDataManager.activeWorkModeLiveDataResponse.value = DataLoadResponse.Success(workMode)
                // Set only after the mode list, optical menu and active mode have been published.
                CameraALiveDataManager.showStreamPreviewLiveData.value = true
            }
            if (CameraALiveDataManager.isRecording()) {
                // Stored as "<start seconds>_<already recorded seconds>"
                val savedStartTime = CameraALiveDataManager.recordingTimeStart.split("_")
                // Throws if the stored value has no underscore or either part is not a number.
                val startTimestamp = savedStartTime[0].toLong()
                val existTime = savedStartTime[1].toLong()
                val endTimestamp = System.currentTimeMillis() / 1000
                // Seconds since the saved start plus time already recorded; for example, start
                // 1000, existing 30 and now 1060 give 90.
                var duration = (endTimestamp - startTimestamp + existTime).toInt()
                duration += 1
                duration += 1
                withContext(Dispatchers.Main) {
                    onRecording(duration)
                    onWorking(true)
                }
            } else {
                withContext(Dispatchers.Main) {
                    onWorking(false)
                }

            }
            val sdcard = DeviceProxy.checkSDCard()
            Log.i(TAG, "Step 4:获取SD卡状态 sdCard:$sdcard")
            withContext(Dispatchers.Main) {
                CameraALiveDataManager.sdcardLiveDataResponse.value = DataLoadResponse.Success(sdcard)
            }
            val battery = DeviceProxy.getBattery()
            Log.i(TAG, "Step 5:获取电池电量状态 battery:$battery")
            withContext(Dispatchers.Main) {
                CameraALiveDataManager.batteryLiveDataResponse.value = DataLoadResponse.Success(battery)
            }
            withContext(Dispatchers.Main) {
                finishTask()
            }

        }
    }
}
