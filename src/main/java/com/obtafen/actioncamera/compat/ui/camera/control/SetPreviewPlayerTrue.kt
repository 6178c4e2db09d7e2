/*
 * Shared stateless callback that passes true to a listener's preview player event.
 */
package com.obtafen.actioncamera.compat.ui.camera.control

internal object SetPreviewPlayerTrue : (ControlViewModel.Event) -> Unit {
    override fun invoke(event: ControlViewModel.Event) {
        event.onPreviewPlayerEvent(true)
    }
}
