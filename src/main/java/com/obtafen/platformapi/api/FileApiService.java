package com.obtafen.platformapi.api;

import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.GenerateFileDownloadSignBean;
import com.obtafen.serviceApi.UploadPreFileSignBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The storage calls: presigned upload and download URLs from the region node's s3 address, and the
 * upload itself to a presigned URL. The signing calls are full URLs (node address + path).
 */
public interface FileApiService {

    /** A presigned PUT URL for filename (photo, feedback image or log, by the path of the URL). */
    @GET
    Observable<BaseResponse<UploadPreFileSignBean>> preFileSign(
            @Url String baseUrlString,
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Query("userid") String userid,
            @Query("username") String username,
            @Query("filename") String filename,
            @Query("filesize") int filesize
    );

    /** A presigned GET URL for the file of the user userid. */
    @GET
    Observable<BaseResponse<GenerateFileDownloadSignBean>> generateFileDownloadSignUrl(
            @Url String baseUrlString,
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Query("userid") String userid,
            @Query("filename") String filename
    );

    /** Puts the bytes to a presigned URL. */
    @PUT
    Observable<ResponseBody> suploadFile(
            @Url String path,
            @Header("x-amz-tagging") String xAmzTagging,
            @Header("x-amz-server-side-encryption") String xAmzServerSideEncryption,
            @Header("Content-Type") String contentType,
            @Body RequestBody file
    );
}
