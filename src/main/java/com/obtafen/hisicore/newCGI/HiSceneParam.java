/*
 * Scene value strings with mixed case and spacing, such as "night view" next to "Auto", so exact
 * matching must keep them as written.
 */
package com.obtafen.hisicore.newCGI;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HiSceneParam {

    String Defogging = "Defogging";
    String Person = "Person";
    String Scenery = "Scenery";
    String Underwater = "Underwater";
    String NightView = "night view";
    String Auto = "Auto";
}
