/*
 * Three lens angle choices as texts, wide to narrow.
 */
package com.obtafen.hisicore.retention;

public @interface HiLensAngleParam {
    String Wide = "Wide";
    String Medium = "Medium";
    String Narrow = "Narrow";
}
