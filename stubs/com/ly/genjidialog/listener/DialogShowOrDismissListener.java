/*
 * Stand-in for: com.ly.genjidialog.listener.DialogShowOrDismissListener (GenjiDialog library, not
 * served): the actions to run when the dialog is shown and when it is dismissed.
 */
package com.ly.genjidialog.listener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class DialogShowOrDismissListener {

    private Function0<Unit> showAction;
    private Function0<Unit> dismissAction;

    /** Sets the action run when the dialog is shown. */
    public void onDialogShow(Function0<Unit> action) {
        showAction = action;
    }

    /** Sets the action run when the dialog is dismissed. */
    public void onDialogDismiss(Function0<Unit> action) {
        dismissAction = action;
    }

    public void onAddDialogShow(Function0<Unit> action) {
        onDialogShow(action);
    }

    public void onAddDialogDismiss(Function0<Unit> action) {
        onDialogDismiss(action);
    }

    /** Called by GenjiDialog when it is shown. */
    public void dispatchShow() {
        if (showAction != null) {
            showAction.invoke();
        }
    }

    /** Called by GenjiDialog when it is dismissed. */
    public void dispatchDismiss() {
        if (dismissAction != null) {
            dismissAction.invoke();
        }
    }
}
