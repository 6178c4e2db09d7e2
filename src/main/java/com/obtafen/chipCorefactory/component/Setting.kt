/*
 * Contract for reading and changing device settings: firmware and Wi-Fi access-point details,
 * reset and storage formatting, capture timers, time-lapse, image-quality controls and per-mode
 * preferences. Setters return an ApiResultResponse, and option queries return lists of
 * PreferenceItem.Param. Per-mode setters take a work mode and a sub work mode string, both
 * defaulting to empty, plus the PreferenceItem being edited and the chosen Param. Some members
 * carry default bodies, so an implementation must write the abstract ones and may override the
 * rest.
 */
package com.obtafen.chipCorefactory.component

import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.PreferenceItem

/**
 * Members with bodies are optional: getPreferenceItemParam yields an empty list, and setLensAngle,
 * setVideoSegmentation, setRecordMute, setMeteringMode, setDistortionCorrection and setEncodeMode
 * yield ApiResultResponse(false). Every other member is abstract.
 */
interface Setting {

    /**
     * 补充类型统配的参数项
     */
    suspend fun getPreferenceItemParam(settingId: Int): List<PreferenceItem> {
        // 默认返回空,按照实际业务处理
        return emptyList()
    }

    /** *获取设备固件版本信息 */
    suspend fun getFirmwareVersion(): ApiResultResponse

    /** 设置无线 wifi 名称 */
    suspend fun setApModeSSID(ssid: String): ApiResultResponse

    /** 设置无线 wifi 密码 */
    suspend fun setApModePassword(password: String): ApiResultResponse

    /** 获取无线WiFi名称 */
    suspend fun getSSIDName(): ApiResultResponse

    /** 获取wifi密码 */
    suspend fun getWiFiPassword(): ApiResultResponse

    /** 重置固件 */
    suspend fun reset(): ApiResultResponse

    /** 格式化sd卡 */
    suspend fun formatSDCard(): ApiResultResponse

    /** 获取固件信息 */
    suspend fun getFirmwareInfo(): ApiResultResponse

    /** 获取定时拍摄类型项 */
    suspend fun getCaptureTimerParams(): List<PreferenceItem.Param>

    /** 设置定时拍摄 */
    suspend fun setCaptureTimer(delay: String): ApiResultResponse

    /**
     * 设置声音模式
     */
    suspend fun setBeep(
        soundIndicator: String = "",
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse

    /** 设置自动关机 */
    suspend fun setPowerOff(
        powerOff: String = "",
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse

    /** 获得时间延迟延迟项 */
    suspend fun getTimeLapseIntervalParams(): List<PreferenceItem.Param>

    /** 设置延迟拍摄间隔选中值 */
    suspend fun setTimeLapseInterval(interval: String): ApiResultResponse

    /** 获得延时拍摄时长项 */
    suspend fun getTimeLapseDurationParams(): List<PreferenceItem.Param>

    /** 设置延迟拍摄时长选中值 */
    suspend fun setTimeLapseDuration(duration: String): ApiResultResponse

    /** 关闭eis */
    suspend fun closeEIS(): ApiResultResponse

    /** 开启eis */
    suspend fun openEIS(): ApiResultResponse

    /** 设置感光度 */
    suspend fun setISO(key: String, value: String): ApiResultResponse

    /** 设置曝光 */
    suspend fun setEV(key: String, evValue: String): ApiResultResponse

    /** 设置滤镜占位 */
    suspend fun setEffectScene(key: String, value: String): ApiResultResponse

    /** 设置白平衡 */
    suspend fun setWhiteBalance(key: String, wbValue: String): ApiResultResponse

    /** 获得白平衡选项值 */
    suspend fun getSupportedWhiteBalanceParams(): List<PreferenceItem.Param>

    /** 获得连拍数量选项值 */
    suspend fun getSupportedBurstNumberParams(): List<PreferenceItem.Param>

    /** 设置电源频率 */
    suspend fun setLightFrequency(value: String): ApiResultResponse

    /** 获得电源频率选项 */
    suspend fun getLightFrequencyParams(): List<PreferenceItem.Param>

    // 偏好设置相关接口
    /**
     * 分辨率设置
     */
    suspend fun setResolution(
        workMode: String = "", subWorkMode: String = "",
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse


    /**
     * 设置镜头视角
     */
    suspend fun setLensAngle(
        workMode: String = "", subWorkMode: String = "",
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        // The default builds a response with false as its one constructor argument and returns it
        // without reaching the device, ignoring workMode, subWorkMode, preferenceItem and param.
        return ApiResultResponse(false)
    }

    /**
     * 拍照设置 setBurstNumber 连拍
     */
    suspend fun setBurstNumber(
        workMode: String = "", subWorkMode: String = "", param: PreferenceItem.Param
    ): ApiResultResponse

    /**
     * 视频分割
     */
    suspend fun setVideoSegmentation(
        workMode: String = "", subWorkMode: String = "",
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        // This uses the same fallback as setLensAngle, so callers get ApiResultResponse(false)
        // unless an implementation overrides video segmentation.
        return ApiResultResponse(false)
    }

    /**
     * 高速移动
     */
    suspend fun setFastMotion(
        workMode: String = "", subWorkMode: String = "",
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse

    /**
     * 慢速移动
     */
    suspend fun setSlowMotion(
        workMode: String = "", subWorkMode: String = "",
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse

    /**
     * 图片尺寸
     */
    suspend fun setImageSize(
        workMode: String = "", subWorkMode: String = "",
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse

    /**
     * 录制静音
     */
    suspend fun setRecordMute(
        workMode: String = "", subWorkMode: String = "",
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        // Record mute has no default device call, and the false response comes back for any
        // arguments, including the empty default mode strings.
        return ApiResultResponse(false)
    }

    /**
     * 测光模式
     */
    suspend fun setMeteringMode(
        workMode: String = "", subWorkMode: String = "",
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        // Without an override, metering mode reports the same false response whatever param is
        // chosen.
        return ApiResultResponse(false)
    }

    /**
     * 失真矫正
     */
    suspend fun setDistortionCorrection(
        workMode: String = "", subWorkMode: String = "",
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        // This is an override point for distortion correction; the default leaves the device
        // untouched and answers with ApiResultResponse(false).
        return ApiResultResponse(false)
    }

    /**
     * 编码设置类型
     */
    suspend fun setEncodeMode(
        workMode: String = "", subWorkMode: String = "",
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse {
        // This is the last of the defaulted per-mode setters; like the others, its fallback uses
        // none of its arguments and always returns ApiResultResponse(false).
        return ApiResultResponse(false)
    }

    /** 获取视频尺寸列表 */
    suspend fun getVideoSizeList(): List<PreferenceItem.Param>

    /** 设置tv模式 */
    suspend fun setTVSystem(tvSystem: String = ""): ApiResultResponse

    /** 获取设置项中不包含的数组列表 */
    suspend fun getPreferenceItemList(): List<PreferenceItem>

    /**
     * 设置日期戳
     *
     * @param workMode 工作模式
     * @param subWorkMode 子工作模式
     * @param preferenceItem 设置项
     * @param param 各工作模式存储当前参数项选中信息等
     */
    suspend fun setDateStamp(
        workMode: String = "", subWorkMode: String = "",
        preferenceItem: PreferenceItem,
        param: PreferenceItem.Param
    ): ApiResultResponse

    /** 获取日期戳列表 */
    suspend fun getDateStampList(): List<PreferenceItem.Param>

}
