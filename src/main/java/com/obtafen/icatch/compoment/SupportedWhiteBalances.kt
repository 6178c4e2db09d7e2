/*
 * Returns the white balance options the camera reports as supported, unchanged.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

suspend fun supportedWhiteBalances(): List<Int> =
    ICatchCore.propertyClient.supportedWhiteBalances
