/*
 * Work mode names. Most modes have two or three spellings, such as NormalPhoto and Normal Photo,
 * so a match must test each variant; the number suffix only tells the variants apart.
 */
package com.obtafen.hisicore.newCGI;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HisiCaseWorkModeName {


    String CASE_NORMAL_PHOTO_NAME_01 = "NormalPhoto";
    String CASE_NORMAL_PHOTO_NAME_02 = "Normal Photo";
    String CASE_NORMAL_VIDEO_NAME_01 = "NormalVideo";

    String CASE_NORMAL_VIDEO_NAME_02 = "Normal Video";

    String CASE_LOOP_RECORD_NAME_01 = "CarMode";
    String CASE_LOOP_RECORD_NAME_02 = "Loop Video";
    String CASE_TIMER_PHOTO_NAME_01 = "TimerPhoto";
    String CASE_TIMER_PHOTO_NAME_02 = "Timing Photo";
    String CASE_TIMELAPSE_PHOTO_NAME_01 = "Timelapse Photo";
    String CASE_BURST_PHOTO_NAME_01 = "Burst";
    String CASE_BURST_PHOTO_NAME_02 = "Burst Photo";

    String CASE_SLOW_RECORD_NAME_01 = "Slow Motion";

    String CASE_SLOW_RECORD_NAME_02 = "SlowRec";
    String CASE_TIMELAPSE_VIDEO_NAME_02 = "Timelapse Video";
    /**
     * "TimeLapse" shares its prefix with "Timelapse Photo" when case is ignored, so a prefix match
     * on it would also catch the photo mode.
     */
    String CASE_TIMELAPSE_VIDEO_NAME_01 = "VideoLapse";
    String CASE_TIMELAPSE_VIDEO_NAME_03 = "TimeLapse";
    String CASE_VIDEO_AND_PHOTO_NAME_01 = "Video and Photo";
}
