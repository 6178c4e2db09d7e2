/*
 * Shared constants for the package: battery sentinel values, the camera's HTTP host, numbered
 * shutter modes with video codes below photo codes, and a page size.
 */
package com.obtafen.mstarcore

const val BATTERY_CHARGE = 101

const val BATTERY_UNAVAILABLE = -1

const val API_HOST_MS = "192.72.1.1"

// mode: video-> 1, photo-> 5
const val SHUTTER_MODE_NONE = -1

const val SHUTTER_MODE_VIDEO = 1

const val SHUTTER_MODE_VIDEO_SLOW = 2

const val SHUTTER_MODE_VIDEO_LOOP = 3

const val SHUTTER_MODE_VIDEO_TIMELAPSE = 4

const val SHUTTER_MODE_PHOTO = 5

const val SHUTTER_MODE_PHOTO_TIMER = 6

const val SHUTTER_MODE_PHOTOT_BLURT = 7

const val SHUTTER_MODE_PHOTO_AUTO = 8

const val PAGE_SIZE = 20
