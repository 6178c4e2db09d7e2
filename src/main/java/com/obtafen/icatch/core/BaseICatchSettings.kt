/*
 * Wraps settings calls for an iCatch camera in suspend functions that report failure as false or
 * an empty string instead of throwing. Setters run their imported block through safeAsync, or
 * withContext in one case, and count only a result equal to true as success. Getters run their
 * block on Dispatchers.IO. WorkingDataStore acts as shared state: the fast-motion options are read
 * from the camera once and reused, and successful slow- or fast-motion writes record the chosen
 * value there. Every camera call catches and prints four iCatch exception types; other exception
 * types are not caught here.
 */
package com.obtafen.icatch.core

import android.util.Log
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.safeAsync
import com.icatchtek.control.customer.exception.IchCameraModeException
import com.icatchtek.control.customer.exception.IchDevicePropException
import com.icatchtek.reliant.customer.exception.IchInvalidSessionException
import com.icatchtek.reliant.customer.exception.IchSocketException
import com.obtafen.chipCorefactory.working.WorkingDataStore
import com.obtafen.icatch.core.setFastMotion as fastMotionBlock
import com.obtafen.icatch.core.setSlowMotionInternal as slowMotionBlock
import com.obtafen.icatch.core.getCameraESSIDName as getCameraESSIDNameBlock
import com.obtafen.icatch.core.getCameraEssidPassword as getCameraEssidPasswordBlock
import com.obtafen.icatch.core.getCameraName as getCameraNameBlock
import com.obtafen.icatch.core.getCameraPassword as getCameraPasswordBlock
import com.obtafen.icatch.core.getCameraPasswordNew as getCameraPasswordNewBlock
import com.obtafen.icatch.core.getCameraSsid as getCameraSsidBlock
import com.obtafen.icatch.core.setCameraESSIDName as setCameraESSIDNameBlock
import com.obtafen.icatch.core.setCameraEssidPassword as setCameraEssidPasswordBlock
import com.obtafen.icatch.core.setCameraName as setCameraNameBlock
import com.obtafen.icatch.core.setCameraPassword as setCameraPasswordBlock
import com.obtafen.icatch.core.setCameraPasswordNew as setCameraPasswordNewBlock
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Subclasses inherit every helper below unchanged. The class keeps no state of its own, so all
 * shared state lives in WorkingDataStore.
 */
abstract class BaseICatchSettings {

    /**
     * Builds a new two-entry list on every call, with value "0" for OFF and "1" for ON. The camera
     * is not asked which options it supports.
     */
    fun getSlowMotionParamList(): List<PreferenceItem.Param> {
        val res: MutableList<PreferenceItem.Param> = ArrayList<PreferenceItem.Param>()
        res.add(PreferenceItem.Param("0", 0, "", "OFF"))
        res.add(PreferenceItem.Param("1", 1, "", "ON"))
        return res
    }

    fun getFastMovieSupportParamList(): List<PreferenceItem.Param> {
        // Once the cache holds any entries, they are returned without asking the camera again. If
        // the camera reported nothing usable, the cache stays empty and the camera is queried on
        // every call. The list returned is the shared cache object itself, so a caller that
        // changes it changes the cache.
        if (WorkingDataStore.fastMotionParams.isNotEmpty()) return WorkingDataStore.fastMotionParams

        val paramList = ArrayList<PreferenceItem.Param>()
        // 55078: camera property listing the supported fast-motion rates
        val fastSupport: List<Int> = ICatchCore.getPropertyIntValuesSync(55078)
        Log.i(
            "ICatch",
            "supportFastMotionMovie \u5feb\u901f\u5f55\u50cf\u652f\u6301\u53c2\u6570:$fastSupport"
        )
        // Only the rates 0, 2, 4, 6, 10 and 15 produce entries; other reported values are silently
        // dropped. For example, [0, 2, 3, 10] yields OFF, x2 and x10 in that order. A repeated
        // value yields a repeated entry.
        for (p in fastSupport) {
            when (p) {
                0 -> paramList.add(PreferenceItem.Param("$p", 0, "", "OFF"))
                2 -> paramList.add(PreferenceItem.Param("$p", 2, "", "x2"))
                4 -> paramList.add(PreferenceItem.Param("$p", 4, "", "x4"))
                6 -> paramList.add(PreferenceItem.Param("$p", 6, "", "x6"))
                10 -> paramList.add(PreferenceItem.Param("$p", 10, "", "x10"))
                15 -> paramList.add(PreferenceItem.Param("$p", 15, "", "x15"))
            }
        }

        // The cache is cleared and refilled in place rather than replaced, so any holder of the
        // same collection sees the new contents.
        WorkingDataStore.fastMotionParams.clear()
        WorkingDataStore.fastMotionParams.addAll(paramList)
        return WorkingDataStore.fastMotionParams
    }

