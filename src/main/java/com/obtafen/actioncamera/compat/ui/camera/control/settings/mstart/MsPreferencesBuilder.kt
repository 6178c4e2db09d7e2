/*
 * Supplies this camera's settings to the shared PreferencesBuilder: profession parameters for a
 * mode and general parameters are read from the case and turned into preferences by build.
 * Switches use "ON" and "OFF".
 */
package com.obtafen.actioncamera.compat.ui.camera.control.settings.mstart

import android.content.Context

import com.obtafen.actioncamera.compat.ui.camera.preferences.PreferencesBuilder
import com.obtafen.coreManager.camrea.preferences.Preference

import m.mifan.acase.core.Case

class MsPreferencesBuilder(
    context: Context,
    case: Case
) : PreferencesBuilder(context, case) {

    override suspend fun getProfession(mode: String): List<Preference> =
        build(case.getProfessionParameterList(mode))

    override suspend fun getGeneral(): List<Preference> = build(case.getGeneralParameterList(""))

    override val offValue: String = "OFF"
    override val onValue: String = "ON"
}
