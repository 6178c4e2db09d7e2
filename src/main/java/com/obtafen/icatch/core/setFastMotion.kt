package com.obtafen.icatch.core

/**
 * Sets the camera's fast motion property.
 *
 * @param fastMotionValue The integer property value, as a decimal string
 * @return Whether the camera accepted the value
 */
suspend fun setFastMotion(fastMotionValue: String): Boolean {
    // toInt() throws NumberFormatException on input such as "1.5" or "", before any property call.
    return ICatchCore.propertyClient.setPropertyValue(55078, fastMotionValue.toInt())
}
