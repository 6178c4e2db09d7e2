/*
 * Reads the camera version string from the core's fixed camera information.
 */
package com.obtafen.icatch.compoment

import com.obtafen.icatch.core.ICatchCore

suspend fun cameraVersion(): String =
    ICatchCore.cameraFixedInfo.cameraVersion
