/*
 * Retrofit interface for the device's hi3510 CGI scripts. Each call puts the device IP into an
 * absolute URL, so any Retrofit base URL is bypassed. It returns the raw body for the caller to
 * parse.
 */
package com.obtafen.hisicore.commCGI

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CommCGIService {
    @GET("http://{serverip}/cgi-bin/hi3510/getdeviceattr.cgi")
    suspend fun getDeviceInfo(@Path("serverip") serverip :String): ResponseBody

    /**
     * Query names keep their leading dash, so a call yields a URL like record.cgi?-type=value.
     */
    @GET("http://{serverip}/cgi-bin/hi3510/record.cgi")
    suspend fun controlRecord(@Path("serverip") serverip: String,
                      @Query("-type") type: String): ResponseBody

    @GET("http://{serverip}/cgi-bin/hi3510/photo.cgi")
    suspend fun controlPhoto(@Path("serverip") serverip: String,
                     @Query("-type") type: String,
                     @Query("-cmd") cmd: String): ResponseBody

    @GET("http://{serverip}/cgi-bin/hi3510/setsystime.cgi")
    suspend fun setsystime(@Path("serverip") serverip :String,
                            @Query("-time") type: String): ResponseBody

}
