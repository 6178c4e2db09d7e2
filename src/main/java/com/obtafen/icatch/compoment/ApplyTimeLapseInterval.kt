/*
 * Parses the interval to an integer and passes it to the property client's time-lapse interval
 * setter.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

fun applyTimeLapseInterval(interval: String): Boolean {
    return ICatchCore.propertyClient.setTimeLapseInterval(interval.toInt())
}
