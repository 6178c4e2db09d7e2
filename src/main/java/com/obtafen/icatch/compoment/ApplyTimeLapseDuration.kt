/*
 * Parses the duration to an integer and passes it to the property client's time-lapse duration
 * setter.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

fun applyTimeLapseDuration(duration: String): Boolean {
    return ICatchCore.propertyClient.setTimeLapseDuration(duration.toInt())
}
