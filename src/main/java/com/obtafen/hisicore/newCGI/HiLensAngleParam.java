/*
 * Lens angle value strings; with no @Retention, the annotation has CLASS retention.
 */
package com.obtafen.hisicore.newCGI;

public @interface HiLensAngleParam {

    String Narrow = "Narrow";
    String Medium = "Medium";
    String Wide = "Wide";
}
