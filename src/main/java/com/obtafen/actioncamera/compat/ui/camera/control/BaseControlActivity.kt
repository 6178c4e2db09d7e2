/*
 * Base activity that implements every ControlViewModel.Event callback, most of them as empty
 * bodies so that subclasses override only what they need. Only three callbacks act here: the
 * connection change, a failed preference change and onShowMessage. Each shows a dialog, a toast or
 * finishes the activity.
 */
package com.obtafen.actioncamera.compat.ui.camera.control

import android.annotation.SuppressLint

import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.compat.ui.BaseActivity
import com.obtafen.actioncamera.dialogFactory.CameraLostConnectDialog
import com.obtafen.coreManager.camrea.preferences.Preference
import com.talbelia.fastdev.widget.toast.ToastHelper

import m.mifan.acase.core.BatteryInfo
import m.mifan.acase.core.WorkState

/**
 * Suppresses the lint warning for an activity class that is not declared in the manifest.
 */
@SuppressLint("Registered")
open class BaseControlActivity : BaseActivity(), ControlViewModel.Event {

    override fun onInitFinish(working: Boolean) {
    }

    override fun onWifiSignalLevelChange(level: Int) {
    }

    override fun onBatteryLevelChange(info: BatteryInfo) {
    }

    override fun onShutterActionCallback(action: ShutterAction) {
    }

    override fun onRecTimeChange(time: String) {
    }

    override fun onTiming(time: Int, progress: Int, max: Int) {
    }

    override fun onWorkModeChange(newMode: String) {
    }

    /**
     * True shows the shared lost-connection dialog. False closes this activity instead.
     */
    override fun onWifiConnectDisconnect(isVisible: Boolean) {
        if (isVisible) {
            CameraLostConnectDialog.getInstance().show()
        }else{
            finish()
        }
    }

    override fun onResolutionChange(mode: String, res: String) {
    }

    override fun onWorkStateChange(state: WorkState) {
    }

    override fun onShortcutSettingChange(mode: String, key: String, value: String, failed: Boolean) {

    }

    override fun onShowLoadingDialog(working: Boolean) {
    }

    override fun onPreferenceChange(success: Boolean, preference: Preference) {
        // On failure the preference's restore is called before a short toast is shown; a
        // successful change needs no action here.
        if (!success) {
            preference.restore()
            ToastHelper.showShort(this, getString(R.string.tips_setting_failed))
        }
    }

    override fun onPreviewPlayerEvent(working: Boolean) {
    }

    /**
     * The argument must be a string resource id, because it is resolved through getString.
     */
    override fun onShowMessage(msgResId: Int) {
        ToastHelper.showLong(this, getString(msgResId))
    }
}
