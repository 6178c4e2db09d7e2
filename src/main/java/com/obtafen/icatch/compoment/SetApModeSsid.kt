/*
 * Stores the given SSID string in property 55348 through the shared property client and returns
 * its success flag.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

fun setApModeSSID(ssid: String): Boolean {
    // 55348: AP-mode SSID property id
    return ICatchCore.propertyClient.setStringPropertyValue(
        55348,
        ssid
    )
}
