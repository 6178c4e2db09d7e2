/*
 * Keeps the optical shortcut menu style for the whole process, starting at 1.
 */
package com.landerex.actioncamera.opticalsetting

import com.obtafen.chipCorefactory.define.OpticalShortMenuType

object OpticalSettingsMemory {
    @OpticalShortMenuType
    var opticalStyle = 1
}
