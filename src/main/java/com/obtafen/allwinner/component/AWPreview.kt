/*
 * Implements the Preview contract for this chip. Capture, recording, time-lapse and work-mode
 * requests go to the protocol object obtained from AllwBase, and each protocol reply is converted
 * into an ApiResultResponse with responseConvert. Most of the workmode, submode and paramMap
 * arguments are accepted but not read, and capture reads the current work mode back from the
 * protocol instead. The player factories return an ExoMediaPlayer for files, a VideoView after
 * setting the global VideoViewManager config, and an AllwLivePreviewPlayer for live streams.
 * Opening or closing WiFi always throws.
 */
package com.obtafen.allwinner.component

import android.content.Context
import android.util.Log
import com.obtafen.allwinner.core.AllwBase
import com.obtafen.allwinner.core.AllwProtocol
import com.obtafen.allwinner.core.WORK_MODE_VIDEO_TIMELAPSE
import com.obtafen.allwinner.data.Response
import com.obtafen.allwinner.player.AllwLivePreviewPlayer
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.component.Preview
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.StreamModel
import com.obtafen.chipCorefactory.model.renderType_ALLW_STREAM
import com.obtafen.chipCorefactory.player.AbsLivePlayer
import com.dueeeke.videoplayer.exo.ExoMediaPlayer
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewConfig
import com.dueeeke.videoplayer.player.VideoViewManager
import com.dueeeke.videoplayer.render.TextureRenderViewFactory

class AWPreview: AllwBase(), Preview {

    /**
     * Returns a stream model with the chip's render type and an empty address, without sending any
     * request to the device.
     */
    override suspend fun requestVideoStream(): StreamModel {
        Log.e(SupportChip.AllWV5.toString(), "AWPreview----requestVideoStream()")
        return StreamModel(renderType_ALLW_STREAM, "")
    }

    override suspend fun capture(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWPreview----capture()")
        // The mode passed to capture is queried from the protocol at call time, so the caller's
        // workmodeKey has no effect.
        return getProtocol().capture(true, getProtocol().getWorkMode())
            .responseConvert()
    }


    override suspend fun startRecord(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWPreview----startRecord()")
        // startRecord and stopRecord differ only in the boolean passed to record.
        return getProtocol().record(true).responseConvert()
    }

    override suspend fun stopRecord(
        workmodeKey: Int,
        submodeKey: Int,
        paramMap: Map<String, String>
    ): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWPreview----stopRecord()")
        return getProtocol().record(false).responseConvert()
    }

    override suspend fun startTimeLapse(paramMap: Map<String, String>): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWPreview----startTimeLapse()")
        // Time-lapse goes through recordMode with the fixed time-lapse mode constant, and stopping
        // passes false with the same constant.
        return getProtocol().recordMode(true, WORK_MODE_VIDEO_TIMELAPSE).responseConvert()
    }

    override suspend fun stopTimeLapse(paramMap: Map<String, String>): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWPreview----stopTimeLapse()")
        return getProtocol().recordMode(false, WORK_MODE_VIDEO_TIMELAPSE).responseConvert()

    }

    /**
     * A non-numeric key such as "" becomes -1 before it reaches setWorkMode, while "3" becomes 3.
     */
    override suspend fun changeToPreviewMode(workmodeKey: String): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWPreview----changeToPreviewMode()")
        // if "" => -1
        return getProtocol().setWorkMode(workmodeKey.toIntOrNull()?:-1).responseConvert()
    }

    override suspend fun openWiFi(): ApiResultResponse {
        Log.e(SupportChip.AllWV5.toString(), "AWPreview----openWiFi()")
        // Throws instead of returning a failure response, so callers must catch the exception, and
        // closeWiFi does the same.
        throw RuntimeException("海思方案不支持打开WiFi操作-CGI接口不支持")
    }

    override suspend fun closeWiFi(): ApiResultResponse {
        throw RuntimeException("海思方案不支持打开WiFi操作-CGI接口不支持")

    }

    /**
     * ExoPlayer
     */
    override fun getFilePreviewPlayer(context: Context): AbstractPlayer {
        Log.e(SupportChip.AllWV5.toString(), "AWPreview----getFilePreviewPlayer()")
        return ExoMediaPlayer(context)
    }

    override fun getFilePreviewPlayerVideoView(context: Context): VideoView<*> {
        // Replaces the process-wide VideoViewManager config on every call, choosing Exo players
        // and texture render views, before the VideoView that reads this config is created.
        VideoViewManager.setConfig(
            VideoViewConfig.newBuilder()
            .setLogEnabled(false)
            .setPlayerFactory(ExoMediaPlayerFactory.create())
            .setRenderViewFactory(TextureRenderViewFactory.create())
            .build()
        )
        Log.e(SupportChip.AllWV5.toString(), "AWPreview----getFilePreviewPlayerVideoView()")
        return VideoView<AbstractPlayer>(context)
    }

    override fun getLivePlayer(context: Context): AbsLivePlayer {
        Log.e(SupportChip.AllWV5.toString(), "AWPreview----getLivePlayer()")
        // Creates a new live player on each call rather than reusing one.
        return AllwLivePreviewPlayer(context)
    }

}
