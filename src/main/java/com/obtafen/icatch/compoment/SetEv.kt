/*
 * Parses a property id and an EV value from strings and writes the value as an integer property.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

fun setEv(key: String, evValue: String): Boolean {
    // If either string fails to parse, toInt throws before any property is written.
    return ICatchCore.propertyClient.setPropertyValue(key.toInt(), evValue.toInt())
}
