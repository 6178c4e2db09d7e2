/*
 * Suspends to read string property 55349 through the shared ICatchCore property client.
 */
package com.obtafen.icatch.core

suspend fun getCameraEssidPassword(): String {
    return ICatchCore.propertyClient.getCurrentStringPropertyValue(55349)
}
