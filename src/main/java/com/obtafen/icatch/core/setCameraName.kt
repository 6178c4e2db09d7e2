/*
 * Writes property 55345, the same one getCameraName reads, returning the client's result.
 */
package com.obtafen.icatch.core

suspend fun setCameraName(cameraName: String): Boolean {
    return ICatchCore.propertyClient.setStringPropertyValue(55345, cameraName)
}
