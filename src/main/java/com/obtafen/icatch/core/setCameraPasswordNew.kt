/*
 * Writes property 55346, the same one getCameraPasswordNew reads, returning the client's result.
 */
package com.obtafen.icatch.core

suspend fun setCameraPasswordNew(cameraNamePassword: String): Boolean {
    return ICatchCore.propertyClient.setStringPropertyValue(55346, cameraNamePassword)
}
