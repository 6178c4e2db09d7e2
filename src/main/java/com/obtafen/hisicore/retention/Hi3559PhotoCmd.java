/*
 * Lower-case start and stop words for a photo command; the texts equal those of Hi3559RecordCmd.
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//photocommand type
@Retention(RetentionPolicy.SOURCE)
public @interface Hi3559PhotoCmd {
    public static final String PHOTO_CMD_START = "start";
    public static final String PHOTO_CMD_STOP = "stop";
}
