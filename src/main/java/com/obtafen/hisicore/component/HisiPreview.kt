/*
 * Implements the Preview contract for this device family: it builds RTSP live-stream addresses and
 * sends HTTP CGI commands for photo capture and recording. Each command method builds a URL from
 * HisConnect.baseUrl and awaits an async GET converted by HisConnect.convert. A non-SUCCESS code
 * or empty content becomes a false result; otherwise the content is parsed to a boolean by
 * Hi3559NetStringParser. Time-lapse reuses the record start and stop calls, while preview-mode
 * switching and Wi-Fi open or close always throw. Player factories return ExoPlayer-based objects
 * for file playback and an IJK-based player for the live stream.
 */
package com.obtafen.hisicore.component

import android.content.Context
import android.util.Log

import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.component.Preview
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.StreamModel
import com.obtafen.chipCorefactory.model.renderType_RTSP
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.obtafen.hisicore.core.Hi3559NetStringParser
import com.obtafen.hisicore.model.SUCCESS
import com.obtafen.rtsplayer.JliIjkLivePlayer
import com.dueeeke.videoplayer.exo.ExoMediaPlayer
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewConfig
import com.dueeeke.videoplayer.player.VideoViewManager
import com.dueeeke.videoplayer.render.TextureRenderViewFactory

/**
 * @description 海思预览流
 */
class HisiPreview : Preview {

    /**
     * Log tag taken from the class's simple name, shared by every log call in this class.
     */
    private val TAG = HisiPreview::class.java.simpleName

    /**
     * The address uses ConnectProvider's IP on port 554, the standard RTSP port, and is returned
     * with the RTSP render type so callers know how to play it.
     */
    override suspend fun requestVideoStream(): StreamModel {
        val streamAddress = "rtsp://" + ConnectProvider.getIpString() + ":554/livestream/12";
        return StreamModel(renderType_RTSP, streamAddress)
    }

    /**
     * workmodeKey, submodeKey and paramMap are not read; the -type value comes from the shared
     * HisiSyncData.curAliveMainWorkmodeValue as it stands at call time.
     */
    override suspend fun capture(workmodeKey: Int, submodeKey: Int, paramMap: Map<String, String>): ApiResultResponse {
        // HisConnect.baseUrl must be non-null before this runs, or the !! throws
        // NullPointerException.
        val requestRouter =
                "${HisConnect.baseUrl!!}photo.cgi?-type=${HisiSyncData.curAliveMainWorkmodeValue}&-cmd=start"
        Log.i(TAG, "capture requestRouter = $requestRouter")
        val asyncString = HisConnect.httpProtocol.getAsync(
                requestRouter,
                HisConnect.convert
        )
        // Suspends until the GET completes and the converter has produced a response object.
        var response = asyncString.await()
        // Any code other than SUCCESS returns false without looking at the content.
        if (response.code != SUCCESS) {
            return ApiResultResponse(false)
        }
        val responseString = response.content
        // Empty content counts as failure, so the parser only ever sees non-empty text.
        if (responseString.isEmpty()) {
            return ApiResultResponse(false)
        }
        val result = Hi3559NetStringParser.parseStrToBoolean(responseString)
        return ApiResultResponse(result)
    }

    /**
     * Same request, check and parse flow as capture, but with the record start command and no
     * work-mode value; the parameters are not read.
     */
    override suspend fun startRecord(workmodeKey: Int, submodeKey: Int, paramMap: Map<String, String>): ApiResultResponse {
        val requestRouter =
                "${HisConnect.baseUrl!!}record.cgi?-cmd=start"
        Log.i(TAG, "startRecord requestRouter = $requestRouter")
        val asyncString = HisConnect.httpProtocol.getAsync(
                requestRouter,
                HisConnect.convert
        )
        var response = asyncString.await()
        if (response.code != SUCCESS) {
            return ApiResultResponse(false)
        }
        val responseString = response.content
        if (responseString.isEmpty()) {
            return ApiResultResponse(false)
        }
        val result = Hi3559NetStringParser.parseStrToBoolean(responseString)
        return ApiResultResponse(result)
    }

    /**
     * Mirrors startRecord, differing only in -cmd=stop.
     */
    override suspend fun stopRecord(workmodeKey: Int, submodeKey: Int, paramMap: Map<String, String>): ApiResultResponse {
        val requestRouter =
                "${HisConnect.baseUrl!!}record.cgi?-cmd=stop"
        Log.i(TAG, "startRecord requestRouter = $requestRouter")
        val asyncString = HisConnect.httpProtocol.getAsync(
                requestRouter,
                HisConnect.convert
        )
        var response = asyncString.await()
        if (response.code != SUCCESS) {
            return ApiResultResponse(false)
        }
        val responseString = response.content
        if (responseString.isEmpty()) {
            return ApiResultResponse(false)
        }
        val result = Hi3559NetStringParser.parseStrToBoolean(responseString)
        return ApiResultResponse(result)
    }

    /**
     * Passes -1 for both keys, which startRecord does not read, so a time-lapse start sends the
     * same record start command.
     */
    override suspend fun startTimeLapse(paramMap: Map<String, String>): ApiResultResponse {
        return startRecord(-1, -1, paramMap)
    }

    /**
     * Sends the plain record stop command in the same way.
     */
    override suspend fun stopTimeLapse(paramMap: Map<String, String>): ApiResultResponse {
        return stopRecord(-1, -1, paramMap)
    }

    /**
     * Always throws RuntimeException, so callers must not route this call to this chip.
     */
    override suspend fun changeToPreviewMode(workmodeKey: String): ApiResultResponse {
        //海思方案不用切换到预览模式
        throw RuntimeException("海思方案不需要切换到预览模式")
    }

    /**
     * Always throws; the message says the CGI interface has no Wi-Fi open command.
     */
    override suspend fun openWiFi(): ApiResultResponse {
        throw RuntimeException("海思方案不支持打开WiFi操作-CGI接口不支持")
    }

    /**
     * Always throws, for the same reason as openWiFi.
     */
    override suspend fun closeWiFi(): ApiResultResponse {
        throw RuntimeException("海思方案不支持关闭WiFi操作-CGI接口不支持")
    }

    /**
     * File playback uses an ExoMediaPlayer built directly on the given context.
     */
    override fun getFilePreviewPlayer(context: Context): AbstractPlayer {
        return ExoMediaPlayer(context)
    }

    override fun getFilePreviewPlayerVideoView(context: Context): VideoView<*> {
        // The config is installed process-wide through VideoViewManager before the VideoView is
        // constructed, selecting a texture render view and the Exo player factory.
        val videoViewConfig: VideoViewConfig = VideoViewConfig.newBuilder()
                .setLogEnabled(false) //调试的时候请打开日志，方便排错
                .setRenderViewFactory(TextureRenderViewFactory.create())
                .setPlayerFactory(ExoMediaPlayerFactory.create())
                .build()
        VideoViewManager.setConfig(videoViewConfig)
        return VideoView<ExoMediaPlayer>(context)
    }

    /**
     * Unlike requestVideoStream, the host here comes from HisConnect.getHisiHostIP, on the same
     * port and path.
     */
    override fun getLivePlayer(context: Context): AbsLivePlayer {
        val hisiRtspAddress = "rtsp://" + HisConnect.getHisiHostIP() + ":554/livestream/12";
        Log.i(TAG, "Hisi getLivePlayer hisiRtspAddress == $hisiRtspAddress");
        return JliIjkLivePlayer(context, hisiRtspAddress)
    }

}
