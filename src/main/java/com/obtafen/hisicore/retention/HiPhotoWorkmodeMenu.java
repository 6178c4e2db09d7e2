/*
 * Nine setting names holding every item of the single photo, timer photo and burst menus; the
 * field burstumber holds "Burst Number" and EV holds "Exposure Compensation".
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HiPhotoWorkmodeMenu {
    public static final String resolution = "Resolution";
    public static final String selfTimer = "Self-Timer";
    public static final String burstumber = "Burst Number";
    public static final String AWB = "AWB";
    public static final String Scene = "Scene";
    public static final String EV = "Exposure Compensation";
    public static final String ISO = "ISO";
    public static final String lensAngle = "Lens Angle";
    public static final String dataStamp = "Data Stamp";
}
