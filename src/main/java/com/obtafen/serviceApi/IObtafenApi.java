/*
 * Declares the client calls for sign-up and login, region base-URL lookup, token refresh, user
 * profile, warranty, file upload and download signing, feedback, in-app messages, push tokens and
 * Google sign-in. Methods that take an HttpRequestCallback deliver their result through it and
 * return a Disposable for that request. Observable methods leave subscription and threading to the
 * caller. Several calls exist in both forms. Most results come wrapped in BaseResponse. The
 * country and account region lookups, UploadFile and the two Google calls return their own types
 * directly.
 */
package com.obtafen.serviceApi;

import com.obtafen.platformapi.define.MessageType;
import com.obtafen.platformapi.define.MessageReadStatus;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talbelia.apemancore.net.callback.HttpRequestCallback;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import okhttp3.ResponseBody;

public interface IObtafenApi {

    /**
     * Sign-up email code request; verifyRegisterEmailCode and register take the matching code as
     * emailvfcode.
     */
    Disposable requestRegistEmailVerifyCode(String email, HttpRequestCallback<BaseResponse> httpRequestCallBack);


    Disposable verifyRegisterEmailCode(String email, String emailvfcode, HttpRequestCallback<BaseResponse> httpRequestCallBack);

    /**
     * On success the result carries a UserToken, as with login and openLoginTypeSubmitUserinfo.
     */
    Disposable register(String account, String password, String emailvfcode, HttpRequestCallback<BaseResponse<UserToken>> httpRequestCallBack);

    Disposable login(String account, String password, HttpRequestCallback<BaseResponse<UserToken>> httpRequestCallBack);


    /**
     * Takes only the account, with no password.
     */
    Disposable loginSend(String account, HttpRequestCallback<BaseResponse> httpRequestCallBack);

    Disposable verifyCodeForChangeOrForgetpasswd(String account, String veriryCode, HttpRequestCallback<BaseResponse> httpRequestCallBack);

    /**
     * The reset fields travel together in one PasswdResetBody rather than as separate arguments.
     */
    Disposable passwdReset(PasswdResetBody passwdResetBody, HttpRequestCallback<BaseResponse> httpRequestCallBack);



    Disposable updateUserInfo(UpdateUserinfoBody body, HttpRequestCallback<BaseResponse> httpRequestCallBack);



    /**
     * The result comes unwrapped as RegionNodeBaseUrlBean, while the open-login lookup wraps it in
     * BaseResponse.
     */
    Disposable requestBaseUrlByCountry(HttpRequestCallback<RegionNodeBaseUrlBean> httpRequestCallBack);


    /**
     * account is nullable, so the lookup may be made without one.
     */
    Disposable requestBaseUrlByAccount(@Nullable String account, HttpRequestCallback<RegionNodeBaseUrlBean> httpRequestCallBack);

    /**
     * Callback form of the same lookup as the Observable overload below. Both open_id and user_type
     * must be non-null.
     */
    Disposable requestBaseUrlByOpenLoginType(@NonNull String open_id, @NonNull String user_type, HttpRequestCallback<BaseResponse<RegionNodeBaseUrlBean>> httpRequestCallBack);

    /**
     * Observable form of the open-login base-URL lookup; both arguments are non-null.
     */
    Observable<BaseResponse<RegionNodeBaseUrlBean>> requestBaseUrlByOpenLoginType(@NonNull String open_id, @NonNull String user_type);


    Observable<BaseResponse<UserToken>> openLoginTypeSubmitUserinfo(OpenLoginUserInfoBody openLoginUserInfoBody);

    Disposable openLoginTypeSubmitUserinfo(OpenLoginUserInfoBody openLoginUserInfoBody, HttpRequestCallback<BaseResponse<UserToken>> httpRequestCallBack);




    Disposable logout(HttpRequestCallback<BaseResponse> httpRequestCallBack);

