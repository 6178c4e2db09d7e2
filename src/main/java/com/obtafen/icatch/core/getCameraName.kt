/*
 * Suspends to read string property 55345 through the shared ICatchCore property client.
 */
package com.obtafen.icatch.core

suspend fun getCameraName(): String {
    return ICatchCore.propertyClient.getCurrentStringPropertyValue(55345)
}
