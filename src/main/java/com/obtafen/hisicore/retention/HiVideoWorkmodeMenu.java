/*
 * Twelve setting names covering the video menus; it is the car mode set plus TimeLapse and
 * Anti-shake, so it also holds every name of the slow recording, normal video and HIVideoLapseMenu
 * sets.
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HiVideoWorkmodeMenu {
    public static final String resolution = "Resolution";
    public static final String AWB = "AWB";
    public static final String Scene = "Scene";
    public static final String EV = "Exposure Compensation";
    public static final String ISO = "ISO";
    public static final String encodeMode = "Encode Mode";
    public static final String lensAngle = "Lens Angle";
    public static final String dataStamp = "Data Stamp";
    public static final String loopingTime = "Looping Time";
    public static final String recordMute = "Record Mute";
    public static final String timeLapse = "TimeLapse";
    public static final String antiShake = "Anti-shake";
}
