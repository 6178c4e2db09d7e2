package com.talbelia.apemancore.listener;

/**
 * Told when a dialog or menu is shown and when it goes away.
 */
public interface OnDialogShowDismissListener {

    void onDialogShow();

    void onDialogDismiss();
}
