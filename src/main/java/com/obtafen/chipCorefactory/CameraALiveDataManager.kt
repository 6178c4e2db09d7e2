/*
 * Holds the camera's shared state as one process-wide set of LiveData fields (connection, SD card,
 * battery, signal, work modes, preview) plus plain fields for the current sub-modes. Other code
 * posts values into these fields and observes them. Writing isRecording updates the plain field at
 * once, then posts the LiveData update and an event dispatch to the main thread. reset() swaps
 * every LiveData for a new, empty instance. Observers on the old instances stop getting updates,
 * so callers must read the fields again and re-observe after a reset.
 */
package com.obtafen.chipCorefactory

import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.define.SupportTimeLapseSubWorkMode
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.chipCorefactory.model.WorkingMode

/**
 * live 感知状态变化的信号载体
 */
object CameraALiveDataManager {

    private val TAG = "CameraALiveDataManager"

    /**
     * LiveData.setValue must run on the main thread. Posting through this handler lets isRecording
     * be written from any thread.
     */
    val handler =
        Handler(Looper.getMainLooper())   // main-thread handler used to set LiveData values

    //连接
    var connectingLiveData = MutableLiveData<String>()  //连接中
    var connectSuccessLiveData = MutableLiveData<DeviceMode>()  //连接成功
    var lostConnectLiveData = MutableLiveData<String>()    //连接丢失
    var connectFailedLiveData = MutableLiveData<Throwable>()    //连接失败

    var sdcardRemoveLiveData = MutableLiveData<String>()  //SD卡移走
    var sdcardInsertLiveData = MutableLiveData<String>()  //SD卡插入
    var sdcardLowFullLiveData = MutableLiveData<String>()  //SD卡空间不足
    var sdcardErrorLiveData = MutableLiveData<String>()  //SD卡错误

    var batteryLevelLiveData = MutableLiveData<Int>()  //电池电量

    var recordingStatusLiveData = MutableLiveData<Boolean>()      //录制状态

    var rssiLevelLiveDataResponse = MutableLiveData<Int>()   //信号强度

    var batteryLiveDataResponse = MutableLiveData<DataLoadResponse<Battery>>()  //电池状态

    var sdcardLiveDataResponse = MutableLiveData<DataLoadResponse<SDCard>>()  //SD卡

    var activeWorkModeLiveDataResponse =
        MutableLiveData<DataLoadResponse<WorkingMode>>()    //激活功能模式

    var opticalMenuParamsLiveDataResponse =
        MutableLiveData<DataLoadResponse<List<OpticalMemuItem>>>()   //光学菜单参数
    var workModeListLiveDataResponse =
        MutableLiveData<DataLoadResponse<List<WorkMode>>>()
    var spaceRemindPhotoNumbersLiveDataResponse =
        MutableLiveData<Long>()  //SD卡剩余空间可照片数量
    var spaceRemindRecordTimeLiveDataResponse =
        MutableLiveData<Long>()   //SD卡剩余空间可录制时长

    // 当前功能模式参数
    var resolutionLiveDataResponse =
        MutableLiveData<String>()                   // 设备拍摄的 视频分辨率
    var imageSizeLiveDataResponse =
        MutableLiveData<String>()                    // 设备拍摄的 图片分辨率

    var waitTimerPhotoLiveData =
        MutableLiveData<Int>()                                // 延时拍照等待拍摄完成回调
    var waitBurstPhotoOverLiveData =
        MutableLiveData<Int>()                                     // 连拍拍摄完成回调

    /**
     * The field changes right away on the caller's thread, while the LiveData and the dispatcher
     * change later on the main thread. For example, a background write of false makes isRecording
     * read false and clears recordingTimeStart at once, before any observer sees false.
     */
    var isRecording: Boolean = false            //设备录制状态
        set(value) {
            field = value
            Log.i(TAG, "isRecording: $value")
            // The lambda reads recordingStatusLiveData when it runs, not when it is posted. So if
            // reset() has replaced the field in the meantime, the value goes to the new instance.
            handler.post {
                recordingStatusLiveData.value = value
                DeviceSystemEventMonitorDispatcherCenter.dispatchRecordingStatusEvent(
                    recording = value
                )      //dispatch event(dispatch on main thread)
            }

            // Only stopping clears the start time. Starting a recording leaves recordingTimeStart
            // for other code to set.
            if (!value) {
                recordingTimeStart = ""
            }
        }

