/*
 * Loads a camera device's preview-control state on a background coroutine and publishes it to
 * shared LiveData holders. It reads, in order, the supported work modes, the active work mode, the
 * optical shortcut menu, the SD card state, the battery level and the preference list from
 * DeviceProxy. Blocking device reads run on Dispatchers.IO, and every LiveData write and UI
 * callback switches to Dispatchers.Main. The caller's callbacks bracket the run: startTask first,
 * then setWorkMode, onRecording and onWorking, and finishTask last on success.
 */
package com.obtafen.deviceproxycenter

import android.util.Log
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.DataLoadResponse
import com.obtafen.chipCorefactory.define.SupportOpticalMenu
import com.obtafen.chipCorefactory.model.WorkingMode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stateless singleton; each call builds its own locals, so concurrent calls only share the
 * CameraALiveDataManager holders they write to.
 */
object MStarDataTaskManager {
    private val TAG = MStarDataTaskManager::class.java.simpleName

    /**
     * Returns the launched Job so the caller can cancel the sequence, which also stops the delays
     * between callbacks.
     */
    fun startPreViewControlDataRequestTask(
        scope: CoroutineScope,
        startTask: () -> Unit,
        finishTask: () -> Unit,
        setWorkMode: (String) -> Unit,
        onRecording: (Int) -> Unit,
        onWorking: (Boolean) -> Unit
    ): Job {
        // Runs synchronously on the caller's thread before the coroutine starts, so startTask
        // always precedes any device read.
        startTask()
        return scope.launch(Dispatchers.IO) {
            //step1:获取支持工作模式
            val workModeList = DeviceProxy.getSupportWorkMode()
            Log.i(TAG, "Step 1：获取支持工作模式 workModeList:${workModeList.size}")

            //step2:获取当前工作模式
            val activeWorkModeResult = DeviceProxy.getActiveWorkMode()
            // Every later step depends on the active mode, so a failed read skips all of them.
            if (activeWorkModeResult.success) {
                val activeWorkMode = activeWorkModeResult.data
                //记录当前是否处于视频录制状态
                val workingMode = WorkingMode(
                    activeWorkMode ,
                    activeWorkMode == "VIDEO_RECORDING"
                )
                // Recording is treated as on only when the active mode equals "VIDEO_RECORDING";
                // any other mode, including null data, counts as not recording.
                CameraALiveDataManager.setRecording(workingMode.isWorking)
                Log.i(
                    TAG,
                    "Step 2：获取当前工作模式 activeWorkMode：$activeWorkMode,workingMode:$workingMode"
                )

                //step3:获取所有光学设置项信息
                val shortcutMenuList = DeviceProxy.getOpticalShortcutMenuEntry("", "")
                Log.e(TAG, "startPreViewControlDataRequestTask: ${Gson().toJson(shortcutMenuList)}")
                for (item in shortcutMenuList) {
                    // Only entries the menu call left empty are filled from the matching getter;
                    // menu types without a branch here keep their empty value.
                    if(item.value.isEmpty()){
                        when (item.type) {
                            SupportOpticalMenu.optical_menu_iso -> {
                                item.value = DeviceProxy.getCurrentISO()
                            }

                            SupportOpticalMenu.optical_menu_ev -> {
                                item.value = DeviceProxy.getCurrentEV()
                            }

                            SupportOpticalMenu.optical_menu_awb -> {
                                item.value = DeviceProxy.getCurrentAWB()
                            }
                            SupportOpticalMenu.optical_menu_scene -> {
                                item.value = DeviceProxy.getCurrentSceneEffect()
                            }
                        }
                    }
                }

                Log.i(TAG, "Step 3:获取光学设置菜单 shortcutMenuList:${shortcutMenuList.size}")

                //step4: 获取SD卡状态
                val sdCard = DeviceProxy.checkSDCard()
                Log.i(TAG, "Step 4:获取SD卡状态 sdCard:$sdCard")
                // LiveData.setValue must be called on the main thread, hence the switch away from
                // IO.
                withContext(Dispatchers.Main) {
                    CameraALiveDataManager.sdcardLiveDataResponse.setValue(DataLoadResponse.Success(sdCard))
                }

                //step 5: 获取电池电量状态
                val battery = DeviceProxy.getBattery()
                Log.i(TAG, "Step 5:获取电池电量状态 battery:$battery")
                // SD card and battery are always overwritten, unlike the three holders below.
                withContext(Dispatchers.Main) {
                    CameraALiveDataManager.batteryLiveDataResponse.setValue(DataLoadResponse.Success(battery))
                }

                //step 6:获取所有偏好配置项列表
                val preferenceListData = DeviceProxy.getPreferenceItemList()
                Log.i(TAG, "Step 6:获取所有偏好配置项信息 preferenceListData:${preferenceListData.size}")

                //切换到主线程分发liveData中的数据，只在尚未加载成功时赋值
                withContext(Dispatchers.Main) {
                    val currentWorkModeList =CameraALiveDataManager.workModeListLiveDataResponse.value
                    val currentActiveWorkMode =CameraALiveDataManager.activeWorkModeLiveDataResponse.value
                    val currentOpticalMenuParams =CameraALiveDataManager.opticalMenuParamsLiveDataResponse.value

                    // A holder that already holds a Success keeps its earlier data, so a repeated
                    // run does not replace a list another caller has already loaded.
                    if(currentWorkModeList !is DataLoadResponse.Success){
                        CameraALiveDataManager.workModeListLiveDataResponse.setValue(DataLoadResponse.Success(workModeList))
                    }

                    if(currentActiveWorkMode !is DataLoadResponse.Success){
                        CameraALiveDataManager.activeWorkModeLiveDataResponse.setValue(
                            DataLoadResponse.Success(workingMode)
                        )
                    }

                    if(currentOpticalMenuParams !is DataLoadResponse.Success){
                        CameraALiveDataManager.opticalMenuParamsLiveDataResponse.setValue(
                            DataLoadResponse.Success(shortcutMenuList)
                        )
                    }
                }

                delay(100)
                // The calls below are spaced about 100 ms apart.
                setWorkMode.invoke(workingMode.workModeKey)
                delay(100)
                // The extra 2 is added to the elapsed time, e.g. a recordingTime of 10 reaches
                // onRecording as 12; with a time of 0 or less only onWorking(false) fires.
                if (workingMode.isWorking && workingMode.recordingTime > 0) {
                    withContext(Dispatchers.Main) {
                        onRecording.invoke(workingMode.recordingTime + 2)
                        onWorking.invoke(true)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        onWorking.invoke(false)
                    }
                }
                delay(100)
                withContext(Dispatchers.Main) {
                    finishTask()
                }
            }else{
                // Thrown inside the coroutine, so it goes to the scope's exception handling, not
                // to the caller of this method, and finishTask is not called on this path.
                throw RuntimeException("获取当前工作模式失败")
            }
        }
    }
}
