/*
 * Parses slowMotion as an Int and passes it to propertyClient.setSlowMotion.
 */
package com.obtafen.icatch.core

internal suspend fun setSlowMotionInternal(slowMotion: String) = ICatchCore.propertyClient.setSlowMotion(slowMotion.toInt())
