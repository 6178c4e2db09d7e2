/*
 * Singleton client for the third-party account endpoints. Each call first notifies the callback
 * with startRequesting, then signs the request with the app id and a timestamp in seconds through
 * getSign, subscribes at once and returns the Disposable. The single-request methods send a
 * success code to requestSuccess, any other code to requestFailed and thrown errors to
 * requestException. Login chains three requests, with takeWhile gates between them, and writes the
 * token, the user and the photo into the inherited userManager.
 */
package com.obtafen.platformapi.sociallogin;

import com.obtafen.platformapi.api.ThirdPartyApiService;
import com.obtafen.platformapi.base.BaseManager;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.GenerateFileDownloadSignBean;
import com.obtafen.platformapi.bean.RegionNodeBaseUrlBean;
import com.obtafen.platformapi.bean.ThirdPartyUserInfo;
import com.obtafen.serviceApi.UserInfo;
import com.obtafen.platformapi.rx.ObserverReturn;
import com.talbelia.fastdev.rx.RxSchedulersHelper;
import com.obtafen.platformapi.tools.SystemUtil;
import com.obtafen.platformapi.user.UserApiManager;
import com.obtafen.serviceApi.UserToken;
import com.talbelia.rxhttp.ApiHelper;
import com.talbelia.rxhttp.callback.RequestCallback;
import com.talbelia.rxhttp.exception.ApiException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

/**
 * 单例
 * 第三方登录，绑定，解绑，第三方绑定列表，跨境获取base_url接口
 */
public class ThirdPartyManager extends BaseManager implements IThirdPartyApi {

    /**
     * init() from BaseManager runs before any request is built by this instance.
     */
    public ThirdPartyManager() {
        init();
    }

    /**
     * @return IThirdPartyApi
     */
    public static IThirdPartyApi getInstance() {
        // Holder is loaded, and the manager created, only the first time this runs; JVM class
        // initialization makes that happen once even across threads.
        return Holder.INSTANCE;
    }

    @Override
    public Disposable thirdBaseUrl(String open_id, int user_type, RequestCallback<BaseResponse<RegionNodeBaseUrlBean>> httpRequestCallback) {
        // The callback may be null; every notification in this method checks for it.
        if (httpRequestCallback != null) {
            httpRequestCallback.startRequesting();
        }
        final String appId = platformBuilder.getAppId();
        // Timestamp in whole seconds, e.g. 1712345678901 ms becomes "1712345678"; the same string
        // is passed to getSign and sent with the request.
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Signed with the false flag and sent without uid or api_token. The bind, bind-type and
        // remove calls instead pass true and read the stored token.
        final String sign = getSign(timestamp, false);


        // A failed request is resubscribed up to three times, two seconds apart, before the error
        // handler runs; a reply with a non-success code is not an error and is not retried.
        return ApiHelper.getInstance()
                .getAPIService(ThirdPartyApiService.class)
                .thirdBaseUrl(timestamp, appId, sign, open_id, user_type)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (httpRequestCallback != null) {
                        if (response.getCode() == HttpCode.SUCCESS_CODE) {
                            httpRequestCallback.requestSuccess(response);
                        } else {
                            httpRequestCallback.requestFailed(response.getCode(), response.getMsg());
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // handleException turns network and parsing errors into one ApiException for
                    // the callback.
                    ApiException apiException = ApiException.handleException(throwable);
                    if (httpRequestCallback != null) {
                        httpRequestCallback.requestException(apiException);
                    }
                });

    }

