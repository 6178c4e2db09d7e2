package com.obtafen.coreManager.callback;

/**
 * Told when a dialog is shown and when it goes away.
 */
public interface DialogShowDismissListener {

    void onDialogShow();

    void onDialogDismiss();
}
