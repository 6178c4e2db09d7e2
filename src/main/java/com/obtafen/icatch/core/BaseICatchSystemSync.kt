/*
 * Reads camera status through the ICatchCore clients and moves several capture settings to the
 * entry whose valueId is 0. Each status getter queries controlClient once. It prints any exception
 * it catches and falls back to 0 or false, so a failed read looks the same as an empty or absent
 * value. getCurSlowMotion fills WorkingDataStore.cur_slow_motion, which offSlowMotion later
 * compares against. The other off methods likewise read cached current values from
 * WorkingDataStore and call a setter only when that value isn't already the valueId 0 entry.
 */
package com.obtafen.icatch.core

import com.obtafen.chipCorefactory.working.WorkingDataStore
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.icatch.compoment.ICatchSetting
import com.icatchtek.control.customer.exception.IchCameraModeException
import com.icatchtek.control.customer.exception.IchDevicePropException
import com.icatchtek.control.customer.exception.IchNoSDCardException
import com.icatchtek.reliant.customer.exception.IchDeviceException
import com.icatchtek.reliant.customer.exception.IchInvalidSessionException
import com.icatchtek.reliant.customer.exception.IchSocketException

abstract class BaseICatchSystemSync {
    fun getFreeSpaceInImages(): Int {
        try {
            // On failure this returns 0 after the catch chain, the same as a camera reporting no
            // free space; exceptions other than the five listed reach the caller.
            return ICatchCore.controlClient.freeSpaceInImages
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        } catch (e: IchNoSDCardException) {
            e.printStackTrace()
        }
        return 0
    }

    fun getRecordingRemainTime(): Int {
        try {
            // Uses the same fallback as the free-space getter: any of the five caught exceptions
            // yields 0.
            return ICatchCore.controlClient.remainRecordingTime
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        } catch (e: IchNoSDCardException) {
            e.printStackTrace()
        }
        return 0
    }

    fun getBatteryElectric(): Int {
        try {
            // Unlike the two getters above, this one does not catch IchNoSDCardException, so that
            // exception reaches the caller.
            return ICatchCore.controlClient.currentBatteryLevel
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDevicePropException) {
            e.printStackTrace()
        }
        return 0
    }

