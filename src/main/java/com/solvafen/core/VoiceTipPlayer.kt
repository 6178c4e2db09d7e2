package com.solvafen.core

import android.content.Context
import android.media.MediaActionSound
import android.os.Handler
import android.os.Looper

/**
 * Plays the camera's sound cues on the phone (shutter, record start/stop, self-timer tick) with
 * the platform's camera sounds.
 */
object VoiceTipPlayer {

    /** Gap between the shutter clicks of a burst. */
    private const val BURST_INTERVAL_MS = 150L

    private val handler = Handler(Looper.getMainLooper())

    private val sound: MediaActionSound by lazy {
        MediaActionSound().apply {
            load(MediaActionSound.SHUTTER_CLICK)
            load(MediaActionSound.START_VIDEO_RECORDING)
            load(MediaActionSound.STOP_VIDEO_RECORDING)
            load(MediaActionSound.FOCUS_COMPLETE)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun playPhotoStandardVoice(context: Context) {
        sound.play(MediaActionSound.SHUTTER_CLICK)
    }

    /**
     * One shutter click per photo of the burst, at least one.
     */
    @Suppress("UNUSED_PARAMETER")
    fun playPhotoBurstVoice(context: Context, burstNumber: Int) {
        val clicks = burstNumber.coerceAtLeast(1)
        for (i in 0 until clicks) {
            handler.postDelayed({ sound.play(MediaActionSound.SHUTTER_CLICK) }, i * BURST_INTERVAL_MS)
        }
    }

    /**
     * The tick of the self-timer countdown.
     */
    @Suppress("UNUSED_PARAMETER")
    fun playPhotoTimerVoice(context: Context) {
        sound.play(MediaActionSound.FOCUS_COMPLETE)
    }

    @Suppress("UNUSED_PARAMETER")
    fun playRecordStandardVoice(context: Context) {
        sound.play(MediaActionSound.START_VIDEO_RECORDING)
    }

    @Suppress("UNUSED_PARAMETER")
    fun playEndRecordVoice(context: Context) {
        sound.play(MediaActionSound.STOP_VIDEO_RECORDING)
    }
}
