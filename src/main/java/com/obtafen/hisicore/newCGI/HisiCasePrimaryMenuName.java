/*
 * Primary menu names as text. Several settings appear under two names (the _01/_02 pairs, such as
 * Exposure Compensation and Exposure), so code matching a menu name must test every variant.
 * SOURCE retention keeps only the inlined constants.
 */
package com.obtafen.hisicore.newCGI;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HisiCasePrimaryMenuName {

    String CASE_Looping_Time_PRIMARY_NAME_01 = "Looping Time";

    /**
     * "TimeLapse" is also a work mode name in HisiCaseWorkModeName, as "Burst" is, so the list a
     * string is checked against decides what it means.
     */
    String CASE_TimeLapse_IntervalTime_PRIMARY_NAME_01 = "TimeLapse";

    String CASE_ISO_PRIMARY_NAME_01 = "ISO";

    /**
     * EV 有两种命名
     */
    String CASE_EV_PRIMARY_NAME_01 = "Exposure Compensation";
    String CASE_EV_PRIMARY_NAME_02 = "Exposure";
    String CASE_WDR_PRIMARY_NAME_01 = "WDR";

    String CASE_HDR_PRIMARY_NAME_01 = "HDR";

    String CASE_RESOLUTION_PRIMARY_NAME_01 = "Resolution";

    String CASE_Encode_MODE_PRIMARY_NAME_01 = "Encode Mode";

    String CASE_Burst_Number_PRIMARY_NAME_01 = "Burst Number";

    String CASE_Burst_Number_PRIMARY_NAME_02 = "Burst";

    String CASE_SCENE_PRIMARY_NAME_01 = "Scene";

    String CASE_AWB_PRIMARY_NAME_01 = "AWB";

    String CASE_Video_segmentation_PRIMARY_NAME_01 = "Video segmentation";


    String CASE_DATA_STAMP_PRIMARY_NAME_01 = "Data Stamp";
    /**
     * LENS ANGEL
     */
    String CASE_LENS_ANGEL_PRIMARY_NAME_01 = "Lens Angle";

    String CASE_LENS_ANGEL_PRIMARY_NAME_02 = "FOV";

    /**
     * 鱼眼矫正
     */
    String CASE_Distortion_correction_PRIMARY_NAME_01 = "Distortion correction";

    /**
     * 录像静音
     */
    String CASE_Record_Mute_PRIMARY_NAME_01 = "Record Mute";

    String CASE_Record_Mute_PRIMARY_NAME_02 = "Audio";
    /**
     * 自拍  延时拍摄
     */
    String CASE_SELF_TIMER_PRIMARY_NAME_01 = "Self-Timer";

    String CASE_Shutter_PRIMARY_NAME_01 = "Shutter";

    String CASE_AntiShake_PRIMARY_NAME_01 = "Anti-shake";
}
