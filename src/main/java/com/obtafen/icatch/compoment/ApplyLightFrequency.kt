/*
 * Parses the value to an integer and passes it to the property client's light-frequency setter.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

/**
 * Non-numeric text throws NumberFormatException rather than returning false.
 */
fun applyLightFrequency(value: String): Boolean {
    return ICatchCore.propertyClient.setLightFrequency(value.toInt())
}
