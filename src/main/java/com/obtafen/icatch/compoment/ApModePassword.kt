/*
 * Writes the given string to string property 55349 through the shared property client and returns
 * its success flag.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

fun setApModePassword(password: String): Boolean {
    // 55349: Wi-Fi password property id
    return ICatchCore.propertyClient.setStringPropertyValue(
        55349,
        password
    )
}
