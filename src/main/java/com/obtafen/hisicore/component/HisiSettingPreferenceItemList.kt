/*
 * Builds the full settings list by appending HisiSetting's preference groups in a fixed order:
 * photo, video, time-lapse, optical, then system; the returned list keeps that order.
 */
package com.obtafen.hisicore.component

import com.obtafen.chipCorefactory.model.PreferenceItem

/**
 * @description 海思设置构造列表
 */

internal suspend fun getHisiSettingPreferenceItemList(): List<PreferenceItem> {
    val mediaList = ArrayList<PreferenceItem>()
    mediaList.addAll(HisiSetting.getPhotoWorkModesPreference())
    mediaList.addAll(HisiSetting.getVideoWorkModesPreference())
    mediaList.addAll(HisiSetting.getTimeLapseSettingsPreference())
    mediaList.addAll(HisiSetting.getOpticalPreference())

    mediaList.addAll(HisiSetting.getSystemPreference())
    return mediaList
}
