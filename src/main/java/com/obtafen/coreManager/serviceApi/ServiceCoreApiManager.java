/*
 * Wraps the app's cloud API calls in RxJava chains built on the ApiService interface from
 * ApiHelper. It covers sign-up, login and password codes, region node lookup, profile, feedback,
 * warranty, messages, push-token registration, Google sign-in and signed file upload and download.
 * Most methods read the device country code, the platform app ID and a timestamp in seconds, and
 * get a sign for that timestamp from the shared UserManager. Calls for a logged-in user also send
 * the stored uid and api_token. Methods that take an HttpRequestCallback subscribe at once and
 * pass each result to requestSuccess or requestError. Methods returning an Observable leave
 * subscription to the caller.
 */
package com.obtafen.coreManager.serviceApi;

import android.content.Context;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;

import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.coreManager.helper.SystemUtil;
import com.obtafen.coreManager.user.CameraUserManager;
import com.obtafen.coreManager.user.UserManager;
import com.obtafen.serviceApi.ApiService;
import com.obtafen.serviceApi.ApplyWarrantyBody;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.FeedbackCommitBody;
import com.obtafen.serviceApi.FeedbackCommitBodyV2;
import com.obtafen.serviceApi.FeedbackFQAType;
import com.obtafen.serviceApi.FlagMessageReadBody;
import com.obtafen.serviceApi.GenerateFileDownloadSignBean;
import com.obtafen.serviceApi.GoogleTokenBean;
import com.obtafen.serviceApi.GoogleUserinfo;
import com.obtafen.serviceApi.IObtafenApi;
import com.obtafen.serviceApi.LoginBody;
import com.obtafen.serviceApi.LoginBodyV2;
import com.obtafen.serviceApi.LoginSendBody;
import com.obtafen.serviceApi.LoginVerifyBody;
import com.obtafen.serviceApi.MessageData;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.platformapi.define.MessageReadStatus;
import com.obtafen.platformapi.define.MessageType;
import com.obtafen.platformapi.define.PushSupportType;
import com.obtafen.serviceApi.OpenLoginUserInfoBody;
import com.obtafen.serviceApi.PasswdResetBody;
import com.obtafen.serviceApi.RegionNodeBaseUrlBean;
import com.obtafen.serviceApi.RegisterBody;
import com.obtafen.serviceApi.RegisterSendBody;
import com.obtafen.serviceApi.RegisterVerifyBody;
import com.obtafen.serviceApi.SupportProduct;
import com.obtafen.serviceApi.UnReadMsgNumBean;
import com.obtafen.serviceApi.UpdateUserinfoBody;
import com.obtafen.serviceApi.UploadPreFileSignBean;
import com.obtafen.serviceApi.UserInfo;
import com.obtafen.serviceApi.UserPutPushTokenBody;
import com.obtafen.serviceApi.UserPutPushTokenBodyV2;
import com.obtafen.serviceApi.UserToken;
import com.obtafen.serviceApi.WarrantyBean;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.apemancore.utils.FileUtils;
import com.talbelia.fastdev.ContextHolder;
import com.android.utilkit.DisplayHelper;
import com.talbelia.fastdev.rx.RxSchedulersHelper;
import com.talbelia.fastdev.utils.AppInfoUtil;
import com.talbelia.rxhttp.ApiHelper;
import com.talbelia.rxhttp.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.io.File;
import java.util.List;

import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 服务域名相关的API
 */

public class ServiceCoreApiManager implements IObtafenApi {
    private static String TAG = ServiceCoreApiManager.class.getSimpleName();
    /**
     * Application context read once, when the single instance is built. Every country-code,
     * device-ID, app-info and screen lookup below uses this same context for as long as the
     * instance lives.
     */
    private Context context = ContextHolder.getContext();
    /**
     * Shared source of request signs, the stored UserToken and UserInfo, per-country node URLs,
     * the warranty cache and push-token status flags.
     */
    private UserManager userManager = CameraUserManager.getDefault();

    /**
     * Returns the one shared instance. The holder class is only initialized on the first call, and
     * JVM class initialization runs once even with concurrent callers, so both fields are set
     * exactly once.
     */
    public static ServiceCoreApiManager getInstance() {
        return ApiManagerHolder.INSTANCE;
    }

    /**
     * Lazy holder: INSTANCE is created when getInstance() first touches this class, not when
     * ServiceCoreApiManager itself is loaded.
     */
    private static class ApiManagerHolder {
        private static final ServiceCoreApiManager INSTANCE = new ServiceCoreApiManager();
    }


    /**
     * Asks the server to send a registration code to account, with the country in the
     * RegisterSendBody. The call is unauthenticated: the sign is made with false and no uid or
     * token is sent. A reply with a non-success code still reaches requestSuccess, so the callback
     * must check getCode() itself.
     */
    @Override
    public Disposable requestRegistEmailVerifyCode(String account, HttpRequestCallback<BaseResponse> httpRequestCallback) {

        // Country code of the device from SystemUtil. Here it goes into the body, and it also
        // appears in the debug log.
        String country = SystemUtil.GetCountryZipCode(context);
        // The callback is told a request is starting before any network work. httpRequestCallback
        // must be non-null here, because it is dereferenced with no guard.
        httpRequestCallback.requesting();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();
        // Seconds since the epoch as a string, e.g. 1700000000500 ms divided by 1000 gives
        // "1700000000". The same string goes to getSign and to the request, so the server can
        // check the sign against the timestamp it receives.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // false is passed by every method here that sends no user token. Every method that sends
        // uid and api_token passes true.
        String sign = userManager.getSign(timestamp, false);
        // Debug log of the values the request is signed with. It does not change the request.
        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s \n国家码country: %s", appid, timestamp, sign, country));
        RegisterSendBody registerSendBody = new RegisterSendBody(account, country);
        // getAPIService gives the ApiService interface from the shared ApiHelper. The interface
        // method called decides the endpoint and how these arguments are sent.
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .requestEmailVerifyCode(timestamp, appid, sign, registerSendBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    // The whole BaseResponse is passed on, server code included, without
                    // inspection.
                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {
                    throwable.printStackTrace();
                    // handleException turns any Throwable into an ApiException, so callbacks deal
                    // with a single error type whatever failed.
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });

    }

