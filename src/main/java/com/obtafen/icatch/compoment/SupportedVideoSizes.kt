/*
 * Returns the property client's list of supported video sizes as strings.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

fun supportedVideoSizes(): List<String> {
    return ICatchCore.propertyClient.supportedVideoSizes
}
