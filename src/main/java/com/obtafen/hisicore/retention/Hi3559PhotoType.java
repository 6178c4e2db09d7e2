/*
 * Lower-case names of four photo kinds; the constant PHOTO_TYPE_TIME carries the text "timer", so
 * compare against the value, not the constant name.
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//摄影 延时摄影 连拍 定时拍
@Retention(RetentionPolicy.SOURCE)
public @interface Hi3559PhotoType {
    public static final String PHOTO_TYPE_PHOTO = "photo";
    public static final String PHOTO_TYPE_LAPSE = "lapse";
    public static final String PHOTO_TYPE_BURST = "burst";
    public static final String PHOTO_TYPE_TIME = "timer";
}
