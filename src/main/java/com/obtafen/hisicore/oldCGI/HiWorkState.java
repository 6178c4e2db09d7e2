/*
 * Integer codes 0 to 5 for the device's current activity; with no @Retention the annotation keeps
 * the default CLASS retention.
 */
package com.obtafen.hisicore.oldCGI;

//设备当前工作的状态
public @interface HiWorkState {
    int WORK_STATE_RECORD = 0;                   // 录像
    int WORK_STATE_TIMELAPSE = 1;                // 延时拍照
    int WORK_STATE_TIMER = 2;                    // 拍照
    int WORK_STATE_IDLE = 3;                     // 空闲
    int WORK_STATE_VIDEO_LOOP = 4;               // 定时视频
    int WORK_STATE_VIDEO_TIMELAPSE = 5;          // 延时录影
}
