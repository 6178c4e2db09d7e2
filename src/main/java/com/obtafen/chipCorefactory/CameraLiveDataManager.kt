/*
 * Keeps one shared set of MutableLiveData holders for camera state: SD card, battery, recording,
 * RSSI, work modes, menu parameters, resolutions and preview. Any code can post to them and
 * observe them through this singleton. Every holder is a var, and reset swaps most of them for new
 * empty instances. Observers attached before a reset stay on the old instances and get no further
 * values, so they must read the property again and re-subscribe after each reset.
 */
package com.obtafen.chipCorefactory

import androidx.lifecycle.MutableLiveData
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.chipCorefactory.model.WorkingMode

/**
 * Callers should read the property each time rather than keep a reference, because reset or
 * resetShowStreamPreviewLiveData can replace the instance and leave a kept reference detached.
 */
object CameraLiveDataManager {
    /**
     * 监听SD卡是否拔出
     */
    var sdcardRemoveLiveData = MutableLiveData<String>()

    /**
     * 监听SD卡是否插入
     */
    var sdcardInsertLiveData = MutableLiveData<String>()

    /**
     * 检测存储空间已满
     */
    var sdcardLowFullLiveData = MutableLiveData<String>()

    /**
     * 监听SD卡是否不可读写
     */
    var sdcardErrorLiveData = MutableLiveData<String>()

    /**
     * 监听电池电量
     */
    var batteryLevelLiveData = MutableLiveData<Int>()

    /**
     * 监听录制状态
     */
    var recordingStatusLiveData = MutableLiveData<Boolean>()

    /**
     * 监听网络RSSI变化
     */
    var rssiLevelLiveDataResponse = MutableLiveData<Int>()

    /**
     * 读取电池电量事件
     */
    var batteryLiveDataResponse = MutableLiveData<DataLoadResponse<Battery>>()

    /**
     * 读取SD卡事件
     */
    var sdcardLiveDataResponse = MutableLiveData<DataLoadResponse<SDCard>>()


    /**
     * 读取当前机子工作模式信息
     */
    var activeWorkModeLiveDataResponse = MutableLiveData<DataLoadResponse<WorkingMode>>()


    /**
     * 读取当前机子具体选项信息
     */
    var opticalMenuParamsLiveDataResponse = MutableLiveData<DataLoadResponse<List<OpticalMemuItem>>>()


    /**
     * 读取当前机子可切换的工作模式和数量信息
     */
    var workModeListLiveDataResponse = MutableLiveData<DataLoadResponse<List<WorkMode>>>()


    /**
     * 空间不足提醒可拍图片张数
     */
    var spaceRemindPhotoNumbersLiveDataResponse = MutableLiveData<Long>()


    /**
     * 空间不足提醒可录制时间
     */
    var spaceRemindRecordTimeLiveDataResponse = MutableLiveData<Long>()


    /**
     * 当前选中的分辨率
     */
    var resolutionLiveDataResponse = MutableLiveData<String>()

    /**
     * 当前选中的拍照分辨率
     */
    var imageSizeLiveDataResponse = MutableLiveData<String>()

    /**
     * 监听定时拍照
     */
    var waitTimerPhotoLiveData = MutableLiveData<Int>()

    /**
     * 监听连拍等待结束
     */
    var waitBurstPhotoOverLiveData = MutableLiveData<Int>()

    /**
     * 切换子模式
     */
    var updateSubModeLiveData = MutableLiveData<Subworkmode>()



    /**
     * 是否显示视频流预览
     */
    var showStreamPreviewLiveData = MutableLiveData<Boolean>()

    /**
     * Replaces every holder except waitTimerPhotoLiveData and waitBurstPhotoOverLiveData. Those
     * two keep their observers and their last posted value across a reset. A new holder has no
     * value, so a fresh observer receives nothing until the next post.
     */
    fun reset() {
        sdcardRemoveLiveData = MutableLiveData()
        sdcardInsertLiveData = MutableLiveData()
        sdcardLowFullLiveData = MutableLiveData()
        sdcardErrorLiveData = MutableLiveData()
        batteryLevelLiveData = MutableLiveData()
        recordingStatusLiveData = MutableLiveData()
        rssiLevelLiveDataResponse = MutableLiveData()
        batteryLiveDataResponse = MutableLiveData()
        sdcardLiveDataResponse = MutableLiveData()
        activeWorkModeLiveDataResponse = MutableLiveData()
        opticalMenuParamsLiveDataResponse = MutableLiveData()
        workModeListLiveDataResponse = MutableLiveData()
        spaceRemindPhotoNumbersLiveDataResponse = MutableLiveData()
        spaceRemindRecordTimeLiveDataResponse = MutableLiveData()
        resolutionLiveDataResponse = MutableLiveData()
        imageSizeLiveDataResponse = MutableLiveData()
        updateSubModeLiveData = MutableLiveData()
        // Delegated so the preview flag is cleared the same way in a full reset as when it is
        // cleared on its own.
        resetShowStreamPreviewLiveData()
    }

    /**
     * Lets callers drop only the preview flag, for example before showing the stream again. All
     * other holders and their observers are left untouched.
     */
    fun resetShowStreamPreviewLiveData() {
        showStreamPreviewLiveData = MutableLiveData()
    }


}
