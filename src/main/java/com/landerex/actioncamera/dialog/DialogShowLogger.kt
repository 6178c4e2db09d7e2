/*
 * Zero-argument callback that only logs an info message when invoked.
 */
package com.landerex.actioncamera.dialog

import android.util.Log

class DialogShowLogger() : () -> Unit {
    override fun invoke() {
       Log.i("CameraSubmodeDialog", "onDialogShow ? 不执行 ----------------------")
    }
}
