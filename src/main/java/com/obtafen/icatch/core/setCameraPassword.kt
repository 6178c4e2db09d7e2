/*
 * Writes property 55357, the same one getCameraPassword reads, returning the client's result.
 */
package com.obtafen.icatch.core

suspend fun setCameraPassword(password: String): Boolean {
    return ICatchCore.propertyClient.setStringPropertyValue(55357, password)
}
