package com.obtafen.chipCorefactory.component

import android.content.Context
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.StreamModel
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView

/**
 * @description 预览页面控制者模式
 *
 */
interface Preview {

    /** 拍摄快照 */
    suspend fun capture(
        workmodeKey: Int = 0,
        submodeKey: Int = 0,
        paramMap: Map<String, String> = emptyMap()
    ): ApiResultResponse

    /** 开始录制视频 */
    suspend fun startRecord(
        workmodeKey: Int = 0,
        submodeKey: Int = 0,
        paramMap: Map<String, String> = emptyMap()
    ): ApiResultResponse

    /** 停止录制 */
    suspend fun stopRecord(
        workmodeKey: Int = 0,
        submodeKey: Int = 0,
        paramMap: Map<String, String> = emptyMap()
    ): ApiResultResponse

    /**
     * 请求视频流地址
     * @description 具体使用哪一种需要自行决定，Model实体对象上的属性使用方式
     */
    suspend fun requestVideoStream(): StreamModel?

    /** 打开连接wifi */
    suspend fun openWiFi(): ApiResultResponse

    /** 关闭连接的wifi */
    suspend fun closeWiFi(): ApiResultResponse

    /** 切换到预览模式 */
    suspend fun changeToPreviewMode(workmodeKey: String = ""): ApiResultResponse

    /** 开始延时摄影 */
    suspend fun startTimeLapse(paramMap: Map<String, String> = emptyMap()): ApiResultResponse

    /** 停止延时摄影 */
    suspend fun stopTimeLapse(paramMap: Map<String, String> = emptyMap()): ApiResultResponse


    /**
     * null表示不存在实时流播放中
     */
    fun getLivePlayer(context: Context): AbsLivePlayer?

    /**
     * 文件预览实时预览播放器实现（VideoView）
     */
    fun getFilePreviewPlayerVideoView(context: Context): VideoView<*>

    /**
     * 文件预览播放器实现（AbstractPlayer）
     */
    fun getFilePreviewPlayer(context: Context): AbstractPlayer

}
