/*
 * Shared stateless callback that passes false to a listener's preview player event.
 */
package com.obtafen.actioncamera.compat.ui.camera.control

internal object SetPreviewPlayerFalse : (ControlViewModel.Event) -> Unit {
    override fun invoke(event: ControlViewModel.Event) {
        event.onPreviewPlayerEvent(false)
    }
}
