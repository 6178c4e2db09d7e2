package com.obtafen.hisicore.component

import com.obtafen.chipCorefactory.model.PreferenceItem

/**
 * @description 海思设置构造列表
 */

internal suspend fun getHisiSettingPreferenceItemList(): List<PreferenceItem> {
    // The order of adding sets the list order: photo, video, time-lapse, optical, then system
    // settings.
    val mediaList = ArrayList<PreferenceItem>()
    val photoWorkModes = HisiSetting.getPhotoWorkModesPreference()
    mediaList.addAll(photoWorkModes)
    val videoWorkModes = HisiSetting.getVideoWorkModesPreference()
    mediaList.addAll(videoWorkModes)
    val timeLapseSettings = HisiSetting.getTimeLapseSettingsPreference()
    mediaList.addAll(timeLapseSettings)
    val opticalCIs = HisiSetting.getOpticalPreference()
    mediaList.addAll(opticalCIs)

    val systemSettings = HisiSetting.getSystemPreference()
    mediaList.addAll(systemSettings)
    return mediaList
}
