/*
 * Scene choices as texts; nightview holds "night view" with a space and Auto is mixed case, so
 * matches must use these exact values.
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HiSceneParam {
    String Auto = "Auto";
    String Person = "Person";
    String Scenery = "Scenery";
    String Defogging = "Defogging";
    String nightview = "night view";
    String Underwater = "Underwater";
}
