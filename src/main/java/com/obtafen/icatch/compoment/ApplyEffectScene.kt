/*
 * Parses both strings to integers and writes that property through the property client.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

/**
 * A non-numeric key or value throws NumberFormatException before any property call is made.
 */
fun applyEffectScene(key: String, value: String): Boolean {
    return ICatchCore.propertyClient.setPropertyValue(key.toInt(), value.toInt())
}
