/*
 * Writes property 55348, the same one getCameraESSIDName reads, returning the client's result.
 */
package com.obtafen.icatch.core

suspend fun setCameraESSIDName(ssidName: String): Boolean {
    return ICatchCore.propertyClient.setStringPropertyValue(55348, ssidName)
}
