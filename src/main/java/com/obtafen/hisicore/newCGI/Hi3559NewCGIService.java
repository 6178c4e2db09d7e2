/*
 * Retrofit declarations for the work-mode, menu and status CGI endpoints, using absolute URLs
 * whose host comes from serverip. All calls return an Observable of the raw ResponseBody except
 * setCurParameterCall, which returns a Call. Several calls take the same workmode argument, and
 * the menu calls add a -name: the primary menu lookup needs only the mode, the second-level lookup
 * needs the mode and a menu name, and the set and get parameter calls use that same pair, with set
 * also sending -value.
 */
package com.obtafen.hisicore.newCGI;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Hi3559NewCGIService {

    @GET("http://{serverip}/cgi-bin/hi3510/getcurworkmode.cgi")
    Observable<ResponseBody> getCurWorkMode(@Path("serverip") String serverip);

    @GET("http://{serverip}/cgi-bin/hi3510/setcurworkmode.cgi")
    Observable<ResponseBody> setCurWorkMode(@Path("serverip") String serverip, @Query("-workmode") String workmode);
    /**
     * Sends exactly the same request as getSurportAllWorkmode below.
     */
    @GET("http://{serverip}/cgi-bin/hi3510/getallworkmode.cgi")
    Observable<ResponseBody> getSupportAllWorkmode(@Path("serverip") String serverip);
    /**
     * The same request under the name Program A's Hi3559NewCGIManager uses.
     */
    @GET("http://{serverip}/cgi-bin/hi3510/getallworkmode.cgi")
    Observable<ResponseBody> getSurportAllWorkmode(@Path("serverip") String serverip);
    /**
     * Counts of the files on the SD card by type.
     */
    @GET("http://{serverip}/cgi-bin/hi3510/getfilecount.cgi")
    Observable<ResponseBody> getFileTypeCount(@Path("serverip") String serverip);
    /**
     * The -workmode argument selects which mode's primary menu items are requested.
     */
    @GET("http://{serverip}/cgi-bin/hi3510/getprimarymenuitem.cgi")
    Observable<ResponseBody> getCurWorkmodeSurportMainMenu(@Path("serverip") String serverip, @Query("-workmode") String workmode);
    /**
     * mainmenu is sent as -name together with the mode.
     */
    @GET("http://{serverip}/cgi-bin/hi3510/getsecondmenuitem.cgi")
    Observable<ResponseBody> getMainMenuSurportParams(@Path("serverip") String serverip, @Query("-workmode") String workmode, @Query("-name") String mainmenu);

    @GET("http://{serverip}/cgi-bin/hi3510/setcurparameter.cgi")
    Observable<ResponseBody> setCurParameter(@Path("serverip") String serverip, @Query("-workmode") String workmode, @Query("-name") String mainmenu, @Query("-value") String param);

    /**
     * The same request as setCurParameter, returned as a Call for execute() on the caller's thread
     * or enqueue().
     */
    @GET("http://{serverip}/cgi-bin/hi3510/setcurparameter.cgi")
    Call<ResponseBody> setCurParameterCall(@Path("serverip") String serverip, @Query("-workmode") String workmode, @Query("-name") String mainmenu, @Query("-value") String param);

    @GET("http://{serverip}/cgi-bin/hi3510/getcurparameter.cgi")
    Observable<ResponseBody> getCurEffectiveParams(@Path("serverip") String serverip, @Query("-workmode") String workmode, @Query("-name") String mainmenu);

    /**
     * Files start..end (1-based, inclusive) as a JSON array of {create, size, path, time}.
     */
    @GET("http://{serverip}/cgi-bin/hi3510/getfilelistinfoios.cgi")
    Observable<ResponseBody> getFilelistInfo(@Path("serverip") String serverip, @Query("-start") int start, @Query("-end") int end);

    /**
     * Current work mode, its state and pasttime (seconds recorded so far).
     */
    @GET("http://{serverip}/cgi-bin/hi3510/getcurallinfo.cgi")
    Observable<ResponseBody> getSystemWorkState(@Path("serverip") String serverip);
}
