/*
 * Retrofit declarations of the feedback endpoints, each returning an RxJava Observable. Every call
 * sends the same five headers, timestamp, appid, sign, uid and api-token, which the caller must
 * fill in. The paths are relative, so they resolve against the base URL of the Retrofit instance
 * that builds this interface.
 */
package com.obtafen.platformapi.api;

import com.obtafen.platformapi.body.FeedbackCommitBody;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.FeedbackCommitBodyV2;
import com.obtafen.serviceApi.FeedbackFQAType;
import com.obtafen.serviceApi.SupportProduct;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Feedback calls of a logged-in user. feedback/check answers 1901 once the daily limit is reached.
 */
public interface FeedbackApiService {

    /**
     * Declared with a raw BaseResponse, so the reply carries no typed data.
     */
    @GET("feedback/check")
    Observable<BaseResponse> checkUserCanCommitFeedback(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token
    );

    /**
     * The data of the reply is deserialized as a list of SupportProduct.
     */
    @GET("feedback/product")
    Observable<BaseResponse<List<SupportProduct>>> getSurportProductList(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token
    );

    /**
     * The data of the reply is deserialized as a list of FeedbackFQAType.
     */
    @GET("feedback/type")
    Observable<BaseResponse<List<FeedbackFQAType>>> getFeedbackFQAType(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token
    );

    /**
     * The Retrofit converter writes feedbackCommitBody as the request content. commitFeedbackV2
     * posts to this same path.
     */
    @POST("feedback/create")
    Observable<BaseResponse> commitFeedback(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Body FeedbackCommitBody feedbackCommitBody
    );

    /** Same endpoint as commitFeedback; the ids go out as numbers. */
    @POST("feedback/create")
    Observable<BaseResponse> commitFeedbackV2(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Body FeedbackCommitBodyV2 feedbackCommitBody
    );
}
