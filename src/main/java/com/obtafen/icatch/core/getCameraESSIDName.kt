/*
 * Suspends to read string property 55348 through the shared ICatchCore property client.
 */
package com.obtafen.icatch.core

suspend fun getCameraESSIDName(): String {
    return ICatchCore.propertyClient.getCurrentStringPropertyValue(55348)
}
