/*
 * Seven setting names for the slow recording menu: the normal video set without ISO and Record
 * Mute.
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HiSlowRecMenu {
    public static final String Resolution = "Resolution";
    public static final String EncodeMode = "Encode Mode";
    public static final String AWB = "AWB";
    public static final String Scene = "Scene";
    public static final String ExposureCompensation = "Exposure Compensation";
    public static final String LensAngle = "Lens Angle";
    public static final String DataStamp = "Data Stamp";
}