    /**
     * A non-empty cached product name wins. Otherwise the camera's fixed-info name is read on
     * every call and not stored, so an empty cache means repeated reads.
     */
    suspend fun getProductName(): String {
        if (WorkingDataStore.productName.length > 0) {
            return WorkingDataStore.productName
        }
        val cameraFixedInfo = ICatchCore.cameraFixedInfo
        return cameraFixedInfo.cameraName
    }

    /**
     * Counts as success only when safeAsync yields exactly true; false or null both give false.
     * cur_slow_motion is updated only after success, so the stored value tracks what the camera
     * accepted. Any of the four caught exceptions also returns false and leaves the store
     * untouched.
     */
    suspend fun setSlowMotion(slowMotion: String): Boolean {
        var res = false
        try {
            res = safeAsync { slowMotionBlock(slowMotion) } == true
            if (res)
                WorkingDataStore.cur_slow_motion = slowMotion
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }

        return res
    }


    /**
     * Follows the same path as setSlowMotion but records the value in cur_fastMotion. For example,
     * a true result for "4" stores "4", and a false result keeps the previous value.
     */
    suspend fun setFastMotion(fastMotionValue: String): Boolean {
        var res = false
        try {
            res = safeAsync { fastMotionBlock(fastMotionValue) } == true
            if (res)
                WorkingDataStore.cur_fastMotion = fastMotionValue
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }

        return res
    }


    /**
     * Reports only success or failure; unlike the motion setters, it records nothing in
     * WorkingDataStore.
     */
    suspend fun setCameraName(cameraName: String): Boolean {
        var res = false
        try {
            res = safeAsync { setCameraNameBlock(cameraName) } == true
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }

        return res
    }

    /**
     * The block runs on Dispatchers.IO. If a caught exception occurs, the initial empty string is
     * returned, so callers cannot tell a failure from a camera that really reports an empty name.
     */
    suspend fun getCameraName(): String {
        var res = ""
        try {
            res = withContext(Dispatchers.IO){
                getCameraNameBlock()
            }

        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }

        return res
    }

    /**
     * Has the same IO-dispatch and empty-string-on-failure behaviour as getCameraName.
     */
    suspend fun getCameraPasswordNew(): String {
        var res = ""
        try {
            res = withContext(Dispatchers.IO){
                getCameraPasswordNewBlock()
            }
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }

        return res
    }


    /**
     * Unlike the other setters, this one runs its block with withContext(Dispatchers.IO) instead
     * of safeAsync. The result is still compared with true, so any other value counts as failure.
     */
    suspend fun setCameraPasswordNew(cameraNamePassword: String): Boolean {
        var res = false
        try {
            res = withContext(Dispatchers.IO){
                setCameraPasswordNewBlock(cameraNamePassword)
            } == true
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }

        return res
    }


    /**
     * The SSID is read on the IO dispatcher. A caught exception leaves the result as "".
     */
    suspend fun getCameraSsid(): String {
        var res = ""
        try {
            res = withContext(Dispatchers.IO){
                getCameraSsidBlock()
            }
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }

        return res
    }




    /**
     * Returns true only when the block's result equals true. Nothing is cached, so a later
     * getCameraPassword reads the value back from the camera.
     */
    suspend fun setCameraPassword(password: String): Boolean {
        var res = false
        try {
            res = safeAsync { setCameraPasswordBlock(password) } == true
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }

        return res
    }

    /**
     * Reads on the IO dispatcher; a caught exception gives "". The result is not cached.
     */
    suspend fun getCameraPassword(): String {
        var res = ""
        try {
            res = withContext(Dispatchers.IO){
                getCameraPasswordBlock()
            }
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }

        return res
    }


    /**
     * Uses safeAsync with the same true-only success rule. A caught exception returns false
     * without any further handling.
     */
    suspend fun setCameraESSIDName(ssidName: String): Boolean {
        var res = false
        try {
            res = safeAsync { setCameraESSIDNameBlock(ssidName) } == true
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }

        return res
    }

    /**
     * Reads on the IO dispatcher and returns "" when one of the four exception types is caught.
     */
    suspend fun getCameraESSIDName(): String {
        var res = ""
        try {
            res = withContext(Dispatchers.IO){
                getCameraESSIDNameBlock()
            }
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }

        return res
    }

    /**
     * Follows the same getter pattern; an empty result may mean either failure or an empty value.
     */
    suspend fun getCameraEssidPassword(): String {
        var res = ""
        try {
            res = withContext(Dispatchers.IO){
                getCameraEssidPasswordBlock()
            }
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }

        return res
    }

    /**
     * Uses the same safeAsync path and true-only success rule as the other setters. Nothing is
     * recorded locally after a successful write.
     */
    suspend fun setCameraEssidPassword(ssidPassword: String): Boolean {
        var res = false
        try {
            res = safeAsync { setCameraEssidPasswordBlock(ssidPassword) } == true
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }

        return res
    }
}
