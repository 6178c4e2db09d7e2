/*
 * Suspends to read string property 55357 through the shared ICatchCore property client.
 */
package com.obtafen.icatch.core

suspend fun getCameraPassword(): String {
    return ICatchCore.propertyClient.getCurrentStringPropertyValue(55357)
}
