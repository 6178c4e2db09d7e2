/*
 * Suspends to read string property 55356 through the shared ICatchCore property client.
 */
package com.obtafen.icatch.core

suspend fun getCameraSsid(): String {
    return ICatchCore.propertyClient.getCurrentStringPropertyValue(55356)
}
