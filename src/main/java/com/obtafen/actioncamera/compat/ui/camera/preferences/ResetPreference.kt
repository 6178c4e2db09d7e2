/*
 * Shows a confirmation dialog for a reset command when the preference is clicked. Confirming
 * stores the dialog and its ShowTipsDialog in fields and hands the preference to the view
 * delegate. Afterwards updateUI can show a success or failure message in that dialog and
 * dismissDialog can close it. Both do nothing until the user has confirmed.
 */
package com.obtafen.actioncamera.compat.ui.camera.preferences

import androidx.fragment.app.FragmentActivity
import android.view.View
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.dialogFactory.ShowTipsDialog
import com.obtafen.coreManager.camrea.preferences.PreferenceViewDelegate
import com.ly.genjidialog.GenjiDialog
import com.ly.genjidialog.listener.DialogShowOrDismissListener

class ResetPreference(cmd: String) : DialogPreference(cmd = cmd) {
    private var _showTipsDialog: ShowTipsDialog? = null
    private var _dialog: GenjiDialog? = null

    /**
     * Uses the dialog kept by onLeftAction; while no reset has been confirmed the field is null
     * and nothing changes.
     */
    fun updateUI(success: Boolean) {

        if (success) {
            _showTipsDialog?.apply {
                tv_content.setText(R.string.tips_reset_success)
                iv_flag.visibility = View.VISIBLE
                iv_flag.setImageResource(R.drawable.tip_success_small)
            }
        } else {
            _showTipsDialog?.apply {
                iv_flag.visibility = View.VISIBLE
                iv_flag.setImageResource(R.drawable.tip_warming_small)
                tv_content.setText(R.string.tips_reset_failed)
            }
        }

    }

    fun dismissDialog() {
        _dialog?.dismissAllowingStateLoss()
    }

    /**
     * The view's context is cast to FragmentActivity for its supportFragmentManager, so a view
     * hosted outside one makes this cast fail.
     */
    override fun onClick(viewDelegate: PreferenceViewDelegate) {

        val context = viewDelegate.view.context

        val genjiDialog: GenjiDialog = ShowTipsDialog.Builder()
            .setContext(context)
            .setShowTitle(false)
            .setTips_content(context.getString(R.string.reset))
            .setLeftActionText(context.getString(R.string.reset))
            .setLeftActionText_color(R.color.theme_text_color)
            .setRightActionText(context.getString(R.string.cancel))
            .setRightActionText_color(R.color.theme_hint_text_color)
            .setDismiss(false)
            .setFragmentManager((context as FragmentActivity).supportFragmentManager)
            .setTipsDialogEventsListener(object : ShowTipsDialog.TipsDialogEventsListener {

                // The left button confirms the reset. The references are stored before the
                // delegate is told, so updateUI and dismissDialog reach this dialog when the
                // result arrives; the dialog is not closed here.
                override fun onLeftAction(
                    tipsDialog: GenjiDialog,
                    showTipsDialog: ShowTipsDialog
                ) {
                    _showTipsDialog = showTipsDialog
                    _dialog = tipsDialog
                    viewDelegate.updatePreference(this@ResetPreference)
                    notifyChange()
                }

                // Cancel only closes the dialog: no update is sent and the fields stay null.
                override fun onRightAction(
                    tipsDialog: GenjiDialog,
                    showTipsDialog: ShowTipsDialog
                ) {
                    tipsDialog.dismissAllowingStateLoss()
                }
            })
            .create()
            .show()

        with(genjiDialog.dialogOptions) {
            showDismissMap.put(
                this@ResetPreference.javaClass.simpleName,
                DialogShowOrDismissListener())
        }

        // This runs right after show, before the user can answer. It drops references from an
        // earlier click, so only a new confirmation sets them again.
        _showTipsDialog = null
        _dialog = null

    }

}
