/*
 * Supplies Icatch camera settings to the shared PreferencesBuilder: the profession list for a mode
 * and the general list both come from the case's parameter lists and pass through build. Switch
 * values use "1" and "0".
 */
package com.obtafen.actioncamera.compat.ui.camera.control.settings.icatch

import android.content.Context

import com.obtafen.actioncamera.compat.ui.camera.preferences.PreferencesBuilder
import com.obtafen.coreManager.camrea.preferences.Preference

import m.mifan.acase.core.Case

/**
 * 生成 Icatch 相机的设置项
 */
class IcatchPreferenceBuilder(context: Context, case: Case) : PreferencesBuilder(context, case) {

    override suspend fun getProfession(mode: String): List<Preference> =
        build(case.getProfessionParameterList(mode))

    override suspend fun getGeneral(): List<Preference> = build(case.getGeneralParameterList(""))

    /**
     * These strings are what an Icatch camera reports and accepts for an on/off switch.
     */
    override val onValue: String = "1"
    override val offValue: String = "0"
}
