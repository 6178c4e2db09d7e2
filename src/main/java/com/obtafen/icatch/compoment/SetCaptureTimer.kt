/*
 * Parses the delay text as an Int and sets it as the capture delay.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

/**
 * Text that is not an integer, such as "3s", makes toInt throw NumberFormatException.
 */
fun setCaptureTimer(delay: String): Boolean {
    return ICatchCore.propertyClient.setCaptureDelay(delay.toInt())
}
