/*
 * Turns camera Parameter records into Preference objects for the settings screen. Subclasses
 * supply the on and off strings a switch uses and the suspend methods that return the general and
 * per-mode lists. They can pass Parameter data to build, which maps each entry in order through
 * toPreference according to its uiType.
 */
package com.obtafen.actioncamera.compat.ui.camera.preferences

import android.content.Context
import com.obtafen.coreManager.camrea.preferences.Entry
import com.obtafen.coreManager.camrea.preferences.Preference
import m.mifan.acase.core.Case
import m.mifan.acase.core.Parameter

abstract class PreferencesBuilder(protected val context: Context, protected val case: Case) {

    abstract val onValue: String

    abstract val offValue: String

    /**
     * Only an exact match with onValue counts as checked; offValue or any other string gives
     * false.
     */
    fun isChecked(v: String): Boolean {
        return v == onValue
    }

    abstract suspend fun getGeneral(): List<Preference>?

    abstract suspend fun getProfession(mode: String): List<Preference>?

    private fun toPreference(parameter: Parameter): Preference {

        // Each supported uiType picks one subclass; any other uiType throws, so a single
        // unsupported entry makes the whole build call fail.
        val preference: Preference = when (parameter.uiType) {
            Parameter.UI_LIST -> ListPreference(
                Array(parameter.items.size) {
                    // Entry receives the item's value first and its key second, e.g. an item with
                    // key "a" and value "b" becomes Entry("b", "a").
                    Entry(parameter.items[it].value, parameter.items[it].key)
                },
                parameter.value
            )
            Parameter.UI_SWITCH -> SwitchPreference(
                onValue,
                offValue,
                isChecked(parameter.value)
            )
            Parameter.UI_TEXT -> DialogPreference(parameter.value)
            Parameter.UI_RESET -> ResetPreference(parameter.key)
            Parameter.UI_FORMAT -> SDCardFormatPreference(parameter.key)
            else -> throw IllegalArgumentException("暂不支持")
        }
        preference.title = parameter.title
        preference.key = parameter.key
        preference.enable = parameter.enable
        return preference
    }

    protected fun build(data: List<Parameter>): List<Preference> {
        return data.map { toPreference(it) }
    }

    class Item(val ui: Int, val key: String, val name: String)

}
