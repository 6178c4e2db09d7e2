/*
 * Returns the date stamp options the camera reports as supported, unchanged.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

suspend fun supportedDateStamps(): List<Int> =
    ICatchCore.propertyClient.supportedDateStamps
