/*
 * A preference whose click only calls notifyChange; it keeps no value and opens no dialog.
 */
package com.obtafen.actioncamera.compat.ui.camera.preferences

import com.obtafen.coreManager.camrea.preferences.Preference
import com.obtafen.coreManager.camrea.preferences.PreferenceViewDelegate

class SDCardPreference : Preference() {
    override fun onClick(viewDelegate: PreferenceViewDelegate) {
        notifyChange()
    }
}
