package com.landerex.actioncamera.dialog

import android.view.View
import com.obtafen.chipCorefactory.model.Subworkmode
import com.landerex.actioncamera.camerapreferencesettingCompat.CameraPreferenceSettingsActivity

/**
 * The settings icon of the selected sub mode: opens the camera settings filtered to that sub
 * mode's parameters and closes the menu.
 */
internal class SubModeSettingClickListener(
    private val dialog: SubCameraModeSelectDialog,
    private val subworkmode: Subworkmode
) : View.OnClickListener {

    override fun onClick(v: View) {
        CameraPreferenceSettingsActivity.openCameraPreferenceSettingsActivity(
            dialog.requireContext(), false, subworkmode.subworkmode_key_define
        )
        dialog.dismissAllowingStateLoss()
    }
}
