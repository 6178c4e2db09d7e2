/*
 * Declares the account, region, feedback and file-sign HTTP endpoints as a Retrofit interface
 * returning RxJava Observables of BaseResponse. Every method sends timestamp, appid and sign
 * headers, and many also send uid and api-token. Methods with an @Url parameter take a full
 * address from the caller instead of the configured base URL. A raw BaseResponse return type
 * leaves the reply's data unparsed, while a generic one tells the converter which type to build.
 */
package com.obtafen.platformapi.api;

import com.obtafen.platformapi.bean.AliInfo;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.GenerateFileDownloadSignBean;
import com.obtafen.platformapi.bean.RegionNodeBaseUrlBean;
import com.obtafen.platformapi.bean.SupportFirmVersion;
import com.obtafen.serviceApi.UploadPreFileSignBean;
import com.obtafen.serviceApi.UserInfo;
import com.obtafen.platformapi.body.AliInfoRequest;
import com.obtafen.platformapi.body.ApplyWarrantyBody;
import com.obtafen.platformapi.body.FeedbackCommitBody;
import com.obtafen.serviceApi.LoginBody;
import com.obtafen.serviceApi.LoginBodyV2;
import com.obtafen.serviceApi.LoginSendBody;
import com.obtafen.serviceApi.LoginVerifyBody;
import com.obtafen.serviceApi.OpenLoginUserInfoBody;
import com.obtafen.serviceApi.PasswdResetBody;
import com.obtafen.serviceApi.RegisterBody;
import com.obtafen.serviceApi.RegisterSendBody;
import com.obtafen.serviceApi.RegisterVerifyBody;
import com.obtafen.serviceApi.UpdateUserinfoBody;
import com.obtafen.serviceApi.UserToken;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    Observable<BaseResponse<List<SupportFirmVersion>>> getSupportFirmVersion(
            @Url String baseUrlString,
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Query("platform") int platform,
            @Query("version_code") String versionCode);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, which drops any
     * path in the base URL. Relative paths such as feedback/create below are resolved differently.
     */
    @GET("/v2/invite_comments/activity")
    Observable<BaseResponse> getActivity(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Query("activity_product") String activity_product
    );


    /**
     * Also rooted at the host. The sn argument travels under the query name unique_number.
     */
    @GET("/v2/invite_comments/have_gift")
    Observable<BaseResponse> haveGift(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Query("camera_model") String camera_model,
            @Query("unique_number") String sn
    );

    /**
     * Same host-rooted path family as the two above, but this call identifies the user through the
     * uid and api-token headers rather than a serial number.
     */
    @GET("/v2/invite_comments/user_have_gift")
    Observable<BaseResponse> userHaveGift(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Query("camera_model") String camera_model
    );

    /**
     * Relative path, appended to the base URL's path. The FeedbackCommitBody is serialized by the
     * registered converter as the request body.
     */
    @POST("feedback/create")
    Observable<BaseResponse> commitFeedback(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Body FeedbackCommitBody commitBody);

    /**
     * A GET with no query, so the answer depends only on the uid and api-token headers.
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
     * Same path, headers and body type as WarrantyApiService.commitWarranty, so either interface
     * sends the identical request.
     */
    @POST("warranty/create")
    Observable<BaseResponse> commitWarranty(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Body ApplyWarrantyBody applyWarrantyBody
    );

    /**
     * encoded = true makes Retrofit insert account without URL-encoding it. The caller must pass
     * an already-encoded value, for example an e-mail with "+" written as %2B.
     */
    @GET
    Observable<BaseResponse<RegionNodeBaseUrlBean>> requestBaseUrlByAccount(@Url String baseUrl,
                                                                            @Header("timestamp") String timestamp,
                                                                            @Header("appid") String appid,
                                                                            @Header("sign") String sign,
                                                                            @Query("country") String country,
                                                                            @Query(value = "account", encoded = true) String account);

    /**
     * Region lookup by country alone. Like the account variant, it goes to the caller-given URL,
     * not the base URL.
     */
    @GET
    Observable<BaseResponse<RegionNodeBaseUrlBean>> requestBaseUrlByCountry(@Url String baseUrl,
                                                                            @Header("timestamp") String timestamp,
                                                                            @Header("appid") String appid,
                                                                            @Header("sign") String sign,
                                                                            @Query("country") String country);

    /**
     * Here open_id and user_type are strings, whereas ThirdPartyApiService.thirdBaseUrl sends
     * user_type as an int.
     */
    @GET
    Observable<BaseResponse<RegionNodeBaseUrlBean>> requestBaseUrlByOpenLoginType(@Url String baseUrl,
                                                                                  @Header("timestamp") String timestamp,
                                                                                  @Header("appid") String appid,
                                                                                  @Header("sign") String sign,
                                                                                  @Query("open_id") String open_id,
                                                                                  @Query("user_type") String user_type,
                                                                                  @Query("country") String country);

    /**
     * Calls made before login carry only the three signing headers and put all user data in the
     * body.
     */
    @POST("login/send")
    Observable<BaseResponse> loginSend(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Body LoginSendBody loginSendBody
    );

    /**
     * Posts to login/verify, the verify step of the login/ path family that also has login/send
     * and login/reset.
     */
    @POST("login/verify")
    Observable<BaseResponse> verifyCodeForChangeOrForgetpasswd(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Body LoginVerifyBody loginVerifyBody
    );

    /**
     * Posts to register/send; register/verify and register/register complete the same path family.
     */
    @POST("register/send")
    Observable<BaseResponse> requestEmailVerifyCode(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Body RegisterSendBody registerSendBody
    );

    /**
     * Unlike the other register calls, its response is typed as UserToken, so the reply's data is
     * parsed into a token object.
     */
    @POST("register/register")
    Observable<BaseResponse<UserToken>> register(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Body RegisterBody registerBody
    );

    @POST("register/verify")
    Observable<BaseResponse> verifyRegisterEmailCode(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Body RegisterVerifyBody registerVerifyBody
    );

    /**
     * Takes the same LoginBodyV2 type as loginV2 but posts to oauth/login instead of login/login.
     */
    @POST("oauth/login")
    Observable<BaseResponse<UserToken>> oauthLogin(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Body LoginBodyV2 loginBodyV2
    );

    /**
     * aliInfo and aliOauthInfo below share headers, body type and AliInfo result, and differ only
     * in path: oauth/ versus alioauth/.
     */
    @POST("oauth/ali-info")
    Observable<BaseResponse<AliInfo>> aliInfo(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Body AliInfoRequest aliInfoRequest
    );

    @POST("alioauth/ali-info")
    Observable<BaseResponse<AliInfo>> aliOauthInfo(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Body AliInfoRequest aliInfoRequest
    );

    /**
     * Reset sends no uid or api-token, so the request rests on the body and the signing headers
     * alone.
     */
    @POST("login/reset")
    Observable<BaseResponse> passwdReset(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Body PasswdResetBody passwdResetBody
    );

    /**
     * login and loginV2 post to the same login/login path and differ only in body type, LoginBody
     * or LoginBodyV2.
     */
    @POST("login/login")
    Observable<BaseResponse<UserToken>> login(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Body LoginBody loginBody
    );

    /**
     * The only call here that sends a refresh_token header, and it sends no api-token.
     */
    @POST("user/refresh")
    Observable<BaseResponse> refreshToken(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("refresh_token") String refreshToken
    );

    /**
     * No body; apart from the signing headers, the uid and api-token headers are the whole
     * request.
     */
    @POST("login/logout")
    Observable<BaseResponse> logout(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token
    );


    /**
     * The only method whose data is typed as UserInfo. It takes no query, so the user is named
     * only by the headers.
     */
    @GET("user/read")
    Observable<BaseResponse<UserInfo>> getUserInfo(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token
    );

    /**
     * Returns a raw BaseResponse, so no updated UserInfo is parsed from the reply.
     */
    @POST("user/update")
    Observable<BaseResponse> updateUserInfo(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Header("uid") String uid,
            @Header("api-token") String token,
            @Body UpdateUserinfoBody updateUserinfoBody
    );

    @POST("login/login")
    Observable<BaseResponse<UserToken>> loginV2(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Body LoginBodyV2 loginBody
    );

    /**
     * Posts to open/create and, like login, parses a UserToken from the reply.
     */
    @POST("open/create")
    Observable<BaseResponse<UserToken>> openLoginTypeSubmitUserinfo(
            @Header("timestamp") String timestamp,
            @Header("appid") String appid,
            @Header("sign") String sign,
            @Body OpenLoginUserInfoBody openLoginUserInfoBody
    );

    //文件上传签名 获取签名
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

    //文件下载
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
}
