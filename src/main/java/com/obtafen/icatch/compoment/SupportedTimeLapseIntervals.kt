/*
 * Returns the property client's list of supported time-lapse intervals as integers.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

fun supportedTimeLapseIntervals(): List<Int> {
    return ICatchCore.propertyClient.supportedTimeLapseIntervals
}
