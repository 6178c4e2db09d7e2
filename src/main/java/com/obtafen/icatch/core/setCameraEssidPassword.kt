/*
 * Writes property 55349, the same one getCameraEssidPassword reads, returning the client's result.
 */
package com.obtafen.icatch.core

suspend fun setCameraEssidPassword(ssidPassword: String): Boolean {
    return ICatchCore.propertyClient.setStringPropertyValue(55349, ssidPassword)
}