    /**
     * Checks the emailed registration code for account. The country is read and logged, but unlike
     * the send step it is not part of the RegisterVerifyBody.
     */
    @Override
    public Disposable verifyRegisterEmailCode(String account, String emailCode, HttpRequestCallback<BaseResponse> httpRequestCallback) {

        String country = SystemUtil.GetCountryZipCode(context);
        httpRequestCallback.requesting();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, false);
        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s \n国家码country: %s", appid, timestamp, sign, country));

        RegisterVerifyBody registerVerifyBody = new RegisterVerifyBody(account, emailCode);
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .verifyRegisterEmailCode(timestamp, appid, sign, registerVerifyBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });

    }

    /**
     * Creates the account from the emailed code and the password string as given, which is passed
     * through unchanged. The UserToken in the reply goes only to the callback; nothing here stores
     * it in the user manager.
     */
    @Override
    public Disposable register(String account, String md5password, String emailCode, HttpRequestCallback<BaseResponse<UserToken>> httpRequestCallback) {
        String country = SystemUtil.GetCountryZipCode(context);
        httpRequestCallback.requesting();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, false);
        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s \n国家码country: %s", appid, timestamp, sign, country));

        RegisterBody registerBody = new RegisterBody(account, md5password, 1, emailCode, country);
        // Same unauthenticated header values as the code steps (timestamp, app ID and a sign made
        // with false) with the RegisterBody as payload.
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .register(timestamp, appid, sign, registerBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });

    }

    /**
     * Looks up the region node base URLs for the device country. Unlike most methods it checks the
     * server code. On success the callback gets only the data object. On any other code
     * requestError receives null, not an ApiException, and the server message is dropped, so the
     * error handler must accept null.
     */
    @Override
    public Disposable requestBaseUrlByCountry(HttpRequestCallback<RegionNodeBaseUrlBean> httpRequestCallback) {

        String country = SystemUtil.GetCountryZipCode(context);
        httpRequestCallback.requesting();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, false);
        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s \n国家码country: %s", appid, timestamp, sign, country));

        // The full URL is built here from the global host, so this lookup does not rely on a
        // region node URL being known yet.
        String requestUrl = ThemeBuilder.Companion.getInstance().getGlobalBaseHost() + "account/country";

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .requestBaseUrlByCountry(requestUrl, timestamp, appid, sign, country)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    // Only the success code yields data. For example a reply with any other code
                    // takes the else branch and reaches requestError(null).
                    if (responseBody.getCode() == HttpCode.SUCCESS_CODE) {
                        httpRequestCallback.requestSuccess(responseBody.getData());
                    } else {
                        httpRequestCallback.requestError(null);
                    }

                }, throwable -> {

                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });

    }

    /**
     * Like the country lookup, but it also sends the account, which may be null, and it reports
     * server failures with more detail. A non-success code becomes an ApiException made from the
     * server message and that code, so the callback can tell which code the server returned.
     */
    @Override
    public Disposable requestBaseUrlByAccount(@Nullable String account, HttpRequestCallback<RegionNodeBaseUrlBean> httpRequestCallback) {
        String country = SystemUtil.GetCountryZipCode(context);
        httpRequestCallback.requesting();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, false);
        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s \n国家码country: %s", appid, timestamp, sign, country));

        // Same global host with a different path. The country is sent alongside the account.
        String requestUrl = ThemeBuilder.Companion.getInstance().getGlobalBaseHost() + "account/get-baseurl";

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .requestBaseUrlByAccount(requestUrl, timestamp, appid, sign, country, account)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    int code = responseBody.getCode();
                    if (code == HttpCode.SUCCESS_CODE) {
                        httpRequestCallback.requestSuccess(responseBody.getData());
                    } else {
                        // The server message becomes the Throwable message, and the numeric code
                        // is kept on the ApiException built on the next line.
                        Throwable throwable = new Throwable(responseBody.getMsg());
                        ApiException apiException = new ApiException(throwable, code);
                        httpRequestCallback.requestError(apiException);
                    }

                }, throwable -> {

                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * Callback form of the third-party login node lookup. It calls requesting() and then
     * subscribes to the Observable overload below, which already carries retry and schedulers, so
     * no operators are added here. The full BaseResponse goes to requestSuccess without a code
     * check.
     */
    @Override
    public Disposable requestBaseUrlByOpenLoginType(@NonNull String open_id, @NonNull String user_type, HttpRequestCallback<BaseResponse<RegionNodeBaseUrlBean>> httpRequestCallback) {

        httpRequestCallback.requesting();
        return requestBaseUrlByOpenLoginType(open_id,user_type).subscribe(responseBody -> {
                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });

    }

    /**
     * Finds the region node for a third-party login, identified by open_id and user_type, through
     * the global host. Nothing is subscribed here. The timestamp and sign are fixed when this
     * method runs, but the request only goes out when the caller subscribes, so a late
     * subscription sends an older timestamp.
     */
    @Override
    public Observable<BaseResponse<RegionNodeBaseUrlBean>> requestBaseUrlByOpenLoginType(@NonNull String open_id, @NonNull String user_type) {
        String country = SystemUtil.GetCountryZipCode(context);
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, false);
        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s \n国家码country: %s", appid, timestamp, sign, country));

        String requestUrl = ThemeBuilder.Companion.getInstance().getGlobalBaseHost() + "open/geturl";

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .requestBaseUrlByOpenLoginType(requestUrl, timestamp, appid, sign, open_id, user_type, country)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());

    }

    /**
     * Logs in with account and the password string as given. The request carries the device ID
     * from getUUID as phone_code, plus country and time zone. The service method and body type
     * depend on whether the configured brand name equals a fixed string.
     */
    @Override
    public Disposable login(String account, String md5password, HttpRequestCallback<BaseResponse<UserToken>> httpRequestCallback) {

        String country = SystemUtil.GetCountryZipCode(context);
        // The value from getUUID is sent as phone_code, the device identifier the server sees for
        // this login.
        String phone_code = SystemUtil.getUUID(context);
        String zone = SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, false);

        httpRequestCallback.requesting();

        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s\n国家码country: %s \n手机唯一标识phone_code: %s \n时区zone: %s",
                appid, timestamp, sign, country, phone_code, zone));

        Observable  <BaseResponse<UserToken>> observable;
        //该品牌版本采用loginv2接口
        if (ThemeBuilder.Companion.getInstance().getBrandName().equals("Victure Colorlife")){
            // The V2 body takes its zone from getCurrentTimezoneF(). The other body and the debug
            // log use getCurrentTimezone(). Each format is whatever SystemUtil returns.
            LoginBodyV2 loginBodyV2 = new LoginBodyV2(account, md5password, country, SystemUtil.getCurrentTimezoneF(), phone_code);
            observable = ApiHelper.getInstance().getAPIService(ApiService.class)
                    .loginV2(timestamp, appid, sign, loginBodyV2);
        }else {
            LoginBody loginBody = new LoginBody(account, md5password, country, zone, phone_code);
            observable = ApiHelper.getInstance().getAPIService(ApiService.class)
                    .login(timestamp, appid, sign, loginBody);
        }

        // Retry and scheduling are applied once, to whichever of the two Observables was chosen,
        // so both branches behave the same after this point.
        return observable.retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });

    }

    /**
     * Fetches the profile of the logged-in user. The sign is made with true and the stored token's
     * uid and api_token are sent. Country, phone_code and zone only appear in the debug log; the
     * request does not carry them.
     */
    @Override
    public Disposable getUserInfo(HttpRequestCallback<BaseResponse<UserInfo>> httpRequestCallback) {

        String country = SystemUtil.GetCountryZipCode(context);
        String phone_code = SystemUtil.getUUID(context);
        String zone = SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);

        UserToken userToken = userManager.getUserToken();
        // Precondition: a user must be logged in. The uid and api_token below are read from this
        // token before requesting() or any other callback runs.
        assert userToken != null;
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();

        httpRequestCallback.requesting();

        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s\n国家码country: %s \n手机唯一标识phone_code: %s \n时区zone: %s",
                appid, timestamp, sign, country, phone_code, zone));

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .getUserInfo(timestamp, appid, sign, uid, api_token)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });


    }

    /**
     * Same request as the callback overload, returned unsubscribed so the caller can chain it. The
     * token is read, and the timestamp and sign fixed, when this method is called rather than when
     * it is subscribed.
     */
    @Override
    public Observable<BaseResponse<UserInfo>> getUserInfo() {

        String country = SystemUtil.GetCountryZipCode(context);
        String phone_code = SystemUtil.getUUID(context);
        String zone = SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);

        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();


        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s\n国家码country: %s \n手机唯一标识phone_code: %s \n时区zone: %s",
                appid, timestamp, sign, country, phone_code, zone));

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .getUserInfo(timestamp, appid, sign, uid, api_token)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());


    }

    @Override
    public Observable<BaseResponse<UserToken>> refreshToken() {
        return null;
    }

    /**
     * Asks whether the logged-in user may submit feedback. The raw BaseResponse is returned, and
     * the caller decides from its code.
     */
    @Override
    public Observable<BaseResponse> getCheckUserCanCommitFeedbackObs() {

        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);

        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .checkUserCanCommitFeedback(timestamp, appid, sign, uid, api_token)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }

    /**
     * Supported product list for the logged-in user. No scheduler transformer is composed here,
     * unlike the neighbouring methods, so the threads used depend on what the caller sets before
     * subscribing.
     */
    @Override
    public Observable<BaseResponse<List<SupportProduct>>> getSupportProductList() {

        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);

        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .getSurportProductList(timestamp, appid, sign, uid, api_token)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    /**
     * Feedback question types for the logged-in user. Like the product list, it has retry but no
     * scheduler transformer.
     */
    @Override
    public Observable<BaseResponse<List<FeedbackFQAType>>> getFeedbackFQAType() {
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);

        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .getFeedbackFQAType(timestamp, appid, sign, uid, api_token)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    /**
     * Submits the caller's FeedbackCommitBody as is, with the stored uid and api_token and a sign
     * made with true.
     */
    @Override
    public Observable<BaseResponse> commitFeedback(FeedbackCommitBody feedbackCommitBody) {
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);

        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .commitFeedback(timestamp, appid, sign, uid, api_token,feedbackCommitBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }

    /**
     * Same as commitFeedback but with the V2 body and service method. Signing, token, retry and
     * scheduling are identical.
     */
    @Override
    public Observable<BaseResponse> commitFeedbackV2(FeedbackCommitBodyV2 feedbackCommitBody) {
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);

        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .commitFeedbackV2(timestamp, appid, sign, uid, api_token,feedbackCommitBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }

    /**
     * Sends profile changes for the logged-in user. The reply is passed through unchecked, and the
     * UserInfo held by the user manager is not changed here.
     */
    @Override
    public Disposable updateUserInfo(UpdateUserinfoBody updateUserinfoBody, HttpRequestCallback<BaseResponse> httpRequestCallback) {

        String country = SystemUtil.GetCountryZipCode(context);
        String phone_code = SystemUtil.getUUID(context);
        String zone = SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);

        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();

        httpRequestCallback.requesting();

        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s\n国家码country: %s \n手机唯一标识phone_code: %s \n时区zone: %s",
                appid, timestamp, sign, country, phone_code, zone));

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .updateUserInfo(timestamp, appid, sign, uid, api_token, updateUserinfoBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * Checks a code for a password change or reset. It is unauthenticated (sign made with false,
     * no token), so it can run before login. The LoginVerifyBody carries only account and code.
     */
    @Override
    public Disposable verifyCodeForChangeOrForgetpasswd(String account, String code, HttpRequestCallback<BaseResponse> httpRequestCallback) {

        String country = SystemUtil.GetCountryZipCode(context);
        String phone_code = SystemUtil.getUUID(context);
        String zone = SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, false);

        httpRequestCallback.requesting();

        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s\n国家码country: %s \n手机唯一标识phone_code: %s \n时区zone: %s",
                appid, timestamp, sign, country, phone_code, zone));

        LoginVerifyBody loginVerifyBody = new LoginVerifyBody(account, code);
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .verifyCodeForChangeOrForgetpasswd(timestamp, appid, sign, loginVerifyBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * Requests a code for account, with the country in the LoginSendBody. Unauthenticated like the
     * other code calls, and the reply is passed through unchecked.
     */
    @Override
    public Disposable loginSend(String account, HttpRequestCallback<BaseResponse> httpRequestCallback) {

        String country = SystemUtil.GetCountryZipCode(context);
        String phone_code = SystemUtil.getUUID(context);
        String zone = SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, false);

        httpRequestCallback.requesting();

        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s\n国家码country: %s \n手机唯一标识phone_code: %s \n时区zone: %s",
                appid, timestamp, sign, country, phone_code, zone));

        LoginSendBody loginSendBody = new LoginSendBody(account, country);
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .loginSend(timestamp, appid, sign, loginSendBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {

                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * Resets the password with a body the caller builds. It is unauthenticated, so it relies on
     * the body contents rather than a stored token.
     */
    @Override
    public Disposable passwdReset(PasswdResetBody passwdResetBody, HttpRequestCallback<BaseResponse> httpRequestCallback) {

        String country = SystemUtil.GetCountryZipCode(context);
        String phone_code = SystemUtil.getUUID(context);
        String zone = SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, false);

        httpRequestCallback.requesting();

        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s\n国家码country: %s \n手机唯一标识phone_code: %s \n时区zone: %s",
                appid, timestamp, sign, country, phone_code, zone));

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .passwdReset(timestamp, appid, sign, passwdResetBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {

                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {

                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });

    }

    /**
     * Ends the session on the server for the stored token. Nothing here clears the token or user
     * data held by the user manager, whatever the reply.
     */
    @Override
    public Disposable logout(HttpRequestCallback<BaseResponse> httpRequestCallback) {
        String country = SystemUtil.GetCountryZipCode(context);
        String phone_code = SystemUtil.getUUID(context);
        String zone = SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);

        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();

        httpRequestCallback.requesting();

        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s\n国家码country: %s \n手机唯一标识phone_code: %s \n时区zone: %s",
                appid, timestamp, sign, country, phone_code, zone));

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .logout(timestamp, appid, sign, uid, api_token)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * Callback form of the third-party login submit. Unlike most callback methods it never calls
     * requesting(), so the callback's first event is success or error.
     */
    @Override
    public Disposable openLoginTypeSubmitUserinfo(OpenLoginUserInfoBody openLoginUserInfoBody, HttpRequestCallback<BaseResponse<UserToken>> httpRequestCallback) {

        return openLoginTypeSubmitUserinfo(openLoginUserInfoBody).subscribe(
                responseBody -> {
                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });

    }

    /**
     * Posts the third-party user details and gets a UserToken back. The call is unauthenticated
     * (sign made with false, no uid or token). It is returned unsubscribed, with retry and
     * schedulers already applied.
     */
    @Override
    public  Observable <BaseResponse<UserToken>> openLoginTypeSubmitUserinfo(OpenLoginUserInfoBody openLoginUserInfoBody){
        String country = SystemUtil.GetCountryZipCode(context);
        String phone_code = SystemUtil.getUUID(context);
        String zone = SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, false);

        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s\n国家码country: %s \n手机唯一标识phone_code: %s \n时区zone: %s",
                appid, timestamp, sign, country, phone_code, zone));

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .openLoginTypeSubmitUserinfo(timestamp, appid, sign, openLoginUserInfoBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }


    /**
     * Exchanges a server auth code for a Google access token. No app sign, timestamp or user data
     * is involved; every OAuth parameter comes from the caller.
     */
    @Override
    public Observable<GoogleTokenBean> requestGoogleAccessToken(String client_id, String client_secret, String serverAuthCode, String redirect_uri, String grant_type) {


        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .requestGoogleAccessToken(client_id, client_secret, serverAuthCode, redirect_uri, grant_type)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());

    }

    /**
     * Reads the Google profile for access_token, with the same retry and scheduler setup as the
     * token call.
     */
    @Override
    public Observable<GoogleUserinfo> requestGoogleUserinfo(String access_token) {
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .requestGoogleUserinfo(access_token)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }

    /**
     * Gets a signed upload target for a local file. The request goes to the country's storage node
     * URL plus photoput_presignurl. It carries the auth values, the uid as userid, a username made
     * from the nickname, the file name and the file size in bytes read from filepath. A stored
     * token and a cached UserInfo are both needed.
     */
    @Override
    public Disposable uploadPreFileSignBean(String filepath, String fileName, HttpRequestCallback<BaseResponse<UploadPreFileSignBean>> httpRequestCallback) {

        // requesting() runs before the file check below. If that check fails, the callback
        // receives an error.
        httpRequestCallback.requesting();
        String country = SystemUtil.GetCountryZipCode(context);
        SystemUtil.getUUID(context);
        SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);
        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        //需要用到usrInfo的昵称（用户名）
        UserInfo userInfo = userManager.getUser();
        String userid = userToken.getUid();
        // The username sent is the nickname followed by a fixed suffix. The upload methods below
        // build the same form.
        String username = userInfo.getNickname()+"@vendor.example";
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();
        userManager.getCountryNodeServerBaseWebUrl(country);
        // The base URL depends on the device country, so the sign request goes to the node of that
        // country's region.
        String url =  userManager.getCountryNodeServerBaseS3Url(country) + "photoput_presignurl";

        File file = new File(filepath);
        // Length in bytes, kept in int form only when positive. For example 2048 becomes fileSize
        // 2048, while a missing or empty file leaves fileSize at 0 and takes the error branch
        // below.
        long fileSizeLong = FileUtils.getFileLength(file);
        int fileSize = 0;
        if (fileSizeLong > 0){
            fileSize = new Long(fileSizeLong).intValue();
        }

        // A missing, empty or oversized file is reported to the callback as an error, before any
        // request.
        if (fileSize <= 0){
            // Wrapped by handleException, so the callback gets the same ApiException type as for a
            // failed request.
            httpRequestCallback.requestError(ApiException.handleException(new RuntimeException("------------WTF----------------------")));
            // An already-disposed Disposable, so the caller can store and dispose it like a live
            // one with no effect.
            return Disposables.disposed();
        }
        // preFileSign receives the full node URL first, then the auth values, the user fields, the
        // file name and its size.
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .preFileSign(url,timestamp, appid, sign, uid, api_token,userid,username,fileName,fileSize)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });

    }

    /**
     * Gets a signed download URL for a stored file named cloudSignFileName, from the country's
     * storage node plus photoget_presignurl. The request carries the auth values, the uid as
     * userid and the file name. It calls requesting() first and needs a stored token and a cached
     * UserInfo, like the upload sign.
     */
    @Override
    public Disposable generateFileDownloadSignUrl( String cloudSignFileName, HttpRequestCallback<BaseResponse<GenerateFileDownloadSignBean>> httpRequestCallback) {
        httpRequestCallback.requesting();
        String country = SystemUtil.GetCountryZipCode(context);
        SystemUtil.getUUID(context);
        SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);
        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        //需要用到usrInfo的昵称（用户名）
        UserInfo userInfo = userManager.getUser();
        String userid = userToken.getUid();
        String username = userInfo.getNickname()+"@vendor.example";
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();
        userManager.getCountryNodeServerBaseWebUrl(country);
         //要根据 当前国家的网关路径
        String url =  userManager.getCountryNodeServerBaseS3Url(country) + "photoget_presignurl";

        // Same retry and scheduling as the other calls. The whole BaseResponse with the signed URL
        // data goes to the callback unchecked.
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .generateFileDownloadSignUrl(url,timestamp, appid, sign, uid, api_token,userid,cloudSignFileName)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }
    /**
     * Observable form of the upload sign that takes the name and size directly. No file is read
     * and no size check is made, so a zero or negative size is sent as given.
     */
    @Override
    public Observable <BaseResponse<UploadPreFileSignBean>> uploadPreFileSignBean( String filename,int fileSize ) {
        String country = SystemUtil.GetCountryZipCode(context);
        SystemUtil.getUUID(context);
        SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);
        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        //需要用到usrInfo的昵称（用户名）
        UserInfo userInfo = userManager.getUser();
        String userid = userToken.getUid();
        String username = userInfo.getNickname()+"@vendor.example";
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();
        userManager.getCountryNodeServerBaseWebUrl(country);
        String url =  userManager.getCountryNodeServerBaseS3Url(country) + "photoput_presignurl";//要根据 当前国家的网关路径

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .preFileSign(url,timestamp, appid, sign, uid, api_token,userid,username,filename,fileSize)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());

    }

    /**
     * Sends the whole file at uploadeFilepath to hostUrl as an image/png body, whatever the file's
     * extension. The username string already includes its "username=" prefix, and "AES256" is
     * passed as the encryption value. No app sign or token is added, and requesting() is not
     * called.
     */
    @Override
    public Disposable UploadFile(String uploadeFilepath, String hostUrl, HttpRequestCallback<ResponseBody> httpRequestCallback) {
        UserInfo userInfo = userManager.getUser();
        String username = "username="+userInfo.getNickname()+"@vendor.example";
        String encryption = "AES256";
        Log.i(TAG, "uploadeFilepath:" + uploadeFilepath);

        File file = new File(uploadeFilepath);
        // OkHttp reads the file only when the body is written. A missing or unreadable file
        // therefore surfaces as an error in the error lambda, after the retries, not as an
        // exception here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .suploadFile(hostUrl,username,encryption,"image/png",requestBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * Same upload with the same fixed content type, username and encryption values, returned
     * unsubscribed with retry and schedulers applied.
     */
    @Override
    public Observable <ResponseBody> UploadFile(String uploadeFilepath, String hostUrl) {
        UserInfo userInfo = userManager.getUser();
        String username = "username="+userInfo.getNickname()+"@vendor.example";
        String encryption = "AES256";
        Log.i(TAG, "uploadeFilepath:" + uploadeFilepath);

        File file = new File(uploadeFilepath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);

       return  ApiHelper.getInstance().getAPIService(ApiService.class)
                .suploadFile(hostUrl,username,encryption,"image/png",requestBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());

    }

    /**
     * Loads the user's warranty list and caches it in the user manager. httpRequestCallback may be
     * null, and every use of it is guarded, so the call still refreshes the cache with no
     * callback.
     */
    @Override
    public Disposable getWarranty(HttpRequestCallback<BaseResponse<List<WarrantyBean>>> httpRequestCallback) {

        String country = SystemUtil.GetCountryZipCode(context);
        String phone_code = SystemUtil.getUUID(context);
        String zone = SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);

        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();

        if (httpRequestCallback != null) {
            httpRequestCallback.requesting();
        }

        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s\n国家码country: %s \n手机唯一标识phone_code: %s \n时区zone: %s",
                appid, timestamp, sign, country, phone_code, zone));

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .getWarranty(timestamp, appid, sign, uid, api_token)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    // Only code 1000 is cached and reported as success. Any other code is reported
                    // as an error carrying the server message and code.
                    if (responseBody.getCode() == HttpCode.SUCCESS_CODE){
                        List<WarrantyBean> warrantyList =  responseBody.getData();
                        // A success reply with null data is still reported as success, but the
                        // existing cache is left as it is.
                        if ( warrantyList!= null){
                           userManager.cacheUserWarranty(warrantyList);
                        }
                        //缓存到本地后再回调
                        if (httpRequestCallback != null) {
                            httpRequestCallback.requestSuccess(responseBody);
                        }
                    } else if (httpRequestCallback != null) {
                        ApiException apiException = new ApiException(new Throwable(responseBody.getMsg()), responseBody.getCode());
                        httpRequestCallback.requestError(apiException);
                    }
                }, throwable -> {
                    // A thrown error never touches the cache. It only reaches the callback, and
                    // only if there is one.
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    if (httpRequestCallback != null) {
                        httpRequestCallback.requestError(apiException);
                    }

                });

    }

    /**
     * Registers a warranty for the logged-in user. The order ID, product name, area, contact
     * email, phone and origin are copied into an ApplyWarrantyBody. The cache that getWarranty
     * fills is not refreshed here.
     */
    @Override
    public Disposable commitWarranty(@NonNull String aws_order_id, @NonNull String product_name, @NonNull String area, @NonNull String email, @NonNull String phone, @NonNull int origin, HttpRequestCallback<BaseResponse> httpRequestCallback) {
        String country = SystemUtil.GetCountryZipCode(context);
        String phone_code = SystemUtil.getUUID(context);
        String zone = SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);

        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();
        httpRequestCallback.requesting();

        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s\n国家码country: %s \n手机唯一标识phone_code: %s \n时区zone: %s",
                appid, timestamp, sign, country, phone_code, zone));

        ApplyWarrantyBody applyWarrantyBody = new ApplyWarrantyBody();
        applyWarrantyBody.setAws_order_id(aws_order_id);
        applyWarrantyBody.setProduct_name(product_name);
        applyWarrantyBody.setArea(area);
        applyWarrantyBody.setEmail(email);
        applyWarrantyBody.setPhone(phone);
        applyWarrantyBody.setOrigin(origin);

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .commitWarranty(timestamp,appid,sign,uid,api_token,applyWarrantyBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {

                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });


    }

    /**
     * Fetches a page of messages, sized by rows and positioned by time. When type equals
     * MessageType.msgType01, the service overload without a type argument is used. Any other type
     * is sent as an extra argument. Both branches handle results the same way.
     */
    @Override
    public Disposable getMessageList(int rows, int time, @MessageType int type, HttpRequestCallback<BaseResponse<List<MessageData>>> httpRequestCallback) {
        String country = SystemUtil.GetCountryZipCode(context);
        String phone_code = SystemUtil.getUUID(context);
        String zone = SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);

        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();
        httpRequestCallback.requesting();

        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s\n国家码country: %s \n手机唯一标识phone_code: %s \n时区zone: %s",
                appid, timestamp, sign, country, phone_code, zone));

        // Assigned in exactly one branch below and returned, so the caller can cancel either
        // request the same way.
        Disposable disposable;
        if (type == MessageType.msgType01){
             disposable = ApiHelper.getInstance().getAPIService(ApiService.class)
                    .getMessageList(timestamp,appid,sign,uid,api_token,rows,time)
                    .retryWhen(new RetryWithDelay(3, 2))
                    .compose(RxSchedulersHelper.io_main())
                    .subscribe(responseBody -> {

                        httpRequestCallback.requestSuccess(responseBody);
                    }, throwable -> {
                        throwable.printStackTrace();
                        ApiException apiException = ApiException.handleException(throwable);
                        httpRequestCallback.requestError(apiException);
                    });
        }else {
            disposable = ApiHelper.getInstance().getAPIService(ApiService.class)
                    .getMessageList(timestamp,appid,sign,uid,api_token,rows,time,type)
                    .retryWhen(new RetryWithDelay(3, 2))
                    .compose(RxSchedulersHelper.io_main())
                    .subscribe(responseBody -> {

                        httpRequestCallback.requestSuccess(responseBody);
                    }, throwable -> {
                        throwable.printStackTrace();
                        ApiException apiException = ApiException.handleException(throwable);
                        httpRequestCallback.requestError(apiException);
                    });
        }

        return disposable;
    }

    /**
     * Fetches the unread message count for type. The last service argument is always null.
     */
    @Override
    public Disposable getMessageUnReadSize(int type, HttpRequestCallback<BaseResponse<UnReadMsgNumBean>> httpRequestCallback) {
        String country = SystemUtil.GetCountryZipCode(context);
        String phone_code = SystemUtil.getUUID(context);
        String zone = SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);

        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();
        httpRequestCallback.requesting();

        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s\n国家码country: %s \n手机唯一标识phone_code: %s \n时区zone: %s",
                appid, timestamp, sign, country, phone_code, zone));

        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .getMessageUnReadSize(timestamp,appid,sign,uid,api_token,type,null)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * Marks messageID with messageReadStatus through a FlagMessageReadBody. The reply is passed
     * through unchecked, and no local message state is changed here.
     */
    @Override
    public Disposable flagMessageReaded(String messageID, @MessageReadStatus int messageReadStatus, HttpRequestCallback<BaseResponse> httpRequestCallback) {
        String country = SystemUtil.GetCountryZipCode(context);
        String phone_code = SystemUtil.getUUID(context);
        String zone = SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);

        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();

        httpRequestCallback.requesting();

        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s\n国家码country: %s \n手机唯一标识phone_code: %s \n时区zone: %s",
                appid, timestamp, sign, country, phone_code, zone));

        FlagMessageReadBody flagMessageReadBody = new FlagMessageReadBody();
        flagMessageReadBody.setId(messageID);
        flagMessageReadBody.setType(messageReadStatus);
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .flagMessageReaded(timestamp,appid,sign,uid,api_token,flagMessageReadBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    httpRequestCallback.requestSuccess(responseBody);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });

    }

    /**
     * Registers a push token with the server. The token is sent with device details (model, brand,
     * OS release, screen size, language, app version name and code, package name) and the user's
     * nickname and photo. The body and service method depend on the brand name. After the reply or
     * a failure, the outcome is recorded per push channel through updatePushStatu.
     * httpRequestCallback may be null.
     */
    @Override
    public Disposable userPutPushToken(int pushType, String pushToken, HttpRequestCallback<BaseResponse> httpRequestCallback) {
        String country = SystemUtil.GetCountryZipCode(context);
        String phone_code = SystemUtil.getUUID(context);
        String zone = SystemUtil.getCurrentTimezone();
        String appid = ThemeBuilder.Companion.getInstance().getPlatformAppID();;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = userManager.getSign(timestamp, true);

        UserToken userToken = userManager.getUserToken();
        assert userToken != null;
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();

        if (httpRequestCallback != null) {
            httpRequestCallback.requesting();
        }

        Log.d(TAG, String.format("\nappid: %s \ntimestamp：%s \nsign：%s\n国家码country: %s \n手机唯一标识phone_code: %s \n时区zone: %s",
                appid, timestamp, sign, country, phone_code, zone));
        // Cached profile, read once for the nickname and photo fields. Both branches need it.
        UserInfo userInfo = userManager.getUser();

        Observable<BaseResponse> responseObservable;
        //该品牌版本采用V2接口
        if (ThemeBuilder.Companion.getInstance().getBrandName().equals("Victure Colorlife")){
            // The V2 body sets device_type to the int 1 and takes zone from getCurrentTimezoneF().
            // The other branch uses the string "1" and getCurrentTimezone(). The remaining fields
            // are the same.
            UserPutPushTokenBodyV2 userPutPushTokenBodyv2 = new UserPutPushTokenBodyV2();
            userPutPushTokenBodyv2.setZone(SystemUtil.getCurrentTimezoneF());
            userPutPushTokenBodyv2.setDevice_type(1);
            userPutPushTokenBodyv2.setPush_type(pushType); //1,apns  2,fcm   3,Jpush    4,XMpush   5,U-Meng  6,GPush  9,Vplat
            userPutPushTokenBodyv2.setPush_token(pushToken);
            userPutPushTokenBodyv2.setPhone_code(phone_code);
            userPutPushTokenBodyv2.setCountry(country);
            userPutPushTokenBodyv2.setApp_version(AppInfoUtil.getVerName(context));
            userPutPushTokenBodyv2.setPhone_model(Build.MODEL);
            userPutPushTokenBodyv2.setPhone_brand(Build.BRAND);
            // The version code is sent as a string in both bodies, e.g. code 42 becomes "42".
            userPutPushTokenBodyv2.setApp_version_code(String.valueOf(AppInfoUtil.getVerCode(context)));

            userPutPushTokenBodyv2.setPhone_version(Build.VERSION.RELEASE);

            // Screen size as width*height, e.g. 1080 and 2340 give "1080*2340".
            userPutPushTokenBodyv2.setPhone_screen(DisplayHelper.getScreenWidth(context) + "*" + DisplayHelper.getScreenHeight(context));

            userPutPushTokenBodyv2.setLanguage(LanguageHelper.getLocal(context).getLanguage());

            userPutPushTokenBodyv2.setPackage_name(AppInfoUtil.getPackageName(context));
            userPutPushTokenBodyv2.setNickname(userInfo.getNickname());
            userPutPushTokenBodyv2.setPhoto(userInfo.getPhoto());
            responseObservable =  ApiHelper.getInstance().getAPIService(ApiService.class)
                    .userPutPushTokenV2(timestamp,appid,sign,uid,api_token,userPutPushTokenBodyv2)
                    .retryWhen(new RetryWithDelay(3, 2))
                    .compose(RxSchedulersHelper.io_main());
        }else {
            UserPutPushTokenBody userPutPushTokenBody = new UserPutPushTokenBody();
            userPutPushTokenBody.setDevice_type("1");
            userPutPushTokenBody.setZone(zone);
            userPutPushTokenBody.setPush_type(pushType); //1,apns  2,fcm   3,Jpush    4,XMpush   5,U-Meng  6,GPush  9,Vplat
            userPutPushTokenBody.setPush_token(pushToken);
            userPutPushTokenBody.setPhone_code(phone_code);
            userPutPushTokenBody.setCountry(country);
            userPutPushTokenBody.setApp_version(AppInfoUtil.getVerName(context));
            userPutPushTokenBody.setPhone_model(Build.MODEL);
            userPutPushTokenBody.setPhone_brand(Build.BRAND);
            userPutPushTokenBody.setApp_version_code(String.valueOf(AppInfoUtil.getVerCode(context)));

            userPutPushTokenBody.setPhone_version( Build.VERSION.RELEASE);

            userPutPushTokenBody.setPhone_screen(DisplayHelper.getScreenWidth(context)+ "*" + DisplayHelper.getScreenHeight(context));

            userPutPushTokenBody.setLanguage(LanguageHelper.getLocal(context).getLanguage());

            userPutPushTokenBody.setPackage_name(AppInfoUtil.getPackageName(context));
            userPutPushTokenBody.setNickname(userInfo.getNickname());
            userPutPushTokenBody.setPhoto(userInfo.getPhoto());
            responseObservable =  ApiHelper.getInstance().getAPIService(ApiService.class)
                    .userPutPushToken(timestamp,appid,sign,uid,api_token,userPutPushTokenBody)
                    .retryWhen(new RetryWithDelay(3, 2))
                    .compose(RxSchedulersHelper.io_main());
        }
        // The callback sees every reply, whatever its code. The push status depends only on
        // whether the code is the success code, and a thrown error counts as failure.
        return responseObservable.subscribe(responseBody -> {
                    if (httpRequestCallback != null) {
                        httpRequestCallback.requestSuccess(responseBody);
                    }
                    // Logs the code and message of every reply, including failures reported in the
                    // body.
                    Log.d(TAG, responseBody.getCode() + " msg : " + responseBody.getMsg());
                    if(responseBody.getCode() == HttpCode.SUCCESS_CODE) {
                        updatePushStatu(pushType,true);
                    } else {
                        updatePushStatu(pushType,false);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    if (httpRequestCallback != null) {
                        httpRequestCallback.requestError(apiException);
                    }
                    // A failed or exhausted request marks the channel as not accepted, the same as
                    // a non-success reply.
                    updatePushStatu(pushType,false);
                });
    }
    /**
     * Records whether the token for a push type was accepted. Only the umeng and FCM types are
     * stored; any other type changes nothing. A success also makes that channel the active one,
     * while a failure only sets that channel's status to false and leaves the active channel as it
     * was. Example: FCM with a success reply calls putFCMTokenStatu(true) and then
     * setEffectPushChannel("FCM"); FCM after an error only calls putFCMTokenStatu(false).
     */
    private void updatePushStatu(int pushType,boolean isSuccess) {
        if(pushType == PushSupportType.umeng) {
            userManager.putUmengTokenStatu(isSuccess);
            if(isSuccess){
                userManager.setEffectPushChannel("Umeng");
            }
        }
        if(pushType == PushSupportType.FCM) {
            userManager.putFCMTokenStatu(isSuccess);
            if(isSuccess){
                userManager.setEffectPushChannel("FCM");
            }
        }

        //1,apns  2,fcm   3,Jpush    4,XMpush   5,U-Meng  6,GPush  9,Vplat

    }
}
