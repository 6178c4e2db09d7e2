/*
 * The two texts a switch setting takes; values are upper case, so "on" matches neither.
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//所有开关的属性
@Retention(RetentionPolicy.SOURCE)
public @interface Hi3559ONOFF {
    public static final String ON = "ON";
    public static final String OFF = "OFF";
}
