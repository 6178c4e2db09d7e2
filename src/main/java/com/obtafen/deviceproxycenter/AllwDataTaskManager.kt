/*
 * Loads the camera's current state on the IO dispatcher and publishes it into
 * CameraALiveDataManager LiveData on the Main dispatcher. The public task calls startTask
 * synchronously, then launches a coroutine that queries DeviceProxy in turn for the supported
 * modes, the active mode string, the SD card and the battery. It posts each result, reports
 * recording state through the callbacks, fills the shortcut menu, and finally calls finishTask on
 * Main. The mode list, active mode and menu are set only when they are not already a Success, so a
 * repeat run refreshes the SD card and battery but keeps earlier values. If the active-mode
 * request fails, the coroutine throws and finishTask is never reached.
 */
package com.obtafen.deviceproxycenter

import android.util.Log
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.DataLoadResponse
import com.obtafen.chipCorefactory.define.SupportOpticalMenu
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.chipCorefactory.model.WorkingMode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AllwDataTaskManager {
    internal const val TAG = "AllwDataTaskManager"

    /**
     * 1. 获取相机最新状态
     * 1.1 获取支持的工作模式列表
     * 1.2 获取当前工作模式
     * 1.3 获取存储卡状态
     * 1.4 获取电池状态
     * 2. 设置最新的数据
     * 3. 获取快捷菜单数据
     */
    fun startPreViewControlDataRequestTask(
        scope: CoroutineScope,
        startTask: () -> Unit,
        finishTask: () -> Unit,
        setWorkMode: (String) -> Unit,
        onRecording: (Int) -> Unit,
        onWorking: (Boolean) -> Unit
    ): Job {
        // Step 0: 前置执行
        startTask()
        // The returned Job lets the caller cancel the whole request chain; startTask has already
        // run on the caller's thread before the launch.
        return scope.launch(Dispatchers.IO) {
            // 1. 获取支持的工作模式列表
            val workModeList = DeviceProxy.getSupportWorkMode()
            Log.i(TAG, "Step 1：获取支持工作模式 workModeList:${workModeList.size}")
            // 2. 获取当前工作模式
            val activeWorkModeReponse = DeviceProxy.getActiveWorkMode()
            if (activeWorkModeReponse.success) {
                val data = activeWorkModeReponse.data // 工作模式key&录像时长
                // The data is read as key&time, for example "K&15" gives workModeKey "K" and
                // recordingTime 15, which marks the mode as working.
                val parts = data.split("&")
                val activeWorkMode: WorkingMode
                val recordingTime: Int
                if (parts.isNotEmpty()) {
                    val workModeKey = parts[0]
                    recordingTime = parts[1].toInt()
                    activeWorkMode = WorkingMode(
                        workModeKey, recordingTime > 0
                    )
                    activeWorkMode.recordingTime = recordingTime
                    // The shared recording flag is updated here, before any of the LiveData writes
                    // below.
                    CameraALiveDataManager.setRecording(activeWorkMode.isWorking)
                } else {
                    throw RuntimeException("workingData is Null")
                }
                Log.i(TAG, "Step 2：获取当前工作模式 activeWorkMode：$data,workingMode:$activeWorkMode")
                // 4. 获取SD卡状态
                val sdCard = DeviceProxy.checkSDCard()
                Log.i(TAG, "Step 4:获取SD卡状态 sdCard:$sdCard")
                withContext(Dispatchers.Main) {
                    CameraALiveDataManager.sdcardLiveDataResponse.value =
                        DataLoadResponse.Success(sdCard)
                }
                // 5. 获取电池电量状态
                val battery = DeviceProxy.getBattery()
                Log.i(TAG, "Step 5:获取电池电量状态 battery:$battery")
                withContext(Dispatchers.Main) {
                    CameraALiveDataManager.batteryLiveDataResponse.value =
                        DataLoadResponse.Success(battery)
                }
                // 6. 设置最新的数据
                withContext(Dispatchers.Main) {
                    // 设置支持的工作模式数据
                    if (CameraALiveDataManager.workModeListLiveDataResponse.value !is DataLoadResponse.Success<List<WorkMode>>) {
                        CameraALiveDataManager.workModeListLiveDataResponse.value =
                            DataLoadResponse.Success(workModeList)
                    }

                    // 设置当前的工作模式数据
                    if (CameraALiveDataManager.activeWorkModeLiveDataResponse.value !is DataLoadResponse.Success<WorkingMode>) {
                        CameraALiveDataManager.activeWorkModeLiveDataResponse.value =
                            DataLoadResponse.Success(activeWorkMode)
                    }
                }
                // This callback runs on the IO dispatcher, while the recording branch and
                // onWorking(false) below switch to Main.
                setWorkMode(activeWorkMode.workModeKey)
                // Because isWorking was built from recordingTime > 0, both conditions hold or fail
                // together.
                if (activeWorkMode.isWorking && activeWorkMode.recordingTime > 0) {
                    withContext(Dispatchers.Main) {
                        Log.i(TAG, "recordingTime=$recordingTime")
                        // Two is added to the device-reported time before it reaches onRecording,
                        // so 15 becomes 17.
                        onRecording(recordingTime + 2)
                        onWorking(true)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        onWorking(false)
                    }
                }
                // 3. 获取快捷菜单数据
                loadShortcutMenuDataRequestTask(activeWorkMode.workModeKey)
            } else {
                throw RuntimeException("获取当前工作模式失败")
            }
            // Step 0: 后置执行
            withContext(Dispatchers.Main) {
                finishTask()
            }
        }
    }

    /**
     * Fetches the shortcut menu entries and fills in EV, ISO and AWB only for entries whose value
     * is null or empty, reading EV for the given work mode key. Entries of other types, or entries
     * that already carry a value, are kept as they came. The items are changed in place and then
     * published on Main, but only if the menu LiveData does not already hold a Success.
     */
    private suspend fun loadShortcutMenuDataRequestTask(curWorkmodeValue: String) {
        val shortcutMenuList = DeviceProxy.getOpticalShortcutMenuEntry("", "")
        Log.i(TAG, "Step 3:获取光学设置菜单 shortcutMenuList:${shortcutMenuList.size}")
        shortcutMenuList.forEach {
            if (it.value.isNullOrEmpty()) {
                when (it.type) {
                    SupportOpticalMenu.optical_menu_ev -> {
                        it.value = DeviceProxy.getCurrentEV(curWorkmodeValue)
                        Log.i(TAG, "Step 3:获取光学设置具体菜单 EV(): ${it.value}")
                    }

                    SupportOpticalMenu.optical_menu_iso -> {
                        it.value = DeviceProxy.getCurrentISO()
                        Log.i(TAG, "Step 3:获取光学设置具体菜单 ISO(): ${it.value}")
                    }

                    SupportOpticalMenu.optical_menu_awb -> {
                        it.value = DeviceProxy.getCurrentAWB()
                        Log.i(TAG, "Step 3:获取光学设置具体菜单AWB(): ${it.value}")
                    }
                }
            }
        }
        withContext(Dispatchers.Main) {
            if (CameraALiveDataManager.opticalMenuParamsLiveDataResponse.value !is DataLoadResponse.Success<List<OpticalMemuItem>>) {
                CameraALiveDataManager.opticalMenuParamsLiveDataResponse.value =
                    DataLoadResponse.Success(shortcutMenuList)
                Log.i(TAG, "Step 3:设置具体菜单 DataLoadResponse.Success($shortcutMenuList)")
            }
        }
    }
}
