/*
 * Runs a one-shot camera status sync that reads the supported work modes, the active mode, the
 * optical shortcut menu, the SD card and the battery through ICatchSyncData and hands each result
 * to caller-supplied callbacks. The callbacks fire in a fixed order: requestTaskStart, then SD
 * card and battery, then the mode list, working mode and optical menu, then requestDataOver,
 * requestSetWorkingMode, an optional isRecording and finally requestTaskOver. A failed active-mode
 * query ends the run early through requestError. Three 200 ms suspensions space out the later
 * callbacks.
 */
package com.obtafen.icatch.core

import android.util.Log
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.define.SupportOpticalMenu
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.chipCorefactory.model.WorkingMode
import com.obtafen.icatch.compoment.ICatchGallery
import com.obtafen.icatch.compoment.ICatchSetting
import com.obtafen.icatch.compoment.ICatchSyncData
import kotlinx.coroutines.delay

object RequestCameraMultiParamsTask {

    private val TAG = "RequestCameraMultiParamsTask"

    /**
     * Suspends, so it must run inside a coroutine; it returns false only when the active-mode
     * query fails, and true after every step has run.
     */
    suspend fun startICatchDataRequestTask(
        requestTaskStart: () -> Unit,
        requestError: (ApiResultResponse) -> Unit,
        resultSdcard: (SDCard) -> Unit,
        resultBattery: (Battery) -> Unit,
        resultSupportWorkModeList: (List<WorkMode>) -> Unit,
        resultSWorkingMode: (WorkingMode) -> Unit,
        resultOpticalMenu: (List<OpticalMemuItem>) -> Unit,
        requestDataOver: () -> Unit,
        requestSetWorkingMode: (WorkingMode) -> Unit,
        isRecording: (time: Int) -> Unit,
        requestTaskOver: () -> Unit
    ): Boolean {
        Log.i(TAG, "-----------start ICatch Data Request Task------------------")
        requestTaskStart()

        //step 1 获取支持工作模式
        val workModeList = ICatchSyncData.instance.getSupportWorkMode()
        Log.i(TAG, "Step 1：获取支持工作模式 workModeList:${workModeList.size}")

        //step 2 获取  工作模式和工作状态
        val activeWorkModeResponse = ICatchSyncData.instance.getActiveWorkMode()

        // On failure none of the result callbacks or requestTaskOver are called, only requestError
        // with the failed response.
        if (!activeWorkModeResponse.success) {
            Log.i(TAG, "Step 2:获取当前工作模式失败 final")
            requestError(activeWorkModeResponse)
            return false
        }
        val activeWorkModeString = activeWorkModeResponse.data
        // The data is split on "&": the first field is the mode and the second is parsed as an Int
        // recording time, so "m&15" gives mode "m", recordingTime 15 and isWorking true, while
        // "m&0" gives isWorking false.
        val splitList = activeWorkModeString.split("&")
        if (splitList.isEmpty()) throw RuntimeException("workingData is Null")
        val mode = splitList[0]
        val recordingTime = splitList[1].toInt()
        val activeWorkMode: WorkingMode = WorkingMode(mode, (recordingTime > 0))
        activeWorkMode.recordingTime = recordingTime

        // Publishes the recording flag to CameraALiveDataManager before any result callback sees
        // the mode.
        CameraALiveDataManager.setRecording(activeWorkMode.isWorking)
        Log.i(TAG, "Step 2：获取当前工作模式 activeWorkMode：$activeWorkModeString,workingMode:$activeWorkMode")

        //step 3 获取光学设置菜单
        val shortcutMenuList = ICatchSyncData.instance.getOpticalShortcutMenuEntry("", "")
        for (menuItem in shortcutMenuList) {

            // Only items whose value is empty are filled, each by a separate query chosen by its
            // type; empty items of any other type stay empty. Items are changed in place, so the
            // list passed to resultOpticalMenu carries the loaded values.
            if (menuItem.value.isEmpty()) {
                //ISO=1 ,EV=2,白平衡=4,场景=5
                //无法直接获取值的，通过SyncData加载值
                if (menuItem.type == SupportOpticalMenu.optical_menu_iso) {//ISO
                    menuItem.value = ICatchSyncData.instance.getCurrentISO()
                } else if (menuItem.type == SupportOpticalMenu.optical_menu_ev) {//EV
                    menuItem.value = ICatchSyncData.instance.getCurrentEV()
                } else if (menuItem.type == SupportOpticalMenu.optical_menu_awb) {//白平衡
                    menuItem.value = ICatchSyncData.instance.getCurrentAWB()
                } else if (menuItem.type == SupportOpticalMenu.optical_menu_scene) {//场景
                    menuItem.value = ICatchSyncData.instance.getCurrentSceneEffect()
                }
            }
        }


        Log.i(TAG, "Step 3:获取光学设置菜单 shortcutMenuList:${shortcutMenuList.size}")

        //step 4 获取SD卡状态
        val sdCard = ICatchSyncData.instance.checkSDCard()
        Log.i(TAG, "Step 4:获取SD卡状态 sdCard:${sdCard}")
        resultSdcard(sdCard)

        //step 5 获取电池电量状态
        val battery = ICatchSyncData.instance.getBattery()
        Log.i(TAG, "Step 5:获取电池电量状态 battery:${battery}")
        resultBattery(battery)


        //step 8 获取所有偏好配置项信息
        val preferenceListData = ICatchSetting.getPreferenceItemList()
        Log.i(TAG, "Step 8:获取所有偏好配置项信息 preferenceListData:${preferenceListData.size}")
        // The mode and menu results are delivered here, after the SD card and battery callbacks,
        // even though they were fetched first.
        resultSupportWorkModeList(workModeList)
        resultSWorkingMode(activeWorkMode)
        resultOpticalMenu(shortcutMenuList)
        delay(200)
        requestDataOver()
        requestSetWorkingMode(activeWorkMode)
        delay(200)
        //正在录制
        if (activeWorkMode.isWorking && activeWorkMode.recordingTime > 0) {
            // Adds 2 to the reported time, so a recording time of 15 is passed on as 17.
            isRecording(activeWorkMode.recordingTime + 2)
        }
        delay(200)
        // The media file query, called with 0 and 999, runs only when the camera is not working.
        if (!activeWorkMode.isWorking) {
            ICatchGallery.getMediaFiles(0, 999)
        }
        requestTaskOver()
        return true
    }
}
