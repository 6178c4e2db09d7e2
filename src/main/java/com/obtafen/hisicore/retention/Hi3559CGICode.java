/*
 * Reply texts of the CGI calls: "Success" or one of four negative numbers kept as strings, so a
 * response code is matched as text.
 */
package com.obtafen.hisicore.retention;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

//hisi3559 CGI返回码
@Retention(RetentionPolicy.SOURCE)
public @interface Hi3559CGICode {
    public static final String Success = "Success";
    public static final String CGI_CMD_ERROR = "-4444";
    public static final String CGI_UNREG = "-3333";
    public static final String CGI_Action_Failed = "-2222";
    public static final String CGI_FORMAT_ERROR = "-5555";
}