    fun hasSdcard(): Boolean {
        try {
            return ICatchCore.controlClient.isSDCardExist
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDeviceException) {
            // The final Exception catch turns every other exception subclass into false as well.
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun getCurSlowMotion(): Int {

        // Use the cached value when one has been stored
        if (WorkingDataStore.cur_slow_motion.length > 0) {
            // The cache is returned without contacting the camera, so this value holds until
            // WorkingDataStore.cur_slow_motion is rewritten elsewhere.
            return Integer.parseInt(WorkingDataStore.cur_slow_motion)
        }

        // The method returns -1 when the property read fails; the cache stays empty then, so the
        // next call queries the camera again.
        var slowMotion = -1
        try {
            slowMotion = ICatchCore.propertyClient.getCurrentSlowMotion()
            WorkingDataStore.cur_slow_motion = slowMotion.toString()
        } catch (e: IchSocketException) {
            e.printStackTrace()
        } catch (e: IchCameraModeException) {
            e.printStackTrace()
        } catch (e: IchInvalidSessionException) {
            e.printStackTrace()
        } catch (e: IchDeviceException) {
            e.printStackTrace()
        }

        return slowMotion
    }

    suspend fun offSlowMotion(): ApiResultResponse {

        // An empty list, an empty cache, or a current value that is already on the valueId 0 entry
        // all report success without a set call. Example: with entries ("0", valueId 0) and
        // ("120", valueId 1) and a cached "120", the first lookup finds valueId 1, the second
        // finds "0", and setSlowMotion("0") runs.
        val paramList = ICatchSetting.getSlowMotionParamList()
        if (paramList.isEmpty()) {
            return ApiResultResponse(true)
        }

        if (WorkingDataStore.cur_slow_motion.isEmpty()) {
            return ApiResultResponse(true)
        }

        // A cached value that matches no entry leaves cur null, so the code falls through and sets
        // the valueId 0 entry anyway.
        var cur = paramList.firstOrNull { it.value == WorkingDataStore.cur_slow_motion }
        if (cur != null && cur.valueId == 0) {
            return ApiResultResponse(true)
        }

        cur = paramList.firstOrNull { it.valueId == 0 }

        // Without a valueId 0 entry there is nothing to switch to, and this is still reported as
        // success.
        if (cur == null) {
            return ApiResultResponse(true)
        }

        // The Boolean from setSlowMotion is wrapped here, whereas offTimeLapseInterval passes on
        // the response its setter returns.
        val setResult = ICatchSetting.setSlowMotion(cur.value)
        return ApiResultResponse(setResult)
    }

    suspend fun offTimeLapseInterval(): ApiResultResponse {

        // Follows the same steps as offSlowMotion, compared against
        // WorkingDataStore.cur_timeLapse_interval.
        val paramList = ICatchSetting.getTimeLapseIntervalParams()
        if (paramList.isEmpty()) {
            return ApiResultResponse(true)
        }

        if (WorkingDataStore.cur_timeLapse_interval.isEmpty()) {
            return ApiResultResponse(true)
        }

        var cur = paramList.firstOrNull { it.value == WorkingDataStore.cur_timeLapse_interval }
        if (cur != null && cur.valueId == 0) {
            return ApiResultResponse(true)
        }

        cur = paramList.firstOrNull { it.valueId == 0 }

        if (cur == null) {
            return ApiResultResponse(true)
        }

        return ICatchSetting.setTimeLapseInterval(cur.value)
    }

    suspend fun offTFastMotion(): ApiResultResponse {

        // Follows the same steps as offSlowMotion, compared against cur_fastMotion, and wraps the
        // setter's result.
        val paramList = ICatchSetting.getFastMovieSupportParamList()
        if (paramList.isEmpty()) {
            return ApiResultResponse(true)
        }

        if (WorkingDataStore.cur_fastMotion.isEmpty()) {
            return ApiResultResponse(true)
        }

        var cur = paramList.firstOrNull { it.value == WorkingDataStore.cur_fastMotion }
        if (cur != null && cur.valueId == 0) {
            return ApiResultResponse(true)
        }

        cur = paramList.firstOrNull { it.valueId == 0 }

        if (cur == null) {
            return ApiResultResponse(true)
        }

        val setResult = ICatchSetting.setFastMotion(cur.value)
        return ApiResultResponse(setResult)
    }

    suspend fun offTimer(): ApiResultResponse {

        // Follows the same steps, compared against cur_capture_timer, and returns the setter's own
        // response.
        val paramList = ICatchSetting.getCaptureTimerParams()
        if (paramList.isEmpty()) {
            return ApiResultResponse(true)
        }

        if (WorkingDataStore.cur_capture_timer.isEmpty()) {
            return ApiResultResponse(true)
        }

        var cur = paramList.firstOrNull { it.value == WorkingDataStore.cur_capture_timer }
        if (cur != null && cur.valueId == 0) {
            return ApiResultResponse(true)
        }

        cur = paramList.firstOrNull { it.valueId == 0 }

        if (cur == null) {
            return ApiResultResponse(true)
        }

        return ICatchSetting.setCaptureTimer(cur.value)
    }

    suspend fun offBurst(): ApiResultResponse {

        // Follows the same steps, compared against cur_burst_number.
        val paramList = ICatchSetting.getSupportedBurstNumberParams()
        if (paramList.isEmpty()) {
            return ApiResultResponse(true)
        }

        if (WorkingDataStore.cur_burst_number.isEmpty()) {
            return ApiResultResponse(true)
        }

        var cur = paramList.firstOrNull { it.value == WorkingDataStore.cur_burst_number }
        if (cur != null && cur.valueId == 0) {
            return ApiResultResponse(true)
        }

        cur = paramList.firstOrNull { it.valueId == 0 }

        if (cur == null) {
            return ApiResultResponse(true)
        }

        // Passes the whole matched entry to setBurstNumber rather than only its value string.
        return ICatchSetting.setBurstNumber("", "", cur)
    }
}
