/*
 * Shows a confirmation and progress dialog for formatting the SD card. Confirming switches the
 * dialog to a progress view at 50, keeps the dialog in fields and passes the preference to the
 * view delegate. updateUI then shows 100 and a success text, or hides the progress bar and shows a
 * device error. dismissDialog closes the dialog.
 */
package com.obtafen.actioncamera.compat.ui.camera.preferences

import androidx.fragment.app.FragmentActivity
import android.view.View
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.dialogFactory.ShowTipsDialog
import com.obtafen.coreManager.camrea.preferences.PreferenceViewDelegate
import com.ly.genjidialog.GenjiDialog
import com.ly.genjidialog.listener.DialogShowOrDismissListener

class SDCardFormatPreference(cmd: String) : DialogPreference(cmd = cmd) {
    private var _showTipsDialog: ShowTipsDialog? = null
    private var _dialog: GenjiDialog? = null

    /**
     * Has an effect only after a confirmed format, because the fields are filled in onLeftAction;
     * otherwise both branches do nothing.
     */
    fun updateUI(success: Boolean) {

        if (success) {
            _showTipsDialog?.apply {
                this.labProgressLayout.setCurrentProgress(100)
                tv_content.setText(R.string.success)
            }
        } else {
            _showTipsDialog?.apply {
                labProgressLayout.visibility = View.GONE
                tv_content.setText(R.string.tips_error_device)
            }
        }

    }

    fun dismissDialog() {
        _dialog?.dismissAllowingStateLoss()
    }

    /**
     * The context must be a FragmentActivity, since the dialog is attached to its
     * supportFragmentManager.
     */
    override fun onClick(viewDelegate: PreferenceViewDelegate) {

        val context = viewDelegate.view.context

        val genjiDialog: GenjiDialog = ShowTipsDialog.Builder()
            .setContext(context)
            .setShowTitle(false)
            .setTips_content(context.getString(R.string.tips_format_sdcard))
            .setLeftActionText(context.getString(R.string.format))
            .setLeftActionText_color(R.color.transparent50_white)
            .setRightActionText(context.getString(R.string.cancel))
            .setImageFlagResId(R.drawable.tip_no_sdcard)
            .setShowImageFlag(true)
            .setDismiss(false)
            .setFragmentManager((context as FragmentActivity).supportFragmentManager)
            .setTipsDialogEventsListener(object : ShowTipsDialog.TipsDialogEventsListener {

                override fun onLeftAction(
                    tipsDialog: GenjiDialog,
                    showTipsDialog: ShowTipsDialog
                ) {
                    // Hiding the buttons stops a second confirm or a cancel while the format runs.
                    // Progress is set to a fixed 50 here and moves to 100 only through
                    // updateUI(true).
                    showTipsDialog.apply {
                        iv_flag.visibility = View.GONE
                        group_button.visibility = View.GONE
                        tv_content.setText(R.string.tips_formating)
                        labProgressLayout.visibility = View.VISIBLE
                        labProgressLayout.setCurrentProgress(50)
                    }

                    // These are stored before updatePreference is called, so a result reported
                    // from that call finds this dialog.
                    _showTipsDialog = showTipsDialog
                    _dialog = tipsDialog

                    viewDelegate.updatePreference(this@SDCardFormatPreference)
                    notifyChange()

                }

                // Cancel closes the dialog without sending an update or storing any reference.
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
                this@SDCardFormatPreference.javaClass.simpleName,
                DialogShowOrDismissListener())
        }
        // Clears references left by an earlier click; they are set again only when this dialog is
        // confirmed.
        _showTipsDialog = null
        _dialog = null

    }

}
