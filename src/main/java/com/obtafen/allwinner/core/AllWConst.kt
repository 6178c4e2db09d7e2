/*
 * Shared setting keys, an error response code and a fixed device host for this package.
 */
package com.obtafen.allwinner.core

const val ML_PHOTO_FREQ                 = "ml_photo_freq"
const val ML_PHOTO_COUNTDOWN            = "ml_photo_countdown"
/**
 * These three keys are in AWSettingBase.removeParameter, so they never become rows.
 */
const val ML_CAMERA_WHITEBALANCE        = "ml_camera_whitebalance"
const val ML_CAMERA_EXPOSURE            = "ml_camera_exposure"
const val ML_CAMERA_ISO                 = "ml_camera_iso"
const val AUTO_CAPTURE_INTERVAL_KEY          = "ml_photo_interval"
const val LOOP_VIDEO_KEY                = "ml_record_length"


// response error code
const val  RESPONSE_ERROR_CODE = -1


const val API_HOST_ALLW = "192.168.10.1"
