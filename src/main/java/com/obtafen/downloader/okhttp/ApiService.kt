package com.obtafen.downloader.okhttp

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * File download from a full URL. @Streaming keeps the body unread, so the caller copies it to disk
 * chunk by chunk; range is a Range header value such as "bytes=1000-" to resume after a cache.
 */
interface ApiService {

    @Streaming
    @GET
    fun obDownloadFile(@Url url: String, @Header("Range") range: String): Observable<Response<ResponseBody>>

    @Streaming
    @GET
    fun obDownloadFileCall(@Url url: String, @Header("Range") range: String): Call<ResponseBody>
}
