/*
 * Declares a streaming GET whose absolute URL is supplied on each call.
 */
package com.obtafen.platformapi.fileDownloadManager;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownLoadApiService {


    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);


}
