package com.obtafen.fastui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View

/**
 * Keeps an [AwesomeDialog] up on the back key: the key is consumed, so the dialog closes only
 * through its buttons (or a touch outside when that is allowed).
 */
class AwesomeDialogKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean =
        keyCode == KeyEvent.KEYCODE_BACK
}

/**
 * Yes button: runs the positive action; then, with a show-animation action set, hides the title,
 * sub heading, header and buttons, shows the animation view and hands it, the progress bar and
 * the dialog to that action, which dismisses when done. Without one, the dialog is dismissed.
 */
class YesClickListener(private val dialog: AwesomeDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.onPositive?.invoke()
        val action = dialog.onPositiveShowAnimation
        val animationView = dialog.viewAnimation
        val progressBar = dialog.viewProgressBar
        if (action == null || animationView == null || progressBar == null) {
            dialog.dismissAllowingStateLoss()
            return
        }
        listOf(dialog.viewTitle, dialog.viewSubHead, dialog.yesButton, dialog.noButton).forEach {
            if (it?.visibility == View.VISIBLE) {
                it.visibility = View.INVISIBLE
                it.isEnabled = false
            }
        }
        dialog.headerViewImage?.let {
            it.clearAnimation()
            if (it.visibility == View.VISIBLE) it.visibility = View.INVISIBLE
        }
        animationView.visibility = View.VISIBLE
        action(animationView, progressBar, dialog)
    }
}

/**
 * No button: runs the negative action and dismisses.
 */
class NoClickListener(private val dialog: AwesomeDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.onNegative?.invoke()
        dialog.dismissAllowingStateLoss()
    }
}

/**
 * Show callback of an [AwesomeDialog]: runs its on-show action, unless options.unLeak is set
 * (like the show-with-view callback in its convert step).
 */
class DialogShowAction(
    private val options: DialogOptions,
    private val dialog: AwesomeDialog
) : () -> Unit {
    override fun invoke() {
        if (!options.unLeak) dialog.onDialogShow?.invoke()
    }
}
