/*
 * Returns the image sizes the camera reports as supported, as strings.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

suspend fun supportedImageSizes(): List<String> =
    ICatchCore.propertyClient.supportedImageSizes
