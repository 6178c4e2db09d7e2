/*
 * Supplies the UI with the resolution label of a work mode and with the sub-mode menus for photo,
 * record and time-lapse. Modes are the integer codes of WorkMode.kt. The current mode is read as a
 * string from curAliveMainWorkmodeValue in AllwBase, and a menu entry is selected when that string
 * equals its code. The resolution lookup also fills the base class's loop length and auto-capture
 * interval the first time they are needed.
 */
package com.obtafen.allwinner.core

import android.util.Log

import com.obtafen.chipCorefactory.define.SupportPhotoSubWorkMode
import com.obtafen.chipCorefactory.define.SupportRecordSubWorkMode
import com.obtafen.chipCorefactory.model.Subworkmode

open class AwSyncDataBase : AllwBase() {
    /**
     * getPhotoSubWorkModeSupport clears, refills and returns this same instance, so a list
     * returned by an earlier call changes on the next call.
     */
    private val photoSupportSubWorkModeList = ArrayList<Subworkmode>()

    /**
     * Returns "" when workmodeKey is not a number, the device gives no parameters, no setting list
     * exists for the mode, no key looks like a resolution, or the stored index is past the end of
     * items.
     */
    suspend fun getResolutionBase(workmodeKey: String, subModeKey: String): String {
        val workmode = workmodeKey.toIntOrNull() ?: return ""
        val protocol = getProtocol()
        val parameters = protocol.getParameterValueList(workmodeKey, true)
        if (parameters.isEmpty()) return ""
        val protocolList = getProtocol().settingLists[workmode] ?: return ""
        // Both values start at -1. The first lookup in the matching mode fills them from the same
        // parameters, and later calls skip this step.
        if (workmode == WORK_MODE_VIDEO_LOOP && super.loopVideoLength == -1) {
            super.updateLoopVideoLength(-1, parameters)
        }
        if (workmode == WORK_MODE_PHOTO_AUTO && super.autoCaptureInterval == -1) {
            super.updateAutoCaptureInterval(-1, parameters)
        }
        // Only the first matching setting is used; its keyIndex tells where its value sits in
        // parameters.
        val resolutionSetting = protocolList.firstOrNull { isResolutionParameter(it.key) } ?: return ""
        // The stored value is an index into items: "2" picks items[2], a missing or non-numeric
        // value falls back to index 0, and an index past the end gives "".
        val value = parameters[resolutionSetting.keyIndex]?.toIntOrNull() ?: 0
        val result = resolutionSetting.items.getOrNull(value) ?: ""
        Log.i("allw--", "ASettingsParser----getResolutionBase()--result:" + result)
        return resolutionSetting.items.getOrNull(value) ?: ""
    }

    /**
     * Matches by suffix, so "video_resolution" counts, and "record_slowmotion" is treated as a
     * resolution setting too.
     */
    fun isResolutionParameter(name: String): Boolean {
        return name.endsWith("_resolution") || name.endsWith("record_slowmotion")
    }

    /**
     * Builds four entries in a fixed order whose selected flags follow the photo codes "4" to "7",
     * so none is selected while a record mode is active.
     */
    suspend fun getPhotoSubWorkModeSupport(): List<Subworkmode> {
        photoSupportSubWorkModeList.clear()
        val photoModeMenuStandard = Subworkmode("",
                SupportPhotoSubWorkMode.photo_subworkmode_standard,
                "Standard Photo",
                "", "ic_photo_submode_standard_normal",
            "ic_photo_submode_standard_light")
        photoModeMenuStandard.isSelected = super.curAliveMainWorkmodeValue == "4"
        photoSupportSubWorkModeList.add(photoModeMenuStandard)

        val photoModeAutoPhoto = Subworkmode("",
                SupportPhotoSubWorkMode.photo_subworkmode_option,
                "Auto Photo",
                "", "ic_photo_submode_standard_normal",
            "ic_photo_submode_standard_light")
        photoModeAutoPhoto.isSelected = super.curAliveMainWorkmodeValue == "5"
        photoSupportSubWorkModeList.add(photoModeAutoPhoto)

        val photoModeMenuBurst = Subworkmode("",
                SupportPhotoSubWorkMode.photo_subworkmode_burst,
                "Burst Photo",
                "", "ic_photo_submode_burst_normal",
            "ic_photo_submode_burst_light")
        photoModeMenuBurst.isSelected = super.curAliveMainWorkmodeValue == "6"
        photoSupportSubWorkModeList.add(photoModeMenuBurst)

        val photoModeMenuTimer = Subworkmode("",
                SupportPhotoSubWorkMode.photo_subworkmode_timer,
                "Timer Photo",
                "", "ic_photo_submode_timerphoto_normal",
            "ic_photo_submode_timerphoto_light")
        photoModeMenuTimer.isSelected = super.curAliveMainWorkmodeValue == "7"
        photoSupportSubWorkModeList.add(photoModeMenuTimer)

        return photoSupportSubWorkModeList
    }

    /**
     * Builds a new list on each call. The entries match codes "0" to "2", so time-lapse ("3")
     * selects none of them.
     */
    suspend fun getRecordSubWorkModeSupport(): List<Subworkmode> {
        val recordSupportSubWorkModeList = ArrayList<Subworkmode>()

        val recordModeMenuStandard = Subworkmode("",
                SupportRecordSubWorkMode.record_subworkmode_standard,
                "Standard Record",
                "",
                "ic_record_submode_standard_normal",
            "ic_record_submode_standard_light")
        recordModeMenuStandard.isSelected = super.curAliveMainWorkmodeValue == "0"
        recordSupportSubWorkModeList.add(recordModeMenuStandard)

        val recordModeMemuSlowMotion = Subworkmode("",
                SupportRecordSubWorkMode.record_subworkmode_slow_motion,
                "Slow Motion",
                "",
                "ic_record_submode_slowmotion_normal",
          "ic_record_submode_slowmotion_light"
        )
        recordModeMemuSlowMotion.isSelected = super.curAliveMainWorkmodeValue == "1"
        recordSupportSubWorkModeList.add(recordModeMemuSlowMotion)

        val recordModeMemuLoopMotion = Subworkmode("",
                SupportRecordSubWorkMode.record_subworkmode_loop,
                "Loop Motion",
                "","ic_record_submode_fastmotion_normal",
            "ic_record_submode_fastmotion_light")
        recordModeMemuLoopMotion.isSelected = super.curAliveMainWorkmodeValue == "2"
        recordSupportSubWorkModeList.add(recordModeMemuLoopMotion)
        return recordSupportSubWorkModeList
    }


    /**
     * There is only one entry, and it is always selected whatever the current mode.
     */
    suspend fun getTimeLapseSupportSubModeMeu(): List<Subworkmode> {
        val timeLapseSupportSubModeMeu = ArrayList<Subworkmode>()
        val timeLapseMenuStandard = Subworkmode(
            "",
            SupportPhotoSubWorkMode.photo_subworkmode_standard, "Time Lapse",
            "",
            "ic_timelapse_submode_timelapse_normal",
          "ic_timelapse_submode_timelapse_light"
        )
        timeLapseMenuStandard.isSelected = true
        timeLapseSupportSubModeMeu.add(timeLapseMenuStandard)
        return timeLapseSupportSubModeMeu
    }

}
