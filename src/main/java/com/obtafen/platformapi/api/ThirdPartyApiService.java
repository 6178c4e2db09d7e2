/*
 * Declares the third-party account HTTP endpoints as a Retrofit interface returning RxJava
 * Observables: region lookup by open id, bind, login, list of bound types and removal. Every call
 * sends timestamp, appid and sign headers. Bind, bind-type and remove also send uid and api-token.
 */
package com.obtafen.platformapi.api;

import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.platformapi.bean.RegionNodeBaseUrlBean;
import com.obtafen.platformapi.bean.ThirdPartyUserInfo;
import com.obtafen.serviceApi.UserToken;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ThirdPartyApiService {

    @GET("open/base")
    Observable<BaseResponse<RegionNodeBaseUrlBean>> thirdBaseUrl(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Query("open_id") String openId,
            @Query("user_type") int userType
    );

    @POST("third-party/bind")
    Observable<BaseResponse> thirdPartyBind(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Body ThirdPartyUserInfo thirdPartyUserInfo
    );

    /**
     * Sends the same ThirdPartyUserInfo body type as thirdPartyBind but without uid and api-token,
     * and parses a UserToken from the reply.
     */
    @POST("third-party/login")
    Observable<BaseResponse<UserToken>> thirdPartyLogin(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Body ThirdPartyUserInfo thirdPartyUserInfo
    );

    @GET("third-party/bind-type")
    Observable<BaseResponse<ArrayList<Integer>>> thirdPartyBindType(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token
    );

    /**
     * The body is a bare int, so its wire form is set by the registered converter; with a JSON
     * converter it is a plain number such as 2.
     */
    @POST("third-party/remove")
    Observable<BaseResponse> thirdPartyRemove(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Body int type
    );
}