    @Override
    public Disposable thirdPartyLogin(ThirdPartyUserInfo thirdPartyUserInfo, final RequestCallback<UserInfo> httpRequestCallback) {


        if (httpRequestCallback != null) {
            httpRequestCallback.startRequesting();
        }
        // Country code is read once on the calling thread and captured for the token step, which
        // runs later on an io thread.
        String  zipCode = SystemUtil.getCountryZipCode(context);
        final String appId = platformBuilder.getAppId();
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        final String sign = getSign(timestamp, false);
        // Three steps run in order: login for a token, then user info, then a signed photo URL.
        // After each step, takeWhile with whileStatus stops the chain on any non-success code and
        // tells the callback, so later steps see only success replies. Unlike the other methods,
        // nothing here is retried.
        return ApiHelper.getInstance().getAPIService(ThirdPartyApiService.class)
                .thirdPartyLogin(timestamp, appId, sign, thirdPartyUserInfo)
                .takeWhile(tokenResponse -> new ObserverReturn().whileStatus(tokenResponse, httpRequestCallback))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(tokenResponse -> {
                    int code = tokenResponse.getCode();
                    String msg = tokenResponse.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        UserToken token = tokenResponse.getData();
                        // Token and last country code are saved before the user info request is
                        // made.
                        userManager.updateUserToken(token);
                        userManager.updateUserLastCountryCode(token.getUid(), zipCode);
                        return UserApiManager.getInstance().getUserInfo();
                    }
                    return new ObserverReturn<UserInfo>().getObserver(code, msg);
                })
                .takeWhile(userInfoBaseResponse -> new ObserverReturn<UserInfo>().whileStatus(userInfoBaseResponse, httpRequestCallback))
                .compose(RxSchedulersHelper.io_main())
                .flatMap(userInfoBaseResponse -> {
                    int code = userInfoBaseResponse.getCode();
                    String msg = userInfoBaseResponse.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        UserInfo userInfo = userInfoBaseResponse.getData();
                        // Login type is taken from the third-party info the caller passed in, not
                        // from the server reply.
                        userInfo.setLoginType(thirdPartyUserInfo.getUser_type());
                        userManager.updateUser(userInfo);
                        //通知第三方登录成功
                        userManager.notifyUserLoginSuccess(userInfo);

                        //请求成功，返回数据
                        if (httpRequestCallback != null) {
                            // requestSuccess fires here, before the photo step; that step only
                            // updates the stored user and later ends with completeRequest.
                            httpRequestCallback.requestSuccess(userInfo);
                        }

                        // 没有头像时以 3000 结束链路
                        if ("0".equals(userInfo.getPhoto()) || (null == userInfo.getPhoto()) || userInfo.getPhoto().equals("")) {
                            // This made-up 3000 reply reaches whileStatus, which calls
                            // completeRequest and ends the chain without any failure.
                            return new ObserverReturn<GenerateFileDownloadSignBean>().getObserver(3000, msg);
                        }

                        // Only users with a photo value reach this request for a signed download
                        // URL.
                        return UserApiManager.getInstance().generateFileDownloadSignUrl();
                    }
                    return new ObserverReturn<GenerateFileDownloadSignBean>().getObserver(code, msg);
                })
                .takeWhile(signResponse -> new ObserverReturn().whileStatus(signResponse, httpRequestCallback))
                .subscribe(generateFileDownloadSignBeanBaseResponse -> {
                    if (httpRequestCallback != null) {
                        httpRequestCallback.completeRequest();
                    }
                    int code = generateFileDownloadSignBeanBaseResponse.getCode();
                    String msg = generateFileDownloadSignBeanBaseResponse.getMsg();
                    if (code == HttpCode.SUCCESS_CODE) {
                        // The signed URL replaces the photo on the stored user, then photo
                        // listeners get the same URL.
                        String url = generateFileDownloadSignBeanBaseResponse.getData().getUrl();
                        UserInfo userInfo = userManager.getUser();
                        userInfo.setPhoto(url);
                        userManager.updateUser(userInfo);

                        //通知头像更新
                        userManager.notifyUserPhotoChanged(generateFileDownloadSignBeanBaseResponse.getData().getUrl());
                    } else if (httpRequestCallback != null) {
                        httpRequestCallback.requestFailed(code, msg);
                    }
                }, throwable -> {
                    // Errors from any of the three requests, or from the steps between them, end
                    // up here.
                    throwable.printStackTrace();
                    ApiException handleException = ApiException.handleException(throwable);
                    if (httpRequestCallback != null) {
                        httpRequestCallback.requestException(handleException);
                    }
                });
    }


    @Override
    public Disposable thirdPartyBind(ThirdPartyUserInfo thirdPartyUserInfo, RequestCallback<BaseResponse> httpRequestCallback) {

        if (httpRequestCallback != null) {
            httpRequestCallback.startRequesting();
        }
        final String appId = platformBuilder.getAppId();
        final String timestamp = String.valueOf((System.currentTimeMillis() / 1000));
        // True flag, with uid and api_token from the stored token sent alongside.
        final String sign = getSign(timestamp, true);
        UserToken token = userManager.getUserToken();
        String uid = token.getUid();
        String api_token = token.getApi_token();


        // Same retry, scheduling and result routing as thirdBaseUrl.
        return ApiHelper.getInstance().getAPIService(ThirdPartyApiService.class)
                .thirdPartyBind(timestamp, appId, sign, uid, api_token, thirdPartyUserInfo)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (httpRequestCallback != null) {
                        if (response.getCode() == HttpCode.SUCCESS_CODE) {
                            httpRequestCallback.requestSuccess(response);
                        } else {
                            httpRequestCallback.requestFailed(response.getCode(), response.getMsg());
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    if (httpRequestCallback != null) {
                        httpRequestCallback.requestException(apiException);
                    }
                });


    }

    @Override
    public Disposable thirdPartyBindType(RequestCallback<BaseResponse<ArrayList<Integer>>> httpRequestCallback) {
        if (httpRequestCallback != null) {
            httpRequestCallback.startRequesting();
        }
        final String appId = platformBuilder.getAppId();
        final String timestamp = String.valueOf((System.currentTimeMillis() / 1000));
        // Signed like bind, with the stored user's uid and api_token.
        final String sign = getSign(timestamp, true);

        UserToken token = userManager.getUserToken();
        String uid = token.getUid();
        String api_token = token.getApi_token();
        // The success reply, holding the list of bound type ids, is passed whole to
        // requestSuccess.
        return ApiHelper.getInstance().getAPIService(ThirdPartyApiService.class)
                .thirdPartyBindType(timestamp, appId, sign, uid, api_token)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (httpRequestCallback != null) {
                        if (response.getCode() == HttpCode.SUCCESS_CODE) {
                            httpRequestCallback.requestSuccess(response);
                        } else {
                            httpRequestCallback.requestFailed(response.getCode(), response.getMsg());
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    if (httpRequestCallback != null) {
                        httpRequestCallback.requestException(apiException);
                    }
                });
    }

    @Override
    public Disposable thirdPartyRemove(int type, RequestCallback<BaseResponse> httpRequestCallback) {
        if (httpRequestCallback != null) {
            httpRequestCallback.startRequesting();
        }

        final String appId = platformBuilder.getAppId();
        final String timestamp = String.valueOf((System.currentTimeMillis() / 1000));
        // type selects which third-party binding the server removes.
        final String sign = getSign(timestamp, true);
        UserToken token = userManager.getUserToken();
        String uid = token.getUid();
        String api_token = token.getApi_token();

        // Same retry and result routing as the other single-request calls.
        return ApiHelper.getInstance().getAPIService(ThirdPartyApiService.class)
                .thirdPartyRemove(timestamp, appId, sign, uid, api_token, type)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (httpRequestCallback != null) {
                        if (response.getCode() == HttpCode.SUCCESS_CODE) {
                            httpRequestCallback.requestSuccess(response);
                        } else {
                            httpRequestCallback.requestFailed(response.getCode(), response.getMsg());
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    if (httpRequestCallback != null) {
                        httpRequestCallback.requestException(apiException);
                    }
                });
    }

    /**
     * 类加载，静态内部类，不会随着外部类的加载而加载。
     */
    private static class Holder {
        /**
         * Built on first getInstance call, not when ThirdPartyManager itself loads.
         */
        private static final IThirdPartyApi INSTANCE = new ThirdPartyManager();
    }

}
