/*
 * Host that exposes a container and view, and redraws a preference when it changes.
 */
package com.obtafen.coreManager.camrea.preferences

import android.view.View
import android.view.ViewGroup

interface PreferenceViewDelegate {

    val fragmentContainer: ViewGroup?

    val view: View


    fun updatePreference(preference: Preference)
}
