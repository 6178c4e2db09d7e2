/*
 * Runs a one-shot startup sequence on an IO coroutine that reads the device's work modes, current
 * mode with recording time, optical shortcut menu values, SD card, battery and preference items
 * through DeviceProxy. Results go into CameraALiveDataManager's LiveData on the main thread. The
 * caller's callbacks frame the sequence: startTask runs before the launch, and setWorkMode,
 * onRecording and onWorking follow the data publishing. finishTask runs last, after a one-second
 * pause. A failed mode query throws RuntimeException inside the job, so no later step or callback
 * runs.
 */
package com.obtafen.deviceproxycenter

import android.util.Log
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.DataLoadResponse.Success
import com.obtafen.chipCorefactory.define.SupportOpticalMenu
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.WorkingMode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ICatchDataTaskManager {
    private const val TAG : String = "ICatchDataTaskManager"

    /**
     * startTask is called synchronously on the caller's thread before the coroutine starts; the
     * returned Job lets the caller cancel the sequence at any suspension point.
     */
    fun startPreViewControlDataRequestTask(
        scope :CoroutineScope,
        startTask : ()->Unit,
        finishTask : ()->Unit,
        setWorkMode : (workMode : String)->Unit,
        onRecording:(Int)->Unit,
        onWorking:(Boolean)->Unit
    ): Job {
        startTask.invoke()
        return scope.launch (Dispatchers.IO){
            //获取支持模式
            val workModeList = DeviceProxy.getSupportWorkMode()
            Log.i(TAG, "Step 1：获取支持工作模式 workModeList:${workModeList.size}")
            //获取当前模式
            val activeWorkModeApiResult = DeviceProxy.getActiveWorkMode()
            // Throwing here ends the job before any LiveData is touched or finishTask is called.
            if (!activeWorkModeApiResult.success){
                throw   RuntimeException("获取当前工作模式失败")
            }
            val activeWorkMode  = activeWorkModeApiResult.data

            // The active mode is read as "key&seconds", for example "video&12" giving workModeKey
            // "video" and recordingTime 12, which makes isWorking true; "photo&0" gives isWorking
            // false.
            val list = activeWorkMode!!.split("&")
            if (list.isNotEmpty()){
                val workModeKey = list[0]
                val recordingTime = list[1].toInt()
                val workingMode = WorkingMode(workModeKey, recordingTime > 0)
                workingMode.recordingTime = recordingTime
                // This shared flag is written directly from the IO thread, ahead of every LiveData
                // update below.
                CameraALiveDataManager.recording = workingMode.isWorking
                Log.i(TAG, "Step 2：获取当前工作模式 activeWorkMode：$activeWorkMode,workingMode:$workingMode")
                // 获取快捷设置数据
                val shortcutMenuList = DeviceProxy.getOpticalShortcutMenuEntry("","")
                shortcutMenuList.forEach {
                    if (it.value.isEmpty()){
                        val menuType = it.type
                        when (menuType) {
                            //ISO 数据
                            SupportOpticalMenu.optical_menu_iso -> {
                                it.apply {
                                    value = DeviceProxy.getCurrentISO()
                                }
                            }
                            //EV 数据
                            SupportOpticalMenu.optical_menu_ev -> {
                                it.apply {
                                    value = DeviceProxy.getCurrentEV()
                                }
                            }
                            //AWB 数据
                            SupportOpticalMenu.optical_menu_awb -> {
                                it.apply {
                                    value = DeviceProxy.getCurrentAWB()
                                }
                            }
                            //情景模式，色彩滤镜
                            SupportOpticalMenu.optical_menu_scene -> {
                                it.apply {
                                    value = DeviceProxy.getCurrentSceneEffect()
                                }
                            }
                            else -> {
                                it
                            }
                        }
                    }

                }
                Log.i(TAG, "Step 3:获取光学设置菜单 shortcutMenuList:${shortcutMenuList.size}")
                //获取SD卡状态
                val sdCard = DeviceProxy.checkSDCard()
                Log.i(TAG, "Step 4:获取SD卡状态 sdCard:$sdCard")
                // LiveData.value may only be set on the main thread, so each publish switches to
                // Dispatchers.Main.
                withContext(Dispatchers.Main){
                    CameraALiveDataManager.sdcardLiveDataResponse.value = Success(sdCard)
                }
                 //获取电池电量状态
                 val battery =DeviceProxy.getBattery()
                Log.i(TAG, "Step 5:获取电池电量状态 battery:$battery")
                withContext(Dispatchers.Main){
                    CameraALiveDataManager.batteryLiveDataResponse.value = Success(battery)
                }
                //获取所有偏好配置项信息
                val preferenceListData = DeviceProxy.getPreferenceItemList()
                Log.i(TAG, "Step 6:获取所有偏好配置项信息 preferenceListData:${preferenceListData.size}")
                withContext(Dispatchers.Main){
                    // These three are written only when they hold no Success yet, so an earlier
                    // successful value is kept, while SD card and battery are replaced on every
                    // run.
                    if (CameraALiveDataManager.workModeListLiveDataResponse.value == null || CameraALiveDataManager.workModeListLiveDataResponse.value !is Success ){
                        CameraALiveDataManager.workModeListLiveDataResponse.value = Success(workModeList)
                    }
                    if (CameraALiveDataManager.activeWorkModeLiveDataResponse.value == null || CameraALiveDataManager.activeWorkModeLiveDataResponse.value !is Success ){
                        CameraALiveDataManager.activeWorkModeLiveDataResponse.value = Success(workingMode)
                    }
                    if (CameraALiveDataManager.opticalMenuParamsLiveDataResponse.value == null || CameraALiveDataManager.opticalMenuParamsLiveDataResponse.value !is Success){
                        CameraALiveDataManager.opticalMenuParamsLiveDataResponse.value = Success(shortcutMenuList)
                    }
                }
                delay(100)
                setWorkMode.invoke(workingMode.workModeKey)
                delay(100)
                // With recordingTime 12, onRecording receives 14 and then onWorking(true) runs;
                // with 0, only onWorking(false) runs.
                if (workingMode.isWorking && workingMode.recordingTime >0){
                    withContext(Dispatchers.Main){
                        Log.i(TAG, "recordingTime=$recordingTime")
                        onRecording.invoke(recordingTime+2)
                        onWorking.invoke(true)
                    }
                }else{
                    withContext(Dispatchers.Main){
                        onWorking.invoke(false)
                    }
                }
                // finishTask is called on the main thread one second after the working-state
                // callback.
                delay(1000)
                withContext(Dispatchers.Main){
                    finishTask.invoke()
                }
            }else{
                throw   RuntimeException("workingData is Null")
            }
        }
    }
}
