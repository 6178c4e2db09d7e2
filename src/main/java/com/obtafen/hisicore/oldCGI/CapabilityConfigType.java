/*
 * Integer menu type codes for multi-shot, photo and video settings; each group numbers from zero,
 * so a code only has meaning together with its group.
 */
package com.obtafen.hisicore.oldCGI;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//Menu的type
@Retention(RetentionPolicy.SOURCE)
public @interface CapabilityConfigType {
    int CONFIG_MULTI_RESOLUTION = 0;
    int CONFIG_MULTI_BURST_RATE = 1;
    int CONFIG_MULTI_TIMELAPSE_INTERVAL = 2;
    int CONFIG_MULTI_CONTINUOUS_RATE = 3;

    int CONFIG_PHOTO_RESOLUTION = 0;
    int CONFIG_PHOTO_TIMER = 1;
    int CONFIG_PHOTO_SCENE = 2;

    /**
     * The video group spans 0 to 7, the widest range of the three groups.
     */
    int CONFIG_VIDEO_VIDEO_RESOLUTION = 0;
    int CONFIG_VIDEO_TIMELAPSE_INTERVAL = 1;
    int CONFIG_VIDEO_PHOTO_SNAP_MODE = 2;
    int CONFIG_VIDEO_PHOTO_SNAP_INTERVAL = 3;
    int CONFIG_VIDEO_PHOTO_PHOTO_RESOLUTION = 4;
    int CONFIG_VIDEO_PHOTO_VIDEO_RESOLUTION = 5;
    int CONFIG_VIDEO_PHOTO_MODE = 6;
    int CONFIG_VIDEO_LOOP_TYPE = 7;
}