    /** isRecording under the names the chip modules and screens use. */
    var recording: Boolean
        get() = isRecording
        /**
         * The isRecording property's accessors compile to isRecording() and setRecording(boolean)
         * on the JVM. These JvmNames keep the extra accessors from clashing with those signatures.
         * Every path still runs the isRecording setter.
         */
        @JvmName("assignRecording") set(value) { isRecording = value }

    /**
     * Renamed for the JVM because it has the same signature as the isRecording property getter.
     */
    @JvmName("readRecording")
    fun isRecording(): Boolean = isRecording

    /**
     * Renamed for the JVM because it has the same signature as the isRecording property setter.
     */
    @JvmName("writeRecording")
    fun setRecording(value: Boolean) { isRecording = value }

    var updateSubModeLiveData =
        MutableLiveData<Subworkmode>()//照片、录像、time lapse分别支持的模式命令回调

    /**
     * Emptied by reset() and whenever isRecording becomes false.
     */
    var recordingTimeStart: String = ""
    var isRealTimePreviewStream: Boolean = false

    /**
     * Starts at the standard sub-mode and goes back to it in reset().
     */
    @SupportPhotoSubWorkMode
    var cur_photo_submode: Int = SupportPhotoSubWorkMode.photo_subworkmode_standard

    @SupportRecordSubWorkMode
    var cur_record_submode: Int = SupportRecordSubWorkMode.record_subworkmode_standard

    @SupportTimeLapseSubWorkMode
    var cur_timeLapse_submode: Int = SupportTimeLapseSubWorkMode.timeLapse_Standard

    var showStreamPreviewLiveData = MutableLiveData<Boolean>()   //  显示预览界面
    var resumeStreamPreviewLiveData = MutableLiveData<Boolean>()   //  恢复预览界面
    var unCompleteTaskSizeLiveData = MutableLiveData<Int>()   //  未完成任务数量

    /**
     * Replacing each instance instead of clearing its value means a new observer never receives a
     * value left over from the last connection. Anyone who kept a reference to an old instance
     * keeps watching a LiveData that nothing updates.
     */
    fun reset() {
        connectingLiveData = MutableLiveData()  //连接中
        connectSuccessLiveData = MutableLiveData()  //连接成功
        lostConnectLiveData = MutableLiveData()    //连接丢失
        connectFailedLiveData = MutableLiveData()    //连接失败

        // 完整性检查
        waitTimerPhotoLiveData = MutableLiveData()
        waitBurstPhotoOverLiveData = MutableLiveData()

        sdcardRemoveLiveData = MutableLiveData()  //SD卡移走
        sdcardInsertLiveData = MutableLiveData()  //SD卡插入
        sdcardLowFullLiveData = MutableLiveData()  //SD卡空间不足
        sdcardErrorLiveData = MutableLiveData()  //SD卡错误
        batteryLevelLiveData = MutableLiveData()  //电池电量状态

        recordingStatusLiveData = MutableLiveData()      //录制状态
        rssiLevelLiveDataResponse = MutableLiveData()   //信号强度
        batteryLiveDataResponse = MutableLiveData()  //电池状态
        sdcardLiveDataResponse = MutableLiveData()  //SD卡
        activeWorkModeLiveDataResponse = MutableLiveData()
        opticalMenuParamsLiveDataResponse = MutableLiveData()
        workModeListLiveDataResponse = MutableLiveData()
        spaceRemindPhotoNumbersLiveDataResponse = MutableLiveData()
        spaceRemindRecordTimeLiveDataResponse = MutableLiveData()
        resolutionLiveDataResponse = MutableLiveData()
        imageSizeLiveDataResponse = MutableLiveData()
        updateSubModeLiveData = MutableLiveData()
        unCompleteTaskSizeLiveData = MutableLiveData()
        resetShowStreamPreviewLiveData()

        isRealTimePreviewStream = false
        // Goes through the setter, so after this method returns, a main-thread post writes false
        // into the new recordingStatusLiveData and dispatches a recording-stopped event.
        isRecording = false
        recordingTimeStart = ""
        cur_photo_submode = SupportPhotoSubWorkMode.photo_subworkmode_standard
        cur_record_submode = SupportRecordSubWorkMode.record_subworkmode_standard
        cur_timeLapse_submode = SupportTimeLapseSubWorkMode.timeLapse_Standard
    }


    /**
     * Can also be called alone to drop only the preview observers, leaving every other LiveData as
     * it is.
     */
    fun resetShowStreamPreviewLiveData() {
        showStreamPreviewLiveData =
            MutableLiveData()
        resumeStreamPreviewLiveData = MutableLiveData()
    }
}
