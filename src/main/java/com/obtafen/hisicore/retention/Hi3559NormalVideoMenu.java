/*
 * Nine setting names for the normal video menu, ending with Record Mute; the car mode set is this
 * list plus Looping Time.
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Hi3559NormalVideoMenu {
    public static final String Resolution = "Resolution";
    public static final String EncodeMode = "Encode Mode";
    public static final String AWB = "AWB";
    public static final String Scene = "Scene";
    public static final String ExposureCompensation = "Exposure Compensation";
    public static final String ISO = "ISO";
    public static final String LensAngle = "Lens Angle";
    public static final String DataStamp = "Data Stamp";
    public static final String RecordMute = "Record Mute";
}
