/*
 * Client-side account, profile, file-signing and misc requests for a platform API. Each request
 * method stamps the call with the app id, a seconds timestamp and a sign from getSign, sends it
 * through a Retrofit service, and either reports through a RequestCallback or returns the
 * Observable for another method to chain. A response counts as success only when its code equals
 * HttpCode.SUCCESS_CODE; other codes go to requestFailed, and thrown errors are converted by
 * ApiException.handleException. Region-node base URLs are looked up by country or account, cached
 * through the user manager and installed into RetrofitOkhttpClient. The two login flows chain node
 * lookup, login, profile fetch and avatar signing in that order. Calls that send uid and api_token
 * read the token stored at register or login, so one of those must have succeeded first.
 */
package com.obtafen.platformapi.user;

import com.obtafen.serviceApi.UserToken;
import android.text.TextUtils;
import android.util.Log;

import com.obtafen.platformapi.api.ApiService;
import com.obtafen.platformapi.api.FileApiService;
import com.obtafen.platformapi.base.BaseManager;
import com.obtafen.platformapi.define.ApiVersion;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.platformapi.define.LoginType;
import com.obtafen.platformapi.bean.ActivityResp;
import com.obtafen.platformapi.bean.AliInfo;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.GenerateFileDownloadSignBean;
import com.obtafen.platformapi.bean.RegionNodeBaseUrlBean;
import com.obtafen.platformapi.bean.SupportFirmVersion;
import com.obtafen.serviceApi.UploadPreFileSignBean;
import com.obtafen.serviceApi.UserInfo;
import com.obtafen.platformapi.body.AliInfoRequest;
import com.obtafen.platformapi.body.AppFirmVersionBody;
import com.obtafen.platformapi.body.ApplyWarrantyBody;
import com.obtafen.platformapi.body.FeedbackCommitBody;
import com.obtafen.serviceApi.LoginBody;
import com.obtafen.serviceApi.LoginBodyV2;
import com.obtafen.serviceApi.LoginSendBody;
import com.obtafen.serviceApi.LoginVerifyBody;
import com.obtafen.serviceApi.PasswdResetBody;
import com.obtafen.serviceApi.RegisterBody;
import com.obtafen.serviceApi.RegisterSendBody;
import com.obtafen.serviceApi.RegisterVerifyBody;
import com.obtafen.serviceApi.UpdateUserinfoBody;
import com.obtafen.platformapi.rx.ObserverReturn;
import com.talbelia.fastdev.rx.RxSchedulersHelper;
import com.obtafen.platformapi.tools.FileUtils;
import com.talbelia.fastdev.helper.GsonHelper;
import com.obtafen.platformapi.tools.MD5Util;
import com.obtafen.platformapi.tools.SystemUtil;
import com.talbelia.rxhttp.ApiHelper;
import com.talbelia.rxhttp.callback.RequestCallback;
import com.talbelia.rxhttp.exception.ApiException;
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

/**
 * Shared request helper behind IUserApi. The fields platformBuilder, context and userManager used
 * throughout are not assigned in this class, so every method relies on the constructor's init call
 * having set them up.
 */
public class UserApiManager extends BaseManager implements IUserApi {
    private static String TAG = "UserApiManager";

    /**
     * Holds the instance handed out by getInstance. The nested class is initialized on the first
     * getInstance call, so the instance is built then and not when UserApiManager itself loads.
     */
    private static class Holder {
        private static final IUserApi INSTANCE = new UserApiManager();
    }

    public static IUserApi getInstance() {
        return UserApiManager.Holder.INSTANCE;
    }

    /**
     * Only calls init; no request is sent until a method below is called.
     */
    public UserApiManager() {
        init();
    }


