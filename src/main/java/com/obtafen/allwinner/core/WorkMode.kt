package com.obtafen.allwinner.core

/**
 * Decimal strings of these ids are the workmode keys and the main workmode values compared
 * against.
 */
const val WORK_MODE_VIDEO_NORMAL = 0//"普通录影"
const val WORK_MODE_VIDEO_SLOW = 1//"低延迟录影" "视频慢动作"
const val WORK_MODE_VIDEO_LOOP = 2//"轮循录影"
const val WORK_MODE_VIDEO_TIMELAPSE = 3//"延时摄影"

const val WORK_MODE_PHOTO_NORMAL = 4//"普通拍照"
const val WORK_MODE_PHOTO_AUTO = 5//"自动拍照"
const val WORK_MODE_PHOTO_BLURT = 6//"爆发拍照"
const val WORK_MODE_PHOTO_TIMER = 7//"定时拍照"

const val WORK_MODE_SYSTEM = 8//"系统功能"
