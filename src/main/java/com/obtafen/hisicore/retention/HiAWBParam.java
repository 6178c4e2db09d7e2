/*
 * White balance choices as menu texts; the automatic choice is upper-case "AUTO", unlike the
 * "Auto" of HiSceneParam.
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//camera AWB param
@Retention(RetentionPolicy.SOURCE)
public @interface HiAWBParam {
    String Auto = "AUTO";
    String Daylight = "Daylight";
    String Cloudy = "Cloudy";
    String FluorescentLight = "Fluorescent Light";
    String TungstenLamp = "Tungsten Lamp";
}
