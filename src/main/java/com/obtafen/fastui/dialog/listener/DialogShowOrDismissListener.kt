package com.obtafen.fastui.dialog.listener

/**
 * A pair of callbacks a dialog runs when it is shown and when it is dismissed. Setting one again
 * replaces the earlier one.
 */
class DialogShowOrDismissListener {

    private var showAction: (() -> Unit)? = null
    private var dismissAction: (() -> Unit)? = null

    fun onDialogShow(action: () -> Unit) {
        showAction = action
    }

    fun onDialogDismiss(action: () -> Unit) {
        dismissAction = action
    }

    internal fun dispatchShow() {
        showAction?.invoke()
    }

    internal fun dispatchDismiss() {
        dismissAction?.invoke()
    }
}
