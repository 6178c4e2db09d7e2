/*
 * Returns the time-lapse durations the camera reports as supported, unchanged.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

suspend fun supportedTimeLapseDurations(): List<Int> =
    ICatchCore.propertyClient.supportedTimeLapseDurations
