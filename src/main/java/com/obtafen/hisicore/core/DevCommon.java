/*
 * Path prefixes for the device CGI endpoints, plus the reply text that means success.
 */
package com.obtafen.hisicore.core;

public  class DevCommon {

    public static final  String CGI_PATH = "/cgi-bin/hi3510";

    public static final  String ICGI_PATH = "/cgi-bin";

    public static final String HISI_RESULT_SUCCESS = "Success";

}
