/*
 * ISO choices AUTO and 100 to 1600, each doubling the last, held as strings for text comparison.
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HiISOParam {
    String Auto = "AUTO";
    String Postive_100 = "100";
    String Postive_200 = "200";
    String Postive_400 = "400";
    String Postive_800 = "800";
    String Postive_1600 = "1600";
}
