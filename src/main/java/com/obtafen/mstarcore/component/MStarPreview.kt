/*
 * Adapts a camera driven by parameter get and set commands to the Preview interface. Most
 * overrides send one command through the MStarBase helpers and convert the camera's reply with
 * responseConvert or responseSetConvert. The others build players for files or the live stream.
 * Starting and stopping a recording both send the same record command, so the camera's current
 * state decides what happens. Choosing the CAPTURE work mode changes only the shared
 * MStartSyncData state, never the camera.
 */
package com.obtafen.mstarcore.component

import android.content.Context
import com.obtafen.chipCorefactory.component.Preview
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.StreamModel
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.obtafen.mstarcore.core.MStarBase
import com.obtafen.rtsplayer.JliIjkLivePlayer
import com.dueeeke.videoplayer.exo.ExoMediaPlayer
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewConfig
import com.dueeeke.videoplayer.player.VideoViewManager
import com.dueeeke.videoplayer.render.TextureRenderViewFactory

class MStarPreview : MStarBase(), Preview {

    /**
     * The camera's live stream, on the address of the connected camera (ConnectProvider).
     */
    private val rtspUrl: String
        get() = "rtsp://${cameraAddress.substringBefore(':')}/liveRTSP/v1"

    suspend fun startLive() {
        // Sends a "set" request with StreamStatus ON; the camera's reply is discarded, so a
        // failure here is not reported to the caller.
        asyncGet("set",arrayOf("property=StreamStatus&value=ON"))
    }

    suspend fun stopLive() {
        asyncGet("set",arrayOf("property=StreamStatus&value=OFF"))
    }

    /**
     * Private; startRecord and stopRecord are its only callers.
     */
    private suspend fun record(): MStarBase.MstarResponse {
        return setParameterValue("Video", "record")
    }

    suspend fun capture(): MStarBase.MstarResponse {
        return setParameterValue("Video", "capture")
    }

    suspend fun getWorkMode(): MStarBase.MstarResponse {
        return getParameterValue("Camera.Menu.UIMode")
    }

    /**
     * 设置工作模式
     * 内建的拍照工作模式值为CAPTURE，但是无法通过UIMode进行设置
     * 其他值均可直接通过UIMode来进行设置
     */
    suspend fun setWorkMode(mode: String): MStarBase.MstarResponse {
        //拦截内建的拍照功能
        if (mode == "CAPTURE") {
            // CAPTURE cannot be set through UIMode, so photo mode is recorded locally where other
            // code reads curAliveMainWorkModeMagic, and a response built from 0 is returned
            // without contacting the camera.
            MStartSyncData.curAliveMainWorkModeMagic = SupportWorkMode.workmode_photo
            return MStarBase.MstarResponse(0)
        }
        return setParameterValue("Camera.Menu.UIMode", mode)
    }

    suspend fun getRecordingStatus(): MStarBase.MstarResponse {
        return getParameterValue("Camera.Preview.MJPEG.status.record")
    }

    override suspend fun requestVideoStream(): StreamModel {
        return StreamModel(rtspUrl = rtspUrl)
    }

    override suspend fun capture(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ): ApiResultResponse {
        // The workmode, submode and paramMap arguments are ignored; every call sends the same
        // capture command.
        return responseConvert(capture())
    }

    override suspend fun startRecord(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ): ApiResultResponse {
        return responseConvert(record())
    }

    // The camera toggles recording with the same "record" command
    override suspend fun stopRecord(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ): ApiResultResponse {
        return responseConvert(record())
    }

    override suspend fun startTimeLapse(paramMap: Map<String, String>): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override fun getFilePreviewPlayer(context: Context): AbstractPlayer {
        return ExoMediaPlayer(context)
    }

    override fun getFilePreviewPlayerVideoView(context: Context): VideoView<*> {
        // Replaces the global VideoViewManager config on every call, before the view is created,
        // so that the new VideoView uses ExoPlayer and texture rendering.
        VideoViewManager.setConfig(
            VideoViewConfig.newBuilder()
                .setLogEnabled(false)  //是否开启视频连接日志
                .setPlayerFactory(ExoMediaPlayerFactory.create()) //ExoPlayer核心
                .setRenderViewFactory(TextureRenderViewFactory.create()) //视频渲染系统
                .build()
        )
        return VideoView<AbstractPlayer>(context)
    }

    override suspend fun stopTimeLapse(paramMap: Map<String, String>): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun changeToPreviewMode(workmodeKey: String): ApiResultResponse {
        // The workmodeKey argument is ignored; preview always sets UIMode to VIDEO_PREVIEW.
        return responseSetConvert("Camera.Menu.UIMode","VIDEO_PREVIEW")
    }

    override suspend fun openWiFi(): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override suspend fun closeWiFi(): ApiResultResponse {
        TODO("Not yet implemented")
    }

    override fun getLivePlayer(context: Context): AbsLivePlayer {
        // Plays the same RTSP address that requestVideoStream returns.
        return JliIjkLivePlayer(context, rtspUrl)
    }

}
