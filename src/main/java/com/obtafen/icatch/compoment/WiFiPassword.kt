/*
 * Reads the current string value of property 55349, the same id that setApModePassword writes.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

fun wiFiPassword(): String {
    // 55349: Wi-Fi password property id
    return ICatchCore.propertyClient.getCurrentStringPropertyValue(
        55349
    )
}
