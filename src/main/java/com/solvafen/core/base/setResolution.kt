/*
 * Writes the resolution string into the shared resolution value unchanged.
 */
package com.solvafen.core.base

import com.obtafen.chipCorefactory.CameraALiveDataManager

fun setResolution(res: String) {
    CameraALiveDataManager.resolutionLiveDataResponse.value = res
}
