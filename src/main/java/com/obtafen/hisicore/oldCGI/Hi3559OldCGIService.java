/*
 * Retrofit declarations for the camera's CGI endpoints; each method builds one GET request whose
 * host comes from the serverip argument and whose options are query parameters with dash-prefixed
 * names. Every call returns an RxJava Observable of the raw ResponseBody, so the request is sent
 * only on subscription and the caller parses the text.
 */
package com.obtafen.hisicore.oldCGI;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Description：OLD CGI service
 */

public interface Hi3559OldCGIService {
    @GET("http://{serverip}/cgi-bin/hi3510/getcapability.cgi")
    Observable<ResponseBody> getCapability(@Path("serverip") String serverip, @Query("-workmode") int workmode, @Query("-type") int type);

    /**
     * value is a String while workmode and type are ints, so the setting itself travels as text in
     * -value.
     */
    @GET("http://{serverip}/cgi-bin/hi3510/setparameter.cgi")
    Observable<ResponseBody> setParamEffectValue(@Path("serverip") String serverip, @Query("-workmode") int workmode, @Query("-type") int type, @Query("-value") String value);

    @GET("http://{serverip}/cgi-bin/hi3510/getparameter.cgi")
    Observable<ResponseBody> getEffectValue(@Path("serverip") String serverip, @Query("-workmode") int workmode, @Query("-type") int type);

    /**
     * 设置当前工作模式
     *
     * @param serverip
     */
    @GET("http://{serverip}/cgi-bin/hi3510/setworkmode.cgi")
    Observable<ResponseBody> setCurWorkmode(@Path("serverip") String serverip, @Query("-workmode") int workmode);

    /**
     * 获取当前工作模式
     *
     * @param serverip
     */
    @GET("http://{serverip}/cgi-bin/hi3510/getworkmode.cgi")
    Observable<ResponseBody> getCurWorkmode(@Path("serverip") String serverip);

    /**
     * 获取系统工作状态,比如卡的状态
     *
     * @param serverip
     */
    @GET("http://{serverip}/cgi-bin/hi3510/getallinfo.cgi")
    Observable<ResponseBody> getSysWorkStatus(@Path("serverip") String serverip);

    /**
     * 获取时间水印开关状态
     *
     * @param serverip
     */
    @GET("http://{serverip}/cgi-bin/hi3510/gettimeosd.cgi")
    Observable<ResponseBody> getDateStampStatu(@Path("serverip") String serverip);


    /**
     * 时间水印设置
     *
     * @param serverip
     */
    @GET("http://{serverip}/cgi-bin/hi3510/settimeosd.cgi")
    Observable<ResponseBody> setDateStamp(@Path("serverip") String serverip, @Query("-enable") int enable);
}
