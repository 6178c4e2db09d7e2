/*
 * Reply codes kept as strings, to be compared with CGI response text; with SOURCE retention only
 * the inlined constants reach compiled code.
 */
package com.obtafen.hisicore.newCGI;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Hi3559CGICode {
    String Success = "Success";
    String CGI_UNREG="-3333";
    String CGI_Action_Failed="-2222";
    String CGI_CMD_ERROR="-4444";
    String CGI_FORMAT_ERROR="-5555";
}
