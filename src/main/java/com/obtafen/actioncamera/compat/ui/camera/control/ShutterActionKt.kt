/*
 * Integer codes for shutter actions, start through auto-capture stop as 1 to 6, plus the
 * no-SD-card error code.
 */
@file:JvmName("ShutterActionKt")

package com.obtafen.actioncamera.compat.ui.camera.control

const val ErrorCodeNoSdcard = 1

const val ActionStart = 1
const val ActionStop = 2
const val ActionOneShot = 3
const val ActionOneShotTimer = 4
const val ActionAutoCaptureStart = 5
const val ActionAutoCaptureStop = 6
