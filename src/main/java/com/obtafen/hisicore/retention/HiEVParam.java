/*
 * Exposure compensation choices from -2 to +2 in half steps plus AUTO, kept as signed texts, so
 * one step up is "+1", not "1".
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HiEVParam {
    String Auto = "AUTO";
    String Negative_zeroDotFive = "-0.5";
    String Negative_One = "-1";
    String Negative_OneDotFive = "-1.5";
    String Negative_TWO = "-2";
    String Postive_zeroDotFive = "+0.5";
    String Postive_One = "+1";
    String Postive_OneDotFive = "+1.5";
    String Postive_Two = "+2";
}
