/*
 * Returns the capture delays the camera reports as supported, unchanged.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

suspend fun captureDelaySupportList(): List<Int> =
    ICatchCore.propertyClient.supportedCaptureDelays
