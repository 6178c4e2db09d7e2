/*
 * Retrofit declarations for the camera's hi3510 CGI endpoints. Each method sends one HTTP GET
 * whose @GET value is an absolute URL, so the host comes from the serverip argument rather than a
 * base URL, and the remaining arguments become query parameters. Most calls return an RxJava
 * Observable that emits the raw ResponseBody, so parsing the text is left to the caller.
 * getLedState returns a Call instead, which the caller must execute or enqueue itself.
 */
package com.obtafen.hisicore.commCGI;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface Hi3559CommCGIService {

    @GET("http://{serverip}/cgi-bin/hi3510/getdevcapabilities.cgi?")
    Observable<ResponseBody> getDevCapabilities(@Path("serverip") String ip);

    @GET("http://{serverip}/cgi-bin/hi3510/getdeviceattr.cgi")
    Observable<ResponseBody> getHi3559Devinfo(@Path("serverip") String ip);


    @GET("http://{serverip}/cgi-bin/hi3510/getfilecount.cgi")
    Observable<ResponseBody> getFileCount(@Path("serverip") String value);

    @GET("http://{serverip}/cgi-bin/hi3510/getfileinfo.cgi")
    Observable<ResponseBody> getFileInfo(@Path("serverip") String ip, @Query("-name") String name);

    @GET("http://{serverip}/cgi-bin/hi3510/getfilelist.cgi")
    Observable<ResponseBody> getFileList(@Path("serverip") String ip, @Query("-start") String start, @Query("-end") String end);

    @GET("http://{serverip}/cgi-bin/hi3510/deletefile.cgi")
    Observable<ResponseBody> deleteFile(@Path("serverip") String ip, @Query(value = "-name", encoded = true) String name);

    @GET("http://{serverip}/cgi-bin/hi3510/deleteallfiles.cgi")
    Observable<ResponseBody> deleteAllFile(@Path("serverip") String ip);


    @GET("http://{serverip}/cgi-bin/hi3510/photo.cgi")
    Observable<ResponseBody> controlPhoto(@Path("serverip") String ip, @Query("-type") String times, @Query("-cmd") String cmd);


    @GET("http://{serverip}/cgi-bin/hi3510/record.cgi")
    Observable<ResponseBody> controlRecord(@Path("serverip") String ip, @Query("-cmd") String cmd);

    @GET("http://{serverip}/cgi-bin/hi3510/getviewfield.cgi?")
    Observable<ResponseBody> getViewField(@Path("serverip") String ip);

    @GET("http://{serverip}/cgi-bin/hi3510/setsystime.cgi")
    Observable<ResponseBody> setsystime(@Path("serverip") String ip, @Query("-time") String time);

    /**
     * The format command and partition number are fixed in the URL, so the only argument is the
     * host.
     */
    @GET("http://{serverip}/cgi-bin/hi3510/sdcommand.cgi?-format&-partition=1")
    Observable<ResponseBody> formatSD(@Path("serverip") String ip);

    @GET("http://{serverip}/cgi-bin/hi3510/getsdstate.cgi")
    Observable<ResponseBody> getSDStatus(@Path("serverip") String ip);

    @Deprecated
    @GET("http://{serverip}/cgi-bin/hi3510/getvideoinfo.cgi?")
    Observable<ResponseBody>getvideoinfo(@Path("serverip") String ip);

    @GET("http://{serverip}/cgi-bin/hi3510/getfilelistinfoios.cgi")
    Observable<ResponseBody>getMultFilesInfo(@Path("serverip")String ip,@Query("-start")String stat,@Query("-end")String end);

    @GET("http://{serverip}/cgi-bin/hi3510/getwifi.cgi")
    Observable<ResponseBody>getWifiInfoBean(@Path("serverip")String ip);

    /**
     * Unlike the other endpoints, these query names have no leading dash; the parameter
     * secrectmode is sent as secretmode.
     */
    @GET("http://{serverip}/cgi-bin/hi3510/setwifi.cgi")
    Observable<ResponseBody>setDevWifiInfoBean(@Path("serverip")String ip,@Query("enablewifi")String enablewifi,
                                               @Query("wifissid")String wifissid,@Query("wifikey")String wifikey,
                                               @Query("secretmode")String secrectmode);

    @GET("http://{serverip}/cgi-bin/hi3510/client.cgi?")
    Observable<ResponseBody>registClient(@Path("serverip")String ip,@Query("-operation")String operation,@Query("-ip")String clientip);
    @GET("http://{serverip}/cgi-bin/hi3510/getbatterycapacity.cgi")
    Observable<ResponseBody>getBatterycapacity(@Path("serverip")String ip);

    @GET("http://{serverip}/cgi-bin/hi3510/getledstate.cgi?")
    Observable<ResponseBody>getLEDStatu(@Path("serverip")String ip);

    /**
     * The int is sent as decimal text, so statu 1 gives -enable=1.
     */
    @GET("http://{serverip}/cgi-bin/hi3510/setledstate.cgi")
    Observable<ResponseBody>setLedState(@Path("serverip")String ip,@Query("-enable")int statu);

    /**
     * Same endpoint as getLEDStatu, returned as a Call that can run synchronously with execute().
     */
    @GET("http://{serverip}/cgi-bin/hi3510/getledstate.cgi?")
    Call<ResponseBody>getLedState(@Path("serverip")String ip);

    @GET("http://{serverip}/cgi-bin/hi3510/reset.cgi")
    Observable<ResponseBody> recoveryFactoryEquipment(@Path("serverip")String serverIp);
}
