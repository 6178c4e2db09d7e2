/*
 * Asks the shared session's control client to reset the pan position and returns its Boolean
 * result.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

fun resetPan(): Boolean {
    return ICatchCore.session.controlClient.panReset()
}
