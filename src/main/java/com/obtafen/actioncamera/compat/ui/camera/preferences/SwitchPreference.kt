/*
 * A boolean preference that flips isChecked on click and reports onValue or offValue as its set
 * value. It keeps a snapshot so that restore can undo the change.
 */
package com.obtafen.actioncamera.compat.ui.camera.preferences

import com.obtafen.coreManager.camrea.preferences.Preference
import com.obtafen.coreManager.camrea.preferences.PreferenceViewDelegate

class SwitchPreference(
    val onValue: String = "0",
    val offValue: String = "1",
    var isChecked: Boolean
) : Preference() {

    override fun restore() {
        super.restore()
        isChecked = copyChecked
        notifyChange(true)
    }

    override fun copy() {
        super.copy()
        copyChecked = isChecked
    }

    /**
     * Starts equal to the constructor's isChecked, so calling restore before any click keeps the
     * initial state.
     */
    private var copyChecked: Boolean = isChecked

    override fun getSetValue():String = if (isChecked) onValue else offValue

    override fun onClick(viewDelegate: PreferenceViewDelegate) {
        // While setting is true, clicks are ignored; otherwise the snapshot is taken before the
        // flip.
        if (!setting) {
            copy()
            isChecked = !isChecked
            super.onClick(viewDelegate)
            notifyChange()
        }
    }
}
