/*
 * Connection-change callback that releases the CameraCompat case first and then passes the flag to
 * the event listener.
 */
package com.obtafen.actioncamera.compat.ui.camera.control

import m.mifan.acase.core.CameraCompat

internal class OnWifiConnectChange(private val event: ControlViewModel.Event) : (Boolean) -> Unit {

    override fun invoke(it: Boolean) {
        CameraCompat.release()
        event.onWifiConnectDisconnect(it)
    }
}