    @Override
    public Disposable getSupportFirmVersion(String device_type, RequestCallback<List<SupportFirmVersion>> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        final String appId = platformBuilder.getAppId();
        // Server timestamps here are whole seconds as a string: at 1234567 ms the value is "1234".
        // In this file, getSign gets false for anonymous calls and true exactly where the request
        // also carries uid and api_token.
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, false);
        AppFirmVersionBody body = new AppFirmVersionBody(1, device_type);
        // Two steps: the country node lookup, then the version request against that node.
        // timeStamp and sign are captured once, before the lookup, and reused in the second
        // request even if the lookup took several retries.
        return requestBaseUrlByCountry()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(response -> {
                    int code = response.getCode();
                    String msg = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        RegionNodeBaseUrlBean data = response.getData();
                        // The node's web URL must end with a separator, because the path is
                        // appended directly: a base of "A/" becomes "A/version/distribute".
                        String baseUrl = data.getWeb() + "version/distribute";
                        return ApiHelper.getInstance().getAPIService(ApiService.class)
                                .getSupportFirmVersion(baseUrl, timeStamp, appId, sign, 1, device_type);
                    } else {
                        // 地区节点获取失败,使用默认地址
                        String baseUrl = platformBuilder.getBaseUrl() + "version/distribute";
                        // Fallback when the node lookup returns a non-success code. It is the same
                        // request built on platformBuilder's default base URL, so a failed lookup
                        // never fails the version query. A lookup that throws still ends in
                        // requestException.
                        return ApiHelper.getInstance().getAPIService(ApiService.class)
                                .getSupportFirmVersion(baseUrl, timeStamp, appId, sign, 1, device_type);
                    }
                }).subscribeOn(Schedulers.io())
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    // completeRequest is called before the code is inspected, so the callback sees
                    // it for both success and server-side failure. On a thrown error it sees only
                    // requestException.
                    httpRequestCallback.completeRequest();
                    int code = response.getCode();
                    String message = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        List<SupportFirmVersion> data = response.getData();
                        httpRequestCallback.requestSuccess(data);
                    } else {
                        httpRequestCallback.requestFailed(code, message);
                    }
                }, throwable -> httpRequestCallback.requestException(ApiException.handleException(throwable)));
    }

    /**
     * Asks the server to email a registration code to account, tagged with the device's country
     * code. Retries and result handling follow the same pattern as the other single-request
     * methods.
     */
    @Override
    public Disposable requestRegisterEmailVerifyCode(String account, RequestCallback<BaseResponse> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        String countryCode = SystemUtil.getCountryZipCode(context);
        String appId = platformBuilder.getAppId();
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, false);

        RegisterSendBody body = new RegisterSendBody(account, countryCode);
        // RetryWithDelay(3, 2) resubscribes after an error up to 3 more times, waiting 2 seconds
        // between attempts. Only thrown errors are retried; a response with a non-success code is
        // delivered once.
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .requestEmailVerifyCode(timeStamp, appId, sign, body)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    httpRequestCallback.completeRequest();
                    int code = response.getCode();
                    String message = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        httpRequestCallback.requestSuccess(response);
                    } else {
                        httpRequestCallback.requestFailed(code, message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    /**
     * Checks the emailed registration code for account without logging in. Success and failure go
     * to the callback unchanged and nothing is cached.
     */
    @Override
    public Disposable verifyRegisterEmailCode(String account, String emailVerifyCode, RequestCallback<BaseResponse> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, false);
        RegisterVerifyBody body = new RegisterVerifyBody(account, emailVerifyCode);
        return ApiHelper.getInstance().getAPIService(ApiService.class).verifyRegisterEmailCode(timeStamp, appId, sign, body)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    httpRequestCallback.completeRequest();
                    int code = response.getCode();
                    String message = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        httpRequestCallback.requestSuccess(response);
                    } else {
                        httpRequestCallback.requestFailed(code, message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    /**
     * Registers account and, on success, treats the new account as logged in. It saves the token,
     * the last country, a local user record and fires the login-success notification before the
     * callback hears of it.
     */
    @Override
    public Disposable register(String account, String pwd, String emailVerifyCode, RequestCallback<BaseResponse<UserToken>> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        final String countryCode = SystemUtil.getCountryZipCode(context);
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, false);
        // Only the MD5 of the password leaves the device. The same hash is later stored as the
        // cached user's passwd, which keeps it in step with what login stores.
        String passwd = MD5Util.md5Encode(pwd);
        //注册用户类型
        int userType = 1;
        // userType is fixed at 1 for every registration from this method.
        RegisterBody body = new RegisterBody(account, passwd, userType, emailVerifyCode, countryCode);
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .register(timeStamp, appId, sign, body)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    httpRequestCallback.completeRequest();
                    int code = response.getCode();
                    String message = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        // The token must be saved first, because updateUserLastCountryCode keys
                        // the country by data.getUid() and later authenticated calls read uid and
                        // api_token from the stored token.
                        UserToken data = response.getData();
                        // 保存 API_TOKEN
                        userManager.updateUserToken(data);
                        userManager.updateUserLastCountryCode(data.getUid(), countryCode);
                        // 最后记得更新 用户
                        UserInfo userInfo = new UserInfo();
                        // The server returns only a token, so the cached profile is built locally.
                        // The nickname starts as the account and the photo is null until a profile
                        // fetch fills it.
                        userInfo.setAccount(account);
                        userInfo.setNickname(account);
                        userInfo.setPhoto(null);
                        userInfo.setPasswd(passwd);
                        userManager.updateUser(userInfo);
                        // Listeners are notified before requestSuccess, so they already see the
                        // stored user when the caller's callback runs.
                        userManager.notifyUserLoginSuccess(userInfo);
                        httpRequestCallback.requestSuccess(response);
                    } else {
                        httpRequestCallback.requestFailed(code, message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }


    /**
     * Looks up the node for the device's country and makes it current. The callback may be null,
     * and every use is guarded so the lookup can run as a silent background refresh.
     */
    @Override
    public Disposable requestBaseUrlByCountry(RequestCallback<RegionNodeBaseUrlBean> httpRequestCallback) {
        if (httpRequestCallback != null) {
            httpRequestCallback.startRequesting();
        }
        return requestBaseUrlByCountry()
                .subscribe(response -> {
                    if (httpRequestCallback != null) {
                        httpRequestCallback.completeRequest();
                    }
                    int code = response.getCode();
                    String msg = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        RegionNodeBaseUrlBean data = response.getData();
                        // The cache key is the country code read now, not the one sent in the
                        // request, so both must agree for the cached node to match the lookup.
                        String country_code = SystemUtil.getCountryZipCode(context);
                        // Uses UserManager.getInstance() rather than the userManager field. The
                        // node is stored as a JSON string for the country code.
                        UserManager.getInstance().saveCountryNodeServerBaseUrl(country_code, GsonHelper.toJsonString(data));
                        // Switches RetrofitOkhttpClient to the node's web URL, so the switch
                        // happens only on a success code and never on failure or error.
                        RetrofitOkhttpClient.getInstance().setBaseUrl(data.getWeb());
                        if (httpRequestCallback != null) {
                            httpRequestCallback.requestSuccess(data);
                        }
                    } else {
                        if (httpRequestCallback != null) {
                            httpRequestCallback.requestFailed(code, msg);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException e = ApiException.handleException(throwable);
                    if (httpRequestCallback != null) {
                        httpRequestCallback.requestException(e);
                    }
                });
    }

    /**
     * Builds the country lookup without subscribing. It is always sent to platformBuilder's
     * default base URL, since it is the call that finds the node, with the same retry policy as
     * the other requests.
     */
    @Override
    public Observable<BaseResponse<RegionNodeBaseUrlBean>> requestBaseUrlByCountry() {
        String country_code = SystemUtil.getCountryZipCode(context);
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, false);
        String baseUrl = platformBuilder.getBaseUrl() + "account/get-baseurl";
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .requestBaseUrlByCountry(baseUrl, timeStamp, appId, sign, country_code)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }


    /**
     * Account-based counterpart of the country lookup. On success it caches the node twice, under
     * the current country and under the account, and then installs its web URL. The callback may
     * be null.
     */
    @Override
    public Disposable requestBaseUrlByAccount(String account, RequestCallback<RegionNodeBaseUrlBean> httpRequestCallback) {
        if (httpRequestCallback != null) {
            httpRequestCallback.startRequesting();
        }
        return requestBaseUrlByAccount(account)
                .subscribe(response -> {
                    if (httpRequestCallback != null) {
                        httpRequestCallback.completeRequest();
                    }
                    int code = response.getCode();
                    String msg = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        String countryCode = SystemUtil.getCountryZipCode(context);
                        RegionNodeBaseUrlBean data = response.getData();
                        //cache the node urls both by country and by account
                        userManager.saveCountryNodeServerBaseUrl(countryCode, GsonHelper.toJsonString(data));
                        // The per-account entry is what the Observable overload checks first, so
                        // after one success later lookups for the same account skip the network.
                        userManager.setRegionNodeBaseUrlBeanByAccount(account, GsonHelper.toJsonString(data));
                        RetrofitOkhttpClient.getInstance().setBaseUrl(data.getWeb());
                        if (httpRequestCallback != null) {
                            httpRequestCallback.requestSuccess(data);
                        }
                    } else {
                        if (httpRequestCallback != null) {
                            httpRequestCallback.requestFailed(code, msg);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException e = ApiException.handleException(throwable);
                    if (httpRequestCallback != null) {
                        httpRequestCallback.requestException(e);
                    }
                });
    }

    /**
     * Returns the node for account, from the per-account cache when present, otherwise from the
     * server. In both cases the caller gets a BaseResponse with the same shape.
     */
    @Override
    public Observable<BaseResponse<RegionNodeBaseUrlBean>> requestBaseUrlByAccount(String account) {
        String countryCode = SystemUtil.getCountryZipCode(context);
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, false);

        String countryNodeServerBaseWebUrl = userManager.getCountryNodeServerBaseWebUrl(countryCode);
        RegionNodeBaseUrlBean regionNodeBaseUrlBean = userManager.getRegionNodeBaseUrlBeanByAccount(account);
        if (regionNodeBaseUrlBean != null) {
            // 已缓存该账号的节点地址,直接返回
            BaseResponse<RegionNodeBaseUrlBean> base = new BaseResponse<>();
            // A cache hit is wrapped as a synthetic success response with code SUCCESS_CODE and
            // message "success". Callers cannot tell it from a server reply and go down their
            // success branch.
            base.setData(regionNodeBaseUrlBean);
            base.setCode(HttpCode.SUCCESS_CODE);
            base.setMsg("success");
            return Observable.just(base).compose(RxSchedulersHelper.io_main());
        }
        //首次登录,按账号和国家地区码查询节点地址
        String baseUrl = platformBuilder.getBaseUrl() + "account/get-baseurl";
        Log.e(TAG, "requestBaseUrlByAccount: " + countryCode);
        // First lookup for this account: the server gets both the country code and the account, at
        // the default base URL.
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .requestBaseUrlByAccount(baseUrl, timeStamp, appId, sign, countryCode, account)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }


    /**
     * Node lookup for a third-party login identified by open_id and user_type. Unlike the account
     * variant it has no cache check.
     */
    @Override
    public Observable<BaseResponse<RegionNodeBaseUrlBean>> requestBaseUrlByOpenLoginType(String open_id, String user_type) {
        String countryCode = SystemUtil.getCountryZipCode(context);
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, false);
        String baseUrl = platformBuilder.getBaseUrl() + "account/get-baseurl";
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .requestBaseUrlByOpenLoginType(baseUrl, timeStamp, appId, sign, open_id, user_type, countryCode)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());

    }

    /**
     * Passes the node from the open-login lookup to the callback. Nothing is cached and the client
     * base URL is not switched, so the caller decides what to do with it.
     */
    @Override
    public Disposable requestBaseUrlByOpenLoginType(String open_id, String user_type, RequestCallback<RegionNodeBaseUrlBean> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        return requestBaseUrlByOpenLoginType(open_id, user_type)
                .subscribe(response -> {
                    httpRequestCallback.completeRequest();
                    int code = response.getCode();
                    String message = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        RegionNodeBaseUrlBean data = response.getData();
                        httpRequestCallback.requestSuccess(data);
                    } else {
                        httpRequestCallback.requestFailed(code, message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }


    /**
     * Builds, but does not send, the password login request. The body sends the MD5 of pwd, the
     * country code, the device UUID and a time zone.
     */
    private Observable<BaseResponse<UserToken>> login(String account, String pwd) {
        String countryCode = SystemUtil.getCountryZipCode(context);
        String uuid = SystemUtil.getUUID(context);
        String timeZone = SystemUtil.getCurrentTimezone();
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, false);
        String passwd = MD5Util.md5Encode(pwd);

        Observable<BaseResponse<UserToken>> loginObservable;
        // platformBuilder's API version picks both the body type and the endpoint. V2 uses
        // LoginBodyV2 with getCurrentTimezoneF, and any other version uses LoginBody with
        // getCurrentTimezone. getApiVersion() must not return null, since equals is called on it.
        if (platformBuilder.getApiVersion().equals(ApiVersion.V2)) {
            LoginBodyV2 body = new LoginBodyV2(account, passwd, countryCode, SystemUtil.getCurrentTimezoneF(), uuid);
            loginObservable = ApiHelper.getInstance().getAPIService(ApiService.class).loginV2(timeStamp, appId, sign, body);
        } else {
            LoginBody body = new LoginBody(account, passwd, countryCode, timeZone, uuid);
            loginObservable = ApiHelper.getInstance().getAPIService(ApiService.class).login(timeStamp, appId, sign, body);
        }
        return loginObservable;
    }

    /**
     * 使用 api v2 的登录体进行 oauth 登录
     */
    private Observable<BaseResponse<UserToken>> oauthLogin(String account, String pwd) {
        // Always uses the V2 body, whatever platformBuilder's API version is, and sends it to the
        // oauthLogin endpoint instead of login. Unlike the public request methods, no retry is
        // attached here.
        String countryCode = SystemUtil.getCountryZipCode(context);
        String uuid = SystemUtil.getUUID(context);
        String timeZone = SystemUtil.getCurrentTimezone();
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, false);
        String passwd = MD5Util.md5Encode(pwd);
        LoginBodyV2 body = new LoginBodyV2(account, passwd, countryCode, SystemUtil.getCurrentTimezoneF(), uuid);
        return ApiHelper.getInstance().getAPIService(ApiService.class).oauthLogin(timeStamp, appId, sign, body);
    }

    /**
     * Password login as a four-stage chain: node lookup, login, profile fetch, then signing the
     * avatar URL. Each stage's non-success code is turned into a response and checked by a
     * takeWhile before the next stage runs.
     */
    @Override
    public Disposable login(String account, String pwd, RequestCallback<UserInfo> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        // The country code is read once and reused for the node cache and the last-country record,
        // so both refer to the same region even if the device setting changes mid-flow.
        final String countryCode = SystemUtil.getCountryZipCode(context);
        //先获取server-baseurl并更新缓存,然后才执行真正的login
        return requestBaseUrlByAccount(account)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(response -> {
                    int code = response.getCode();
                    String msg = response.getMsg();
                    // Runs for a fresh lookup and for a per-account cache hit alike. Either way
                    // both caches are rewritten and the node's web URL is installed before the
                    // login request is built.
                    if (code == HttpCode.SUCCESS_CODE) {
                        RegionNodeBaseUrlBean data = response.getData();
                        userManager.setRegionNodeBaseUrlBeanByAccount(account, GsonHelper.toJsonString(data));
                        userManager.saveCountryNodeServerBaseUrl(countryCode, GsonHelper.toJsonString(data));
                        RetrofitOkhttpClient.getInstance().setBaseUrl(data.getWeb());
                        return login(account, pwd);
                    }
                    // A failed lookup becomes an ObserverReturn observable carrying the same code
                    // and message. The takeWhile that follows asks whileStatus, with the callback,
                    // whether the chain may go on.
                    return new ObserverReturn<UserToken>().getObserver(code, msg);
                }).takeWhile(response -> new ObserverReturn<UserToken>().whileStatus(response, httpRequestCallback))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(response -> {
                    int code = response.getCode();
                    String msg = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        // getUserInfo reads uid and api_token from the stored token, so
                        // updateUserToken has to run before it is called here.
                        UserToken data = response.getData();
                        //更新token
                        userManager.updateUserToken(data);
                        // 保存最后登录的 region code
                        userManager.updateUserLastCountryCode(data.getUid(), countryCode);
                        return getUserInfo();
                    }
                    return new ObserverReturn<UserInfo>().getObserver(code, msg);
                })
                .takeWhile(r -> new ObserverReturn<UserInfo>().whileStatus(r, httpRequestCallback))
                .compose(RxSchedulersHelper.io_main())
                .flatMap(response -> {
                    // This flatMap runs after RxSchedulersHelper.io_main(), the scheduling
                    // transformer, so the cache updates, notifications and requestSuccess below
                    // happen wherever that transformer delivers.
                    int code = response.getCode();
                    String msg = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        UserInfo data = response.getData();
                        data.setAccount(account);
                        data.setPasswd(MD5Util.md5Encode(pwd));
                        data.setLoginType(LoginType.EMAIL_LOGIN_TYPE);
                        userManager.updateUser(data);
                        userManager.notifyUserLoginSuccess(data);
                        // requestSuccess fires here, before the avatar step, so the caller gets
                        // the user as soon as the profile is stored. The remaining stage only
                        // refreshes the photo.
                        httpRequestCallback.requestSuccess(data);
                        // 没有头像时返回错误码3000,否则重新签署用户头像地址
                        if ("0".equals(data.getPhoto()) || data.getPhoto() == null || data.getPhoto().equals("")) {
                            // A photo value of "0", null or "" counts as no avatar. The null test
                            // comes before equals(""), which avoids calling equals on null. Code
                            // 3000 then goes to the next takeWhile instead of a signing request.
                            return new ObserverReturn<GenerateFileDownloadSignBean>().getObserver(3000, msg);
                        }
                        // Signing reads the photo key from the user just stored by updateUser, so
                        // that call must come first.
                        return generateFileDownloadSignUrl();
                    } else {
                        return new ObserverReturn<GenerateFileDownloadSignBean>().getObserver(code, msg);
                    }
                })
                .takeWhile(response -> new ObserverReturn<GenerateFileDownloadSignBean>().whileStatus(response, httpRequestCallback))
                .subscribe(response -> {
                    // Final stage: on success the signed URL replaces the cached photo and a
                    // photo-change notification is sent. Any other code that got past the
                    // takeWhile goes to requestFailed.
                    httpRequestCallback.completeRequest();
                    int code = response.getCode();
                    String msg = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        GenerateFileDownloadSignBean data = response.getData();
                        String photoUrl = data.getUrl();
                        UserInfo user = userManager.getUser();
                        user.setPhoto(photoUrl);
                        userManager.updateUser(user);
                        userManager.notifyUserPhotoChanged(response.getData().getUrl());
                    } else {
                        httpRequestCallback.requestFailed(code, msg);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    /**
     * Same four-stage chain as login, with the second stage sent to the oauth login endpoint
     * through the private oauthLogin.
     */
    @Override
    public Disposable oauthLogin(String account, String pwd, RequestCallback<UserInfo> httpRequestCallback) {

        httpRequestCallback.startRequesting();
        final String countryCode = SystemUtil.getCountryZipCode(context);
        return requestBaseUrlByAccount(account)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(response -> {
                    int code = response.getCode();
                    String msg = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        RegionNodeBaseUrlBean data = response.getData();
                        userManager.setRegionNodeBaseUrlBeanByAccount(account, GsonHelper.toJsonString(data));
                        userManager.saveCountryNodeServerBaseUrl(countryCode, GsonHelper.toJsonString(data));
                        Log.e(TAG, "oauthLogin: " + data.getWeb());
                        RetrofitOkhttpClient.getInstance().setBaseUrl(data.getWeb());
                        // The node's web URL is installed before the oauth login request is built,
                        // just as in the password flow.
                        return oauthLogin(account, pwd);
                    }
                    return new ObserverReturn<UserToken>().getObserver(code, msg);
                }).takeWhile(response -> new ObserverReturn<UserToken>().whileStatus(response, httpRequestCallback))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(response -> {
                    int code = response.getCode();
                    String msg = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        UserToken data = response.getData();
                        //更新token
                        userManager.updateUserToken(data);
                        // 保存最后登录的 region code
                        userManager.updateUserLastCountryCode(data.getUid(), countryCode);
                        return getUserInfo();
                    }
                    return new ObserverReturn<UserInfo>().getObserver(code, msg);
                })
                .takeWhile(r -> new ObserverReturn<UserInfo>().whileStatus(r, httpRequestCallback))
                .compose(RxSchedulersHelper.io_main())
                .flatMap(response -> {
                    int code = response.getCode();
                    String msg = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        UserInfo data = response.getData();
                        data.setAccount(account);
                        data.setPasswd(MD5Util.md5Encode(pwd));
                        // The stored user gets LoginType.EMAIL_LOGIN_TYPE in this flow as well.
                        data.setLoginType(LoginType.EMAIL_LOGIN_TYPE);
                        userManager.updateUser(data);
                        userManager.notifyUserLoginSuccess(data);
                        httpRequestCallback.requestSuccess(data);
                        // 没有头像时返回错误码3000,否则重新签署用户头像地址
                        if ("0".equals(data.getPhoto()) || data.getPhoto() == null || data.getPhoto().equals("")) {
                            return new ObserverReturn<GenerateFileDownloadSignBean>().getObserver(3000, msg);
                        }
                        return generateFileDownloadSignUrl();
                    } else {
                        return new ObserverReturn<GenerateFileDownloadSignBean>().getObserver(code, msg);
                    }
                })
                .takeWhile(response -> new ObserverReturn<GenerateFileDownloadSignBean>().whileStatus(response, httpRequestCallback))
                .subscribe(response -> {
                    httpRequestCallback.completeRequest();
                    int code = response.getCode();
                    String msg = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        GenerateFileDownloadSignBean data = response.getData();
                        String photoUrl = data.getUrl();
                        UserInfo user = userManager.getUser();
                        user.setPhoto(photoUrl);
                        userManager.updateUser(user);
                        userManager.notifyUserPhotoChanged(response.getData().getUrl());
                    } else {
                        httpRequestCallback.requestFailed(code, msg);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }


    /**
     * Fetches the profile and hands the whole response to the callback. Nothing is written to the
     * cached user here.
     */
    @Override
    public Disposable getUser(RequestCallback<BaseResponse<UserInfo>> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        return getUserInfo().retryWhen(new RetryWithDelay(3, 2)).compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    httpRequestCallback.completeRequest();
                    int code = response.getCode();
                    if (code == HttpCode.SUCCESS_CODE) {
                        httpRequestCallback.requestSuccess(response);
                    } else {
                        httpRequestCallback.requestFailed(code, response.getMsg());
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    /**
     * Builds the authenticated profile request without subscribing. The stored token must exist,
     * since its uid and api_token are read when this method runs, not when the request is sent.
     */
    @Override
    public Observable<BaseResponse<UserInfo>> getUserInfo() {
        String region_code = SystemUtil.getCountryZipCode(context);
        String uuid = SystemUtil.getUUID(context);
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, true);
        UserToken token = userManager.getUserToken();
        String uid = token.getUid();
        String api_token = token.getApi_token();
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .getUserInfo(timeStamp, appId, sign, uid, api_token)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }

    /**
     * Sends the stored uid and api_token to the refresh endpoint. The returned response, including
     * any new token, goes to the callback and is not saved by this method.
     */
    @Override
    public Disposable refreshToken(RequestCallback<BaseResponse<UserToken>> httpRequestCallback) {
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, true);
        UserToken token = userManager.getUserToken();
        String uid = token.getUid();
        String api_token = token.getApi_token();
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .refreshToken(timeStamp, appId, sign, uid, api_token)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    httpRequestCallback.completeRequest();
                    int code = response.getCode();
                    if (code == HttpCode.SUCCESS_CODE) {
                        httpRequestCallback.requestSuccess(response);
                    } else {
                        httpRequestCallback.requestFailed(code, response.getMsg());
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    /**
     * Sends profile changes and, on success, mirrors them into the cached user. The cache changes
     * only after the server accepts them.
     */
    @Override
    public Disposable updateUserInfo(UpdateUserinfoBody body, RequestCallback<BaseResponse> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, true);
        UserToken token = userManager.getUserToken();
        String uid = token.getUid();
        String api_token = token.getApi_token();
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .updateUserInfo(timeStamp, appId, sign, uid, api_token, body)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    httpRequestCallback.completeRequest();
                    int code = response.getCode();
                    String message = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        // Only non-empty fields are copied, so a body with a null or empty
                        // nickname, photo or password leaves that cached value unchanged.
                        UserInfo user = userManager.getUser();
                        String nickname = body.getNickname();
                        // A nickname change notifies listeners. A photo change is stored silently,
                        // with no notification.
                        if (!TextUtils.isEmpty(nickname)) {
                            user.setNickname(nickname);
                            userManager.notifyUserNicknameChanged(nickname);
                        }
                        String photo = body.getPhoto();
                        if (!TextUtils.isEmpty(photo)) {
                            user.setPhoto(photo);
                        }
                        // The password is cached exactly as the body carries it, and listeners
                        // receive that same value.
                        String password = body.getPassword();
                        if (!TextUtils.isEmpty(password)) {
                            user.setPasswd(password);
                            userManager.notifyUserPasswordChanged(password);
                        }
                        // The edited user is saved once, after all three fields are applied, and
                        // before requestSuccess.
                        userManager.updateUser(user);
                        httpRequestCallback.requestSuccess(response);
                    } else {
                        httpRequestCallback.requestFailed(code, message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    /**
     * Checks an emailed code for the change or forgot-password flow, with the account and code in
     * a LoginVerifyBody. It sends no token and caches nothing.
     */
    @Override
    public Disposable verifyCodeForChangeOrForgetpasswd(String account, String emailVerifyCode, RequestCallback<BaseResponse> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, false);
        LoginVerifyBody body = new LoginVerifyBody(account, emailVerifyCode);
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .verifyCodeForChangeOrForgetpasswd(timeStamp, appId, sign, body)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    httpRequestCallback.completeRequest();
                    int code = response.getCode();
                    String message = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        httpRequestCallback.requestSuccess(response);
                    } else {
                        httpRequestCallback.requestFailed(code, message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    /**
     * Requests a login code email for email, tagged with the device's country code.
     */
    @Override
    public Disposable loginSend(String email, RequestCallback<BaseResponse> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        String countryCode = SystemUtil.getCountryZipCode(context);
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, false);
        LoginSendBody body = new LoginSendBody(email, countryCode);
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .loginSend(timeStamp, appId, sign, body)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    httpRequestCallback.completeRequest();
                    int code = response.getCode();
                    String message = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        httpRequestCallback.requestSuccess(response);
                    } else {
                        httpRequestCallback.requestFailed(code, message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    /**
     * Sends a caller-built reset body unchanged. It is anonymous, so it carries no uid or
     * api_token.
     */
    @Override
    public Disposable passwdReset(PasswdResetBody body, RequestCallback<BaseResponse> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, false);
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .passwdReset(timeStamp, appId, sign, body)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    httpRequestCallback.completeRequest();
                    int code = response.getCode();
                    String message = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        httpRequestCallback.requestSuccess(response);
                    } else {
                        httpRequestCallback.requestFailed(code, message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    /**
     * Ends the session on the server, then locally. Local data is cleared only on a success code,
     * so a failure or error leaves the user logged in on the device.
     */
    @Override
    public Disposable logout(RequestCallback<BaseResponse> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, true);
        UserToken token = userManager.getUserToken();
        String uid = token.getUid();
        String api_token = token.getApi_token();
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .logout(timeStamp, appId, sign, uid, api_token)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    httpRequestCallback.completeRequest();
                    int code = response.getCode();
                    String message = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        // requestSuccess runs before cleanUserInfo, so the caller's callback can
                        // still read the user; logout listeners are notified after the data is
                        // gone.
                        httpRequestCallback.requestSuccess(response);
                        userManager.cleanUserInfo();
                        userManager.notifyUserLogoutSuccess();
                    } else {
                        httpRequestCallback.requestFailed(code, message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    /**
     * Signs the current avatar and stores the signed URL as the cached photo. Unlike the login
     * flow, no photo-change notification is sent.
     */
    @Override
    public Disposable generateFileDownloadSignUrl(RequestCallback<String> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        return generateFileDownloadSignUrl()
                .subscribe(response -> {
                    httpRequestCallback.completeRequest();
                    int code = response.getCode();
                    String message = response.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        String signurl = response.getData().getUrl();
                        UserInfo user = userManager.getUser();
                        user.setPhoto(signurl);
                        userManager.updateUser(user);
                        httpRequestCallback.requestSuccess(signurl);
                    } else {
                        httpRequestCallback.requestFailed(code, message);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    /**
     * Builds a request that asks the node's S3 service for a signed download URL for the current
     * user's photo.
     */
    @Override
    public Observable<BaseResponse<GenerateFileDownloadSignBean>> generateFileDownloadSignUrl() {
        // Both the token and the cached user must exist. The photo value read here is the key sent
        // for signing.
        UserToken userToken = userManager.getUserToken();
        String photoUrl = userManager.getUser().getPhoto();
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();
        //获得服务器地址前缀
        String countryCode = SystemUtil.getCountryZipCode(context);
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, true);
        //s3存储需要用的地址
        String baseS3Url = userManager.getRegionNodeBaseUrlBean(countryCode).getS3();
        // The S3 base comes from the node cached for the current country code, which the login
        // flows save, so a country lookup must have succeeded for this country first.
        String baseUrl = baseS3Url + "photoget_presignurl";
        // uid is passed twice: once with api_token to authenticate, and once as the owner of the
        // photo being signed.
        return ApiHelper.getInstance().getAPIService(FileApiService.class)
                .generateFileDownloadSignUrl(baseUrl, timeStamp, appId, sign, uid, api_token, uid, photoUrl)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }


    /**
     * Asks the node's S3 service for a presigned upload for file, stored under fileName. The
     * request needs the file's size, so an unreadable or empty file stops before any network call.
     */
    @Override
    public Disposable uploadPreFileSignBean(String file, String fileName, RequestCallback<BaseResponse<UploadPreFileSignBean>> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        String countryCode = SystemUtil.getCountryZipCode(context);
        String uuid = SystemUtil.getUUID(context);
        String timeZone = SystemUtil.getCurrentTimezone();
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, true);
        UserToken userToken = userManager.getUserToken();
        UserInfo userInfo = userManager.getUser();
        String uid = userToken.getUid();
        // The email field is built from the cached nickname plus a fixed suffix, not taken from a
        // stored address.
        String email = userInfo.getNickname() + "@mail.example";
        String api_token = userToken.getApi_token();
        //用于获得接口和固件更新地址
        String countryNodeServerBaseWebUrl = userManager.getCountryNodeServerBaseWebUrl(countryCode);
        //s3存储需要用的地址
        String countryNodeServerBaseS3Url = userManager.getCountryNodeServerBaseS3Url(countryCode);
        // The S3 base comes from the country-node cache, so a node for the current country must
        // have been saved earlier.
        String baseUrl = countryNodeServerBaseS3Url + "photoput_presignurl";
        long fileLength = FileUtils.getFileLength(new File(file));
        int contentLength = 0;
        // contentLength stays 0 unless the reported length is positive: 2048 bytes gives 2048, and
        // 0 keeps 0.
        if (fileLength > 0) {
            contentLength = new Long(fileLength).intValue();
        }
        // A non-positive size is reported through requestException, and the method returns an
        // already-disposed Disposable so callers still get a non-null handle.
        if (contentLength <= 0) {
            httpRequestCallback.requestException(ApiException.handleException(new RuntimeException("----------------------------------")));
            return Disposables.disposed();
        }
        // This request goes through RetrofitOkhttpClient.createApi rather than ApiHelper, with
        // explicit io and main-thread schedulers and no retry.
        return RetrofitOkhttpClient.getInstance()
                .createApi(ApiService.class)
                .preFileSign(baseUrl, timeStamp, appId, sign, uid, api_token, uid, email, fileName, contentLength)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The whole response goes to requestSuccess without checking its code, so the
                    // caller must check it.
                    httpRequestCallback.requestSuccess(response);
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    /**
     * Signs a download URL for a caller-chosen fileName instead of the profile photo. The whole
     * response goes to the callback without a code check.
     */
    @Override
    public Disposable generateFileDownloadSignUrl(String fileName, RequestCallback<BaseResponse<GenerateFileDownloadSignBean>> httpRequestCallback) {
        String countryCode = SystemUtil.getCountryZipCode(context);
        String uuid = SystemUtil.getUUID(context);
        String timeZone = SystemUtil.getCurrentTimezone();
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, true);
        UserToken userToken = userManager.getUserToken();
        UserInfo userInfo = userManager.getUser();
        String uid = userToken.getUid();
        userInfo.getNickname();
        String api_token = userToken.getApi_token();

        //用于获得接口和固件更新地址
        String countryNodeServerBaseWebUrl = userManager.getCountryNodeServerBaseWebUrl(countryCode);
        //s3存储需要用的地址
        String countryNodeServerBaseS3Url = userManager.getCountryNodeServerBaseS3Url(countryCode);
        // Uses the S3 base cached for the current country, the same source the upload-signing
        // method uses.
        String baseUrl = countryNodeServerBaseS3Url + "photoget_presignurl";

        // uid is sent twice, as with profile photo signing: with api_token for authentication and
        // as the file's owner.
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .generateFileDownloadSignUrl(baseUrl, timeStamp, appId, sign, uid, api_token, uid, fileName)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    httpRequestCallback.requestSuccess(response);
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });

    }


    // 其他接口

    @Override
    public Disposable commitWarranty(String aws_order_id, String product_name, String area, String email, String phone, int origin, RequestCallback<BaseResponse> httpRequestCallback) {
        // Authenticated request, so the stored token must exist. The country, UUID and time zone
        // read here are not part of the warranty body.
        String countryCode = SystemUtil.getCountryZipCode(context);
        String uuid = SystemUtil.getUUID(context);
        String timeZone = SystemUtil.getCurrentTimezone();
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, true);

        UserToken userToken = userManager.getUserToken();
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();
        httpRequestCallback.startRequesting();
        // The warranty body is filled field by field from the arguments, and origin is passed
        // through unchanged.
        ApplyWarrantyBody body = new ApplyWarrantyBody();
        body.setAws_order_id(aws_order_id);
        body.setProduct_name(product_name);
        body.setArea(area);
        body.setEmail(email);
        body.setPhone(phone);
        body.setOrigin(origin);
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .commitWarranty(timeStamp, appId, sign, uid, api_token, body)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    // Any response, whatever its code, goes to requestSuccess.
                    httpRequestCallback.requestSuccess(response);
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    /**
     * Submits feedback only after the server says this user may. Both requests use the stored
     * token.
     */
    @Override
    public Disposable submitFeedback(FeedbackCommitBody body, RequestCallback<BaseResponse> httpRequestCallback) {
        //先检查是否可以提交, 再提交
        return getCheckUserCanCommitFeedbackObs()
                .doOnNext((BaseResponse baseResponse) -> {
                    // doOnNext runs for the check response, so startRequesting fires only once the
                    // check has answered, not when submitFeedback is called.
                    httpRequestCallback.startRequesting();
                    // When the check answers Feedbacked_more_msg, the caller hears requestFailed
                    // here. The takeWhile below then stops the chain, so commitFeedback is never
                    // sent.
                    if (baseResponse.getCode() == HttpCode.Feedbacked_more_msg) {
                        httpRequestCallback.requestFailed(baseResponse.getCode(), baseResponse.getMsg());
                    }
                })
                .takeWhile(response -> response.getCode() == HttpCode.SUCCESS_CODE)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(response -> commitFeedback(body))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Only commit responses reach this point. A success goes to requestSuccess,
                    // Feedbacked_more_msg to requestFailed, and any other code just ends the
                    // request with completeRequest.
                    int code = response.getCode();
                    if (code == HttpCode.SUCCESS_CODE) {
                        httpRequestCallback.requestSuccess(response);
                    } else if (code == HttpCode.Feedbacked_more_msg) {
                        httpRequestCallback.requestFailed(code, response.getMsg());
                    } else {
                        httpRequestCallback.completeRequest();
                    }
                }, throwable -> httpRequestCallback.requestException(ApiException.handleException(throwable)));
    }

    /**
     * Builds the authenticated check for whether this user may submit feedback now. submitFeedback
     * compares its code against SUCCESS_CODE and Feedbacked_more_msg.
     */
    @Override
    public Observable<BaseResponse> getCheckUserCanCommitFeedbackObs() {
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, true);

        UserToken userToken = userManager.getUserToken();
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .checkUserCanCommitFeedback(timeStamp, appId, sign, uid, api_token)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }

    /**
     * Builds the authenticated feedback upload for body. In submitFeedback it runs only after a
     * successful check.
     */
    @Override
    public Observable<BaseResponse> commitFeedback(FeedbackCommitBody body) {
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, true);
        UserToken userToken = userManager.getUserToken();
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .commitFeedback(timeStamp, appId, sign, uid, api_token, body)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }

    // ali通用接口

    @Override
    public Disposable aliInfo(AliInfoRequest aliInfoRequest, RequestCallback<BaseResponse<AliInfo>> httpRequestCallback) {

        // Sends aliInfoRequest with the stored uid and api_token and reports the result by
        // response code. aliOauthInfo below differs only in endpoint.
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, true);
        UserToken userToken = userManager.getUserToken();
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .aliInfo(timeStamp, appId, sign, uid, api_token, aliInfoRequest)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    httpRequestCallback.completeRequest();
                    if (response.getCode() == HttpCode.SUCCESS_CODE) {
                        httpRequestCallback.requestSuccess(response);
                    } else {
                        httpRequestCallback.requestFailed(response.getCode(), response.getMsg());
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    /**
     * Same request shape and callback handling as aliInfo, sent to the aliOauthInfo endpoint.
     */
    @Override
    public Disposable aliOauthInfo(AliInfoRequest aliInfoRequest, RequestCallback<BaseResponse<AliInfo>> httpRequestCallback) {
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, true);
        UserToken userToken = userManager.getUserToken();
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .aliOauthInfo(timeStamp, appId, sign, uid, api_token, aliInfoRequest)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    httpRequestCallback.completeRequest();
                    if (response.getCode() == HttpCode.SUCCESS_CODE) {
                        httpRequestCallback.requestSuccess(response);
                    } else {
                        httpRequestCallback.requestFailed(response.getCode(), response.getMsg());
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    //活动

    @SuppressWarnings("all")
    @Override
    public Disposable getActivity(final String activityProduct, RequestCallback<BaseResponse<ActivityResp>> httpRequestCallback) {
        // Anonymous query for activities of activityProduct: no token and an unauthenticated sign.
        // The callback gets the whole response on success and code plus message otherwise.
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, false);
        return ApiHelper.getInstance().getAPIService(ApiService.class)
                .getActivity(timeStamp, appId, sign, activityProduct)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    httpRequestCallback.completeRequest();
                    if (response.getCode() == HttpCode.SUCCESS_CODE) {
                        httpRequestCallback.requestSuccess(response);
                    } else {
                        httpRequestCallback.requestFailed(response.getCode(), response.getMsg());
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    /**
     * Asks whether a gift is available for cameraModel, with the login state deciding both the
     * sign flag and the endpoint.
     */
    @Override
    public Disposable haveGift(final String cameraModel, String unique_number, RequestCallback<BaseResponse<Integer>> httpRequestCallback) {
        final String appId = platformBuilder.getAppId();
        final String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Reads the login state through UserManager.getInstance(), and the same value feeds
        // getSign, so the sign always matches the branch taken.
        boolean isLogin = UserManager.getInstance().isLogin();
        String sign = getSign(timeStamp, isLogin);
        // Logged in: the stored uid and api_token identify the user, and unique_number is not
        // sent.
        if (isLogin) {
            UserToken userToken = userManager.getUserToken();
            String uid = userToken.getUid();
            String api_token = userToken.getApi_token();
            return ApiHelper.getInstance().getAPIService(ApiService.class)
                    .userHaveGift(timeStamp, appId, sign, uid, api_token, cameraModel)
                    .retryWhen(new RetryWithDelay(3, 2))
                    .compose(RxSchedulersHelper.io_main())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        httpRequestCallback.completeRequest();
                        if (response.getCode() == HttpCode.SUCCESS_CODE) {
                            httpRequestCallback.requestSuccess(response);
                        } else {
                            httpRequestCallback.requestFailed(response.getCode(), response.getMsg());
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        httpRequestCallback.requestException(ApiException.handleException(throwable));
                    });
        } else {
            // Logged out: the request has no token and identifies the device by cameraModel and
            // unique_number instead.
            return ApiHelper.getInstance().getAPIService(ApiService.class)
                    .haveGift(timeStamp, appId, sign, cameraModel, unique_number)
                    .retryWhen(new RetryWithDelay(3, 2))
                    .compose(RxSchedulersHelper.io_main())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        httpRequestCallback.completeRequest();
                        if (response.getCode() == HttpCode.SUCCESS_CODE) {
                            httpRequestCallback.requestSuccess(response);
                        } else {
                            httpRequestCallback.requestFailed(response.getCode(), response.getMsg());
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        httpRequestCallback.requestException(ApiException.handleException(throwable));
                    });
        }

    }

    public void requestBaseUrl() {
    }


    @Override
    public Observable updateUserInfo(UpdateUserinfoBody body) {
        return null;
    }
}
