/*
 * White-balance value strings that are compared exactly, so spacing and case must match; Auto, for
 * instance, is "AUTO".
 */
package com.obtafen.hisicore.newCGI;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HiAWBParam {

    String Auto = "AUTO";
    String Cloudy = "Cloudy";
    String Daylight = "Daylight";
    String FluorescentLight = "Fluorescent Light";
    String TungstenLamp = "Tungsten Lamp";

}
