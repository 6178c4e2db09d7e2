/*
 * Declares the account, region and support operations of the platform: login and registration,
 * token refresh and logout, password and profile changes, and email verification codes. It also
 * covers upload and download signing, firmware lists, activities, gifts, feedback, warranty, and
 * lookup of regional node base URLs. Most operations take a RequestCallback and return the RxJava
 * Disposable of that request. A smaller set returns an Observable that the caller subscribes to,
 * and several operations are offered in both forms.
 */
package com.obtafen.platformapi.user;

import com.obtafen.serviceApi.UserToken;
import com.obtafen.platformapi.bean.ActivityResp;
import com.obtafen.platformapi.bean.AliInfo;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.GenerateFileDownloadSignBean;
import com.obtafen.platformapi.bean.RegionNodeBaseUrlBean;
import com.obtafen.platformapi.bean.SupportFirmVersion;
import com.obtafen.serviceApi.UploadPreFileSignBean;
import com.obtafen.serviceApi.UserInfo;
import com.obtafen.platformapi.body.AliInfoRequest;
import com.obtafen.platformapi.body.FeedbackCommitBody;
import com.obtafen.serviceApi.PasswdResetBody;
import com.obtafen.serviceApi.UpdateUserinfoBody;
import com.talbelia.rxhttp.callback.RequestCallback;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public interface IUserApi {

    Disposable loginSend(String account, RequestCallback<BaseResponse> callback);

    /**
     * login and oauthLogin give the callback a bare UserInfo, whereas getUser wraps it in
     * BaseResponse. The two kinds of callback therefore unwrap their results differently.
     */
    Disposable login(String loginName, String pwd, RequestCallback<UserInfo> callback);

    Disposable oauthLogin(String account, String pwd, RequestCallback<UserInfo> callback);

    Disposable aliInfo(AliInfoRequest aliInfoRequest, RequestCallback<BaseResponse<AliInfo>> callback);

    Disposable aliOauthInfo(AliInfoRequest aliInfoRequest, RequestCallback<BaseResponse<AliInfo>> callback);

    Disposable getUser(RequestCallback<BaseResponse<UserInfo>> callback);

    /**
     * Besides account and password, this takes the email verification code. Its callback receives
     * a BaseResponse carrying a UserToken, as refreshToken does.
     */
    Disposable register(String account, String pwd, String emailVerifyCode, RequestCallback<BaseResponse<UserToken>> callback);

    Disposable logout(RequestCallback<BaseResponse> callback);

    Disposable uploadPreFileSignBean(String file, String fileName, RequestCallback<BaseResponse<UploadPreFileSignBean>> callback);

    Disposable refreshToken(RequestCallback<BaseResponse<UserToken>> callback);

    Disposable passwdReset(PasswdResetBody passwdResetBody, RequestCallback<BaseResponse> callback);

    Disposable updateUserInfo(UpdateUserinfoBody updateUserinfoBody, RequestCallback<BaseResponse> callback);

    Disposable requestRegisterEmailVerifyCode(String email, RequestCallback<BaseResponse> callback);

    Disposable verifyRegisterEmailCode(String email, String code, RequestCallback<BaseResponse> callback);

    Disposable verifyCodeForChangeOrForgetpasswd(String account, String code, RequestCallback<BaseResponse> callback);

    Disposable getSupportFirmVersion(String deviceModel, RequestCallback<List<SupportFirmVersion>> callback);

    Disposable generateFileDownloadSignUrl(String objectName, RequestCallback<BaseResponse<GenerateFileDownloadSignBean>> callback);

    /**
     * With objectName, the callback gets a BaseResponse holding a GenerateFileDownloadSignBean.
     * Without it, this overload's callback gets a plain String. The Observable variant also takes
     * no objectName but emits the wrapped bean.
     */
    Disposable generateFileDownloadSignUrl(RequestCallback<String> callback);

    Disposable getActivity(String activityProduct, RequestCallback<BaseResponse<ActivityResp>> rollbackRequestCallback);

    Disposable haveGift(String cameraModel, String unique_number, RequestCallback<BaseResponse<Integer>> rollbackRequestCallback);

    Disposable submitFeedback(FeedbackCommitBody feedbackCommitBody, RequestCallback<BaseResponse> rollbackRequestCallback);

    Disposable commitWarranty(String aws_order_id, String product_name, String area, String email, String phone, int origin, RequestCallback<BaseResponse> rollbackRequestCallback);

    /**
     * No callback is involved from here on. Each Observable does nothing until subscribed, and
     * disposing the subscription is up to the caller.
     */
    Observable<BaseResponse<UserInfo>> getUserInfo();

    Observable<BaseResponse<RegionNodeBaseUrlBean>> requestBaseUrlByCountry();

    Observable<BaseResponse<RegionNodeBaseUrlBean>> requestBaseUrlByAccount(String loginName);

    Observable<BaseResponse<RegionNodeBaseUrlBean>> requestBaseUrlByOpenLoginType(String open_id, String user_type);

    Observable<BaseResponse> getCheckUserCanCommitFeedbackObs();

    Observable<BaseResponse> commitFeedback(FeedbackCommitBody feedbackCommitBody);

    Observable<BaseResponse<GenerateFileDownloadSignBean>> generateFileDownloadSignUrl();

    /**
     * The Observable is raw, so its element type is unchecked and subscribers must cast what they
     * receive.
     */
    Observable updateUserInfo(UpdateUserinfoBody updateUserinfoBody);


    /**
     * These are callback counterparts of the three base URL Observables. Here the callback gets
     * RegionNodeBaseUrlBean directly rather than inside BaseResponse.
     */
    Disposable requestBaseUrlByCountry(RequestCallback<RegionNodeBaseUrlBean> objectRequestCallback);

    Disposable requestBaseUrlByAccount(String loginName, RequestCallback<RegionNodeBaseUrlBean> objectRequestCallback);

    Disposable requestBaseUrlByOpenLoginType(String open_id, String user_type, RequestCallback<RegionNodeBaseUrlBean> objectRequestCallback);
}
