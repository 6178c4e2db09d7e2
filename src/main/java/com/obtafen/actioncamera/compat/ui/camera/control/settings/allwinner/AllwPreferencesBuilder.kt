/*
 * Builds the profession and general preference lists from parameter lists that `case` supplies,
 * with on/off values for this camera family.
 */
package com.obtafen.actioncamera.compat.ui.camera.control.settings.allwinner

import android.content.Context
import com.obtafen.actioncamera.compat.ui.camera.preferences.PreferencesBuilder
import com.obtafen.coreManager.camrea.preferences.Preference
import m.mifan.acase.core.Case

class AllwPreferencesBuilder(context: Context, case: Case) : PreferencesBuilder(context, case) {
    /**
     * Profession parameters depend on the given camera mode.
     */
    override suspend fun getProfession(mode: String): List<Preference> {
        return build(case.getProfessionParameterList(mode))
    }

    override suspend fun getGeneral(): List<Preference> {
        return build(case.getGeneralParameterList(""))
    }

    /**
     * On/off values are the strings "1" and "0".
     */
    override val onValue: String = "1"

    override val offValue: String = "0"
}
