/*
 * Suspends to read string property 55346 through the shared ICatchCore property client.
 */
package com.obtafen.icatch.core

suspend fun getCameraPasswordNew(): String {
    return ICatchCore.propertyClient.getCurrentStringPropertyValue(55346)
}
