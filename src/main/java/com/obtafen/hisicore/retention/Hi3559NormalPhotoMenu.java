/*
 * Seven setting names for the single photo menu; it is the timer photo set with Lens Angle in
 * place of Self-Timer.
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Hi3559NormalPhotoMenu {
    public static final String Resolution = "Resolution";
    public static final String AWB = "AWB";
    public static final String Scene = "Scene";
    public static final String ExposureCompensation = "Exposure Compensation";
    public static final String ISO = "ISO";
    public static final String LensAngle = "Lens Angle";
    public static final String DataStamp = "Data Stamp";
}
