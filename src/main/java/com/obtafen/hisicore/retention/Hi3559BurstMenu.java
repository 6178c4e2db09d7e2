/*
 * Seven setting names for the burst menu; matching a received item name needs String.equals and
 * the exact text, including the space and case of "Burst Number".
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Hi3559BurstMenu {
    public static final String Resolution = "Resolution";
    public static final String BurstNumber = "Burst Number";
    public static final String AWB = "AWB";
    public static final String Scene = "Scene";
    public static final String ExposureCompensation = "Exposure Compensation";
    public static final String ISO = "ISO";
    public static final String DataStamp = "Data Stamp";
}
