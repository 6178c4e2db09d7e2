/*
 * Declares the camera-sync contract: suspend calls that switch the device's work mode and submode
 * and read per-mode settings, storage, battery and clock. For the per-mode getters, a work-mode
 * key and a submode key pick whose setting is read. Implementations supply nearly every member;
 * onError and getReader are the two with bodies here. haveSdcard, getAliveMainWorkmodeValue and
 * getCurMainWorkModeMagic are plain synchronous calls, while all other abstract members must run
 * inside a coroutine.
 */
package com.obtafen.chipCorefactory.component

import android.content.Context
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.OpticalMemuItem
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.chipCorefactory.model.WorkMode
import com.icatchtek.control.customer.exception.IchCameraModeException
import com.icatchtek.control.customer.exception.IchDevicePropException
import com.icatchtek.reliant.customer.exception.IchInvalidSessionException
import com.icatchtek.reliant.customer.exception.IchSocketException
import com.icatchtek.reliant.customer.exception.IchTryAgainException
import java.io.InputStreamReader
import java.io.Reader
import kotlin.text.Charsets

interface SyncData: IFactory {
    /**
     * Overrides only to hand the error straight to IFactory's default handler, which
     * implementations may replace.
     */
    override fun onError(throwable: Throwable) {
        super.onError(throwable)
    }
    suspend fun setWorkMode(workModeValue: String): ApiResultResponse
    suspend fun getWorkModeSupportSubModeMenu(workmodeKey: String): List<Subworkmode>
    suspend fun getActiveWorkMode(): ApiResultResponse
    suspend fun getCurrentBurstNumber(workmodeKey: String, subModeKey: String): String
    suspend fun getCurrentCaptureDelay(workmodeKey: String, subModeKey: String): String
    suspend fun getCurrentLightFrequency(): String

    suspend fun getCurrentDateStamp(): String
    suspend fun getCurrentTimeLapseDuration(workmodeKey: String, subModeKey: String): String
    suspend fun getCurrentTimeLapseInterval(workmodeKey: String, subModeKey: String): Int
    suspend fun setSubMode(currentWorkModeKey: String, subWorkMode: Subworkmode): ApiResultResponse
    suspend fun getCurrentVideoSize(videoWorkmodeKey: String, subModeKey: String): String
    suspend fun getCurrentImageSize(photoWorkmodeKey: String, subModeKey: String): String
    /**
     * The empty-string defaults let callers leave out both keys; in Kotlin an override inherits
     * these defaults and cannot declare its own.
     */
    suspend fun getCurrentAWB(workmodeKey: String ="", subModeKey: String=""): String

    suspend fun getCurrentEV(workmodeKey: String ="", subModeKey: String=""): String
    suspend fun getCurrentISO(workmodeKey: String ="", subModeKey: String=""): String

    suspend fun getCurrentSceneEffect(workmodeKey: String ="", subModeKey: String=""): String

    suspend fun getResolution(workmodeKey: String ="", subModeKey: String=""): String
    @Throws(
        IchCameraModeException::class,
        IchDevicePropException::class,
        IchInvalidSessionException::class,
        IchSocketException::class,
        IchTryAgainException::class
    )
    suspend fun getRecordingTime(workmodeKey: String, subModeKey: String):Long
    suspend fun getRecordingFreeRemainTime(workmodeKey: String, subModeKey: String): Long
    suspend fun getFreeSpaceInImages(workmodeKey: String, subModeKey: String): Long


    suspend fun getOpticalShortcutMenuEntry(workmodeKey: String, subModeKey: String): List<OpticalMemuItem>
    fun haveSdcard(): Boolean
    /**
     * Opens the named file from the app's assets and decodes it as UTF-8; the caller owns the
     * returned Reader and must close it, and a name with no matching asset makes AssetManager.open
     * throw IOException.
     */
    fun getReader(context: Context, name: String): Reader {
        val assetManager = context.resources.assets
        val inputStream = assetManager.open(name)
        return InputStreamReader(inputStream, Charsets.UTF_8)
    }
    fun getAliveMainWorkmodeValue():String
    fun getCurMainWorkModeMagic():Int
    /**
     * Unlike haveSdcard, this suspends and returns a full SDCard model rather than a yes-or-no
     * answer.
     */
    suspend fun checkSDCard(): SDCard
    suspend fun getSupportWorkMode(): List<WorkMode>

    suspend fun getBattery(): Battery
    suspend fun syncTime(): ApiResultResponse
}
