/*
 * Declares the Retrofit endpoints for accounts, messages, feedback, warranty, push tokens and file
 * transfer, each returning an RxJava Observable that performs the call when subscribed. Relative
 * paths resolve against the Retrofit base URL, while the @Url methods take a full address per
 * call: region lookups by country, account or third-party login return a RegionNodeBaseUrlBean,
 * and presigned upload and download addresses come from preFileSign and
 * generateFileDownloadSignUrl. Most back-end calls send timestamp, appid and sign headers, and
 * calls tied to a logged-in user add uid and api-token. The two Google methods use absolute
 * addresses, so the base URL does not apply to them.
 */
package com.obtafen.serviceApi;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    @FormUrlEncoded
    @POST("https://www.googleapis.com/oauth2/v4/token")
    Observable<GoogleTokenBean> requestGoogleAccessToken(@Field("client_id") String client_id, @Field("client_secret") String client_secret,
                                                         @Field("code") String code, @Field("redirect_uri") String redirect_uri,
                                                         @Field("grant_type") String grant_type);

    /**
     * The token travels as the access_token query parameter, not as a header.
     */
    @GET("https://www.googleapis.com/oauth2/v1/userinfo")
    Observable<GoogleUserinfo> requestGoogleUserinfo(@Query("access_token") String accessToken);

    /**
     * 验证登录后的access_token是否有效， 是否需要刷新token
     * @param timestamp
     * @param appid
     * @param sign
     * @param passed_uid
     * @param refreshToken
     * @return
     */
    @POST("user/refresh")
    Observable<BaseResponse> refreshToken(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Header("uid") String passed_uid, @Header("refresh_token") String refreshToken);

    /**
     * 请求验证码
     * @param timestamp
     * @param appid
     * @param sign
     * @param registInfo
     * @return
     */
    @POST("register/send")
    Observable<BaseResponse> requestEmailVerifyCode(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Body RegisterSendBody registInfo);

    /**
     * 提交验证码
     * @param timestamp
     * @param appid
     * @param sign
     * @param registerVerifyBody
     * @return
     */
    @POST("register/verify")
    Observable<BaseResponse> verifyRegisterEmailCode(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Body RegisterVerifyBody registerVerifyBody);

    /**
     * 提交注册信息
     * @param timestamp
     * @param appid
     * @param sign
     * @param registInfo
     * @return
     */
    @POST("register/register")
    Observable<BaseResponse<UserToken>> register(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Body RegisterBody registInfo);

    /**
     * 登录
     * @param timestamp
     * @param appid
     * @param sign
     * @param loginInfo
     * @return
     */
    @POST("login/login")
    Observable<BaseResponse<UserToken>> login(@Header("timestamp") String timestamp,
                                              @Header("appid") String appid, @Header("sign") String sign, @Body LoginBody loginInfo);


    /**
     * Posts to the same login/login path as login, differing only in the LoginBodyV2 body type.
     */
    @POST("login/login")
    Observable<BaseResponse<UserToken>> loginV2(@Header("timestamp") String timestamp,
                                                @Header("appid") String appid, @Header("sign") String sign, @Body LoginBodyV2 loginInfo);
    /**
     * Adds uid and api-token to the signed headers, so it can be called only once the caller holds
     * a logged-in session.
     */
    @GET("user/read")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Header("uid") String headerUid, @Header("api-token") String apiToken);








    /**
     * The reply is an untyped BaseResponse, so success is read only from its own fields.
     */
    @POST("user/update")
    Observable<BaseResponse> updateUserInfo(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Header("uid") String headerUid, @Header("api-token") String apiToken
            , @Body UpdateUserinfoBody updateUserinfoBody);
    /**
     * rows and time are primitive ints, so both are always appended, for example rows=20 and
     * time=0 give ?rows=20&time=0.
     */
    @GET("msg/sys-list")
    Observable<BaseResponse<List<MessageData>>> getMessageList(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Header("uid") String headerUid, @Header("api-token") String apiToken, @Query("rows") @NonNull int rows, @Query("time") @NonNull int time);

    /**
     * Overload of the call above; type is also a primitive int, so this overload always sends a
     * type value.
     */
    @GET("msg/sys-list")
    Observable<BaseResponse<List<MessageData>>> getMessageList(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Header("uid") String headerUid, @Header("api-token") String apiToken, @Query("rows") @NonNull int rows, @Query("time") @NonNull int time, @Query("type") @Nullable int type);

    /**
     * 获取未读消息种类和数量
     *
     * @param timestamp
     * @param appid
     * @param sign
     * @param headerUid
     * @param apiToken
     * @param type
     * @param uuid
     */
    @GET("msg/unread/{type}")
    Observable<BaseResponse<UnReadMsgNumBean>> getMessageUnReadSize(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Header("uid") String headerUid, @Header("api-token") String apiToken, @Path("type") @NotNull int type, @Query("uuid") @NonNull String uuid);

    /**
     * Which messages are flagged comes only from the FlagMessageReadBody fields; the reply is an
     * untyped BaseResponse.
     */
    @POST("msg/status")
    Observable<BaseResponse> flagMessageReaded(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Header("uid") String headerUid, @Header("api-token") String apiToken, @Body FlagMessageReadBody body);








    /**
     * Takes the session's uid and api-token, so they must still be available to the caller when it
     * runs.
     */
    @POST("login/logout")
    Observable<BaseResponse> logout(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Header("uid") String headerUid, @Header("api-token") String apiToken);

    /**
     * Returns the list of feedback categories for the logged-in user.
     */
    @GET("feedback/type")
    Observable<BaseResponse<List<FeedbackFQAType>>> getFeedbackFQAType(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Header("uid") String headerUid, @Header("api-token") String apiToken);

    /**
     * Returns the products a feedback entry can refer to.
     */
    @GET("feedback/product")
    Observable<BaseResponse<List<SupportProduct>>> getSurportProductList(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Header("uid") String headerUid, @Header("api-token") String apiToken);

    /**
     * The answer comes only from the BaseResponse fields; there is no typed payload.
     */
    @GET("feedback/check")
    Observable<BaseResponse> checkUserCanCommitFeedback(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Header("uid") String headerUid, @Header("api-token") String apiToken);

    /**
     * Returns the user's warranty records as WarrantyBean items.
     */
    @GET("warranty/list")
    Observable<BaseResponse<List<WarrantyBean>>> getWarranty(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Header("uid") String headerUid, @Header("api-token") String apiToken);


    @POST("feedback/create")
    Observable<BaseResponse> commitFeedbackV2(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Header("uid") String headerUid, @Header("api-token") String apiToken, @Body FeedbackCommitBodyV2 feedbackCommitBody);

    /**
     * Older body shape FeedbackCommitBody for the same path as commitFeedbackV2.
     */
    @POST("feedback/create")
    Observable<BaseResponse> commitFeedback(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Header("uid") String headerUid, @Header("api-token") String apiToken, @Body FeedbackCommitBody feedbackCommitBody);

    /**
     * Submits an ApplyWarrantyBody with the session headers; the reply is an untyped BaseResponse.
     */
    @POST("warranty/create")
    Observable<BaseResponse> commitWarranty(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Header("uid") String headerUid, @Header("api-token") String apiToken, @Body ApplyWarrantyBody applyWarrantyBody);

    /**
     * 登录请求修改密码或忘记密码的验证码
     * @param timestamp
     * @param appid
     * @param sign
     * @param loginSendBody
     * @return
     */
    @POST("login/send")
    Observable<BaseResponse> loginSend(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Body LoginSendBody loginSendBody);

    /**
     * 验证登录修改密码或忘记密码时的验证码
     * @param timestamp
     * @param appid
     * @param sign
     * @param loginVerifyBody
     * @return
     */
    @POST("login/verify")
    Observable<BaseResponse> verifyCodeForChangeOrForgetpasswd(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Body LoginVerifyBody loginVerifyBody);

    /**
     * 重置密码
     * @param timestamp
     * @param appid
     * @param sign
     * @param passwdResetBody
     * @return
     */
    @POST("login/reset")
    Observable<BaseResponse> passwdReset(@Header("timestamp") String timestamp, @Header("appid") String appid
            , @Header("sign") String sign, @Body PasswdResetBody passwdResetBody);

    /**
     * 获取上传的signUrl
     * */
    @GET
    Observable<BaseResponse<UploadPreFileSignBean>> preFileSign(
            @Url String path, @Header("timestamp") String timestamp,
            @Header("appid") String appId, @Header("sign") String sign,
            @Header("uid") String uid, @Header("api-token") String token,
            @Query("userid") String userId, @Query("username") String username,
            @Query("filename") String filename, @Query("filesize") int fileSize);

    /**
     * 上传文件
     * */
    @Headers("Content-Type:image/png; charset=utf-8")
    @PUT
    Observable<ResponseBody> uploadFile(@Url String path, @Header("x-amz-tagging") String xAmzTagging,
                                        @Header("x-amz-server-side-encryption") String xAmazServerSideEncryption,
                                        @Header("Content-Type") String contentType,
                                        @Body RequestBody file);
    /**
     * 上传文件
     * */
    @PUT
    Observable<ResponseBody> suploadFile(@Url String path, @Header("x-amz-tagging") String xAmzTagging,
                                         @Header("x-amz-server-side-encryption") String xAmazServerSideEncryption,
                                         @Header("Content-Type") String contentType,
                                         @Body RequestBody file);


    /**
     * 获取下载url
     */
    @GET
    Observable<BaseResponse<GenerateFileDownloadSignBean>> generateFileDownloadSignUrl(
            @Url String path, @Header("timestamp") String timestamp,
            @Header("appid") String appId, @Header("sign") String sign, @Header("uid") String uid,
            @Header("api-token") String token, @Query("userid") String userId,
            @Query("filename") String filename);
    /**
     * 根据国家获取域名路由地址
     * */
    @GET
    Observable<BaseResponse<RegionNodeBaseUrlBean>> requestBaseUrlByCountry(
            @Url String path, @Header("timestamp") String timestamp,
            @Header("appid") String appId, @Header("sign") String sign,
            @Query("country") String country);

    /**
     * 根据登录帐号获取url
     * */
    @GET
    Observable<BaseResponse<RegionNodeBaseUrlBean>> requestBaseUrlByAccount(
            @Url String path, @Header("timestamp") String timestamp,
            @Header("appid") String appId, @Header("sign") String sign,
            @Query("country") String country,@Query(value = "account", encoded = true) String account);

    /**
     * 根据第三方登录帐号信息获取url
     * */
    @GET
    Observable<BaseResponse<RegionNodeBaseUrlBean>> requestBaseUrlByOpenLoginType(
            @Url String path, @Header("timestamp") String timestamp,
            @Header("appid") String appId, @Header("sign") String sign,
            @Query("open_id") String openId, @Query("user_type") String userType,
            @Query("country") String country);


    /**
     * 第三方登录时，提交用户信息
     */
    @POST("open/create")
    Observable<BaseResponse<UserToken>> openLoginTypeSubmitUserinfo(@Header("timestamp") String timestamp,
                                                                    @Header("appid") String appid,
                                                                    @Header("sign") String sign,
                                                                    @Body OpenLoginUserInfoBody userInfoBody);
    /**
     * 设置推送token
     */
    @POST("user/put")
    Observable<BaseResponse<String>> userPutPushToken(@Header("timestamp") String timestamp,
                                                      @Header("appid") String appid,
                                                      @Header("sign") String sign,
                                                      @Header("uid") String headerUid,
                                                      @Header("api-token") String apiToken,
                                                      @Body UserPutPushTokenBody masterData);

    /**
     * 设置推送token
     */
    @POST("user/put")
    Observable<BaseResponse<String>> userPutPushTokenV2(@Header("timestamp") String timestamp,
                                                        @Header("appid") String appid,
                                                        @Header("sign") String sign,
                                                        @Header("uid") String headerUid,
                                                        @Header("api-token") String apiToken,
                                                        @Body UserPutPushTokenBodyV2 masterData);


}
