/*
 * Integer work mode codes in three bands: photo modes from 0, multi-shot modes from 10 and video
 * modes from 20, so value / 10 gives the band (23 / 10 = 2, video).
 */
package com.obtafen.hisicore.oldCGI;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//三个大的模块
@Retention(RetentionPolicy.SOURCE)
public @interface DvWorkMode {
    int WORK_MODE_PHOTO_SINGLE = 0;
    int WORK_MODE_PHOTO_TIMER = 1;
    int WORK_MODE_MULTI_BURST = 10;
    int WORK_MODE_MULTI_TIMELAPSE = 11;
    int WORK_MODE_MULTI_CONTINUOUS = 12;
    int WORK_MODE_VIDEO_NORMAL = 20;
    int WORK_MODE_VIDEO_LOOP = 21;
    int WORK_MODE_VIDEO_TIMELAPSE = 22;
    int WORK_MODE_VIDEO_PHOTO = 23;
    int WORK_MODE_VIDEO_SLOW = 24;
}
