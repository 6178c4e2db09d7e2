/*
 * Switches the device to a new work mode, then brings the observed camera state in line with it.
 * On success, the main mode read back from the device picks which storage figure and which
 * resolution or image size get refreshed. After that, the sub mode is refreshed on the main
 * thread. The callback always runs last, after a fixed pause, whether or not the switch succeeded.
 */
package com.solvafen.core.base

import android.util.Log

import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.deviceproxycenter.proxy.DeviceProxy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private const val TAG = "CompatCameraViewMode"

internal suspend fun setWorkModeAndNotify(
    workModeValue: String,
    mode: CompatCameraViewMode,
    block: (ApiResultResponse) -> Unit
) {
    //设置当前工作模式
    val result: ApiResultResponse = DeviceProxy.setWorkMode(workModeValue)
    val ret = result.success
    // The branch below is chosen by the mode the device reports after the switch, not by
    // workModeValue. A mode matching neither branch goes straight to the sub-mode refresh.
    val cur_mainWorkmode_update = DeviceProxy.getCurMainWorkModeMagic()

    Log.i(TAG, "设置当前工作模式 workModeValue：$workModeValue | ret=$ret  | cur_mainWorkmode_update=$cur_mainWorkmode_update | result  =$result")

    //同步各种工作模式下的返回数据
    if (ret) {
        // 1、3：录像类模式，2：拍照模式
        when (cur_mainWorkmode_update) {
            SupportWorkMode.workmode_record, SupportWorkMode.workmode_timeLapse -> {
                val resolution = DeviceProxy.getResolution(workModeValue, "")
                withContext(Dispatchers.Main) {
                    applyWorkModeResolution(resolution)
                }
                Log.i(TAG, "设置工作模式之录像模式，请求刷新Free time")
                mode.getRecordingFreeRemainTime(workModeValue)
            }

            SupportWorkMode.workmode_photo -> {
                Log.i(TAG, "设置工作模式之拍照模式，请求刷新Free Numbers")
                mode.getFreeSpaceInImages(workModeValue)
                //设置图片分辨率尺寸
                val imgSize = DeviceProxy.getCurrentImageSize(workModeValue, "")
                withContext(Dispatchers.Main) {
                    // LiveData.value may only be set on the main thread, so this write runs on
                    // Dispatchers.Main after a 200 ms pause.
                    delay(200)
                    CameraALiveDataManager.imageSizeLiveDataResponse.value = imgSize
                }
            }
        }

        withContext(Dispatchers.Main) {
            // The sub mode is built from a fresh read of the device's main mode and published into
            // updateSubModeLiveData through the callback.
            delay(200)
            //主模式刷新了，子模式需要同步刷新
            mode.updateSubWorkMode(
                WorkMode(workModeValue, DeviceProxy.getCurMainWorkModeMagic())
            ) { aliveSubMode ->
                CameraALiveDataManager.updateSubModeLiveData.value = aliveSubMode
                Log.i(TAG, "通知子模式刷新 aliveSubMode  = $aliveSubMode")
            }
        }
    }

    // This is reached on both success and failure, and block gets the raw result so the caller
    // checks success itself.
    delay(500)
    block(result)
}
