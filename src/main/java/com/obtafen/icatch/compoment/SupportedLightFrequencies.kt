/*
 * Returns the light frequencies the camera reports as supported, unchanged.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

suspend fun supportedLightFrequencies(): List<Int> =
    ICatchCore.propertyClient.supportedLightFrequencies
