/*
 * Error callback that hides the loading dialog and ignores the throwable, which may be null.
 */
package com.obtafen.actioncamera.compat.ui.camera.control

internal class HideLoadingOnError(private val event: ControlViewModel.Event) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        event.onShowLoadingDialog(false)
    }
}