    /**
     * Takes no arguments, so the token it renews comes from the implementation, not the caller.
     */
    Observable<BaseResponse<UserToken>> refreshToken();


    Observable<BaseResponse<UserInfo>> getUserInfo();

    Disposable getUserInfo(HttpRequestCallback<BaseResponse<UserInfo>> httpRequestCallBack);

    Disposable getWarranty(HttpRequestCallback<BaseResponse<List<WarrantyBean>>> httpRequestCallBack);

    /**
     * Offered only as an Observable; the product list has no callback form.
     */
    Observable<BaseResponse<List<SupportProduct>>> getSupportProductList();


    /**
     * The five strings are marked non-null, while origin is a plain int.
     */
    Disposable commitWarranty(
            @NonNull String aws_order_id,
            @NonNull String product_name,
            @NonNull String area,
            @NonNull String email,
            @NonNull String phone,
            @NonNull int origin,
            HttpRequestCallback<BaseResponse> httpRequestCallBack);



    /**
     * fileSize is an int, so the largest size it can state is Integer.MAX_VALUE.
     */
    Observable<BaseResponse<UploadPreFileSignBean>> uploadPreFileSignBean(String filename, int fileSize);

    /**
     * Sends the local file at filePath to url and yields the raw ResponseBody instead of a
     * BaseResponse.
     */
    Observable<ResponseBody> UploadFile(String url, String filePath);

    Disposable UploadFile(String url, String filePath, HttpRequestCallback<ResponseBody> httpRequestCallBack);

    /**
     * This overload takes a local file path and a file name, while the Observable overload takes a
     * file name and an int fileSize.
     */
    Disposable uploadPreFileSignBean(String filepath, String fileName, HttpRequestCallback<BaseResponse<UploadPreFileSignBean>> httpRequestCallBack);

    /**
     * Takes an ossname and returns the signing result in GenerateFileDownloadSignBean.
     */
    Disposable generateFileDownloadSignUrl(String ossname, HttpRequestCallback<BaseResponse<GenerateFileDownloadSignBean>> httpRequestCallBack);

    Observable<BaseResponse<List<FeedbackFQAType>>> getFeedbackFQAType();

    /**
     * The V2 body goes here and the older FeedbackCommitBody goes to commitFeedback; both return a
     * bare BaseResponse.
     */
    Observable<BaseResponse> commitFeedbackV2(FeedbackCommitBodyV2 feedbackCommitBodyV2);

    Observable<BaseResponse> commitFeedback(FeedbackCommitBody feedbackCommitBody);

    /**
     * Returns a BaseResponse with no typed payload.
     */
    Observable<BaseResponse> getCheckUserCanCommitFeedbackObs();

    Disposable getMessageUnReadSize(int type, HttpRequestCallback<BaseResponse<UnReadMsgNumBean>> httpRequestCallBack);

    /**
     * The type must be one of the MessageType constants. The rows and time values are passed
     * through as given.
     */
    Disposable getMessageList(int rows, int time, @MessageType int type, HttpRequestCallback<BaseResponse<List<MessageData>>> httpRequestCallBack);

    /**
     * messageReadStatus must be a MessageReadStatus constant.
     */
    Disposable flagMessageReaded(String messageID, @MessageReadStatus int messageReadStatus, HttpRequestCallback<BaseResponse> httpRequestCallBack);

    Disposable userPutPushToken(int pushType, String pushToken, HttpRequestCallback<BaseResponse> httpRequestCallBack);

    /**
     * Exchanges a Google server auth code for an access token (Google's OAuth endpoint).
     */
    Observable<GoogleTokenBean> requestGoogleAccessToken(String client_id, String client_secret, String serverAuthCode, String redirect_uri, String grant_type);

    /**
     * Returns GoogleUserinfo directly, not wrapped in BaseResponse, for the given access_token.
     */
    Observable<GoogleUserinfo> requestGoogleUserinfo(String access_token);
}
