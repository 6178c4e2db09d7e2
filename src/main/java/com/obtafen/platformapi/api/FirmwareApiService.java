/*
 * Retrofit declarations of the firmware calls. Each call answers the platform's BaseResponse
 * envelope as an Observable and sends the same five headers: timestamp, appid, sign, uid and
 * api-token. The first call uses a path relative to the Retrofit base URL, while the second takes
 * its whole address from the caller.
 */
package com.obtafen.platformapi.api;

import com.obtafen.platformapi.bean.FirmwareVersionBean;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.GenerateFileDownloadSignBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Firmware calls of a logged-in user: the latest firmware of a camera model, and a presigned
 * download URL of a firmware/app package from the region node's s3 address.
 */
public interface FirmwareApiService {

    /**
     * A relative path, so it resolves against the base URL of the Retrofit instance that creates
     * this service; the model goes in the query string.
     */
    @GET("version/inquire")
    Observable<BaseResponse<FirmwareVersionBean>> inquireFirmwareVersion(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Query("model") String model
    );

    @GET
    Observable<BaseResponse<GenerateFileDownloadSignBean>> makePackgetPreSignUrl(
            @Url String preSignUrl,
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Query("device_id") String deviceId,
            @Query("userid") String userid,
            @Query("type") String type,
            @Query("product") String product,
            @Query("version") String version,
            @Query("package_name") String packageName
    );
}
