/*
 * A preference whose value is a fixed command string, and whose click asks for confirmation in a
 * two-button dialog that shows the preference title. Only the right-hand OK action applies it, by
 * re-binding the row through its view delegate and then notifying listeners; cancel just closes
 * the dialog.
 */
package com.obtafen.actioncamera.compat.ui.camera.preferences

import androidx.fragment.app.FragmentActivity

import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.dialogFactory.ShowTipsDialog
import com.obtafen.coreManager.camrea.preferences.Preference
import com.obtafen.coreManager.camrea.preferences.PreferenceViewDelegate
import com.ly.genjidialog.GenjiDialog

open class DialogPreference(private val cmd:String):Preference() {

    override fun getSetValue(): String {
        return cmd
    }

    /**
     * The view's context must be a FragmentActivity, since its fragment manager hosts the dialog;
     * any other context makes the cast throw.
     */
    override fun onClick(viewDelegate: PreferenceViewDelegate) {
        val context = viewDelegate.view.context
        ShowTipsDialog.Builder()
                .setContext(context)
                .setTitle(null)
                .setTips_content(title)
                .setLeftActionText(context.getString(android.R.string.cancel))
                .setRightActionText(context.getString(android.R.string.ok))
                .setRightActionText_color(R.color.colorAccent)
                .setDismiss(false)
                .setFragmentManager((context as FragmentActivity).supportFragmentManager)
                .setTipsDialogEventsListener(object : ShowTipsDialog.TipsDialogEventsListener{
                    override fun onRightAction(tipsDialog:GenjiDialog, showTipsDialog: ShowTipsDialog) {
                        tipsDialog.dismiss()
                        // Re-binding the same preference redraws the row from its current state
                        // before listeners are told of the change.
                        viewDelegate.updatePreference(this@DialogPreference)
                        notifyChange()
                    }

                    override fun onLeftAction(tipsDialog: GenjiDialog, showTipsDialog: ShowTipsDialog) {
                        tipsDialog.dismiss()
                    }

                }).create().show()
    }

}
