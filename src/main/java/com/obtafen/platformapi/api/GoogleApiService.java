package com.obtafen.platformapi.api;

import com.obtafen.serviceApi.GoogleTokenBean;
import com.obtafen.serviceApi.GoogleUserinfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Google's OAuth endpoints: the server auth code is exchanged for tokens, and the access token for
 * the user's profile. These answer bare JSON, not the platform's envelope.
 */
public interface GoogleApiService {

    @FormUrlEncoded
    @POST("https://www.googleapis.com/oauth2/v4/token")
    Observable<GoogleTokenBean> requestGoogleAccessToken(@Field("client_id") String client_id,
                                                         @Field("client_secret") String client_secret,
                                                         @Field("code") String code,
                                                         @Field("redirect_uri") String redirect_uri,
                                                         @Field("grant_type") String grant_type);

    @GET("https://www.googleapis.com/oauth2/v1/userinfo")
    Observable<GoogleUserinfo> requestGoogleUserinfo(@Query("access_token") String accessToken);
}
