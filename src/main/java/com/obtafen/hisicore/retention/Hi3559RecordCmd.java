/*
 * Start and stop words for a video command, the same lower-case texts as Hi3559PhotoCmd.
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//video command type
@Retention(RetentionPolicy.SOURCE)
public @interface Hi3559RecordCmd {
    public static final String START = "start";
    public static final String STOP = "stop";
}
