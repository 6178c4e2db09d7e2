/*
 * Seven setting names for the self-timer photo menu, the same as Hi3559BurstMenu except Self-Timer
 * in place of Burst Number.
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HiTimerPhotoMenu {
    public static final String SelfTimer = "Self-Timer";
    public static final String Resolution = "Resolution";
    public static final String AWB = "AWB";
    public static final String Scene = "Scene";
    public static final String ExposureCompensation = "Exposure Compensation";
    public static final String ISO = "ISO";
    public static final String DataStamp = "Data Stamp";
}
