/*
 * Google OAuth helpers: one exchanges a server auth code for an access token, the other fetches
 * user info with that token. Each builds its request from ApiHelper's GoogleApiService, retries a
 * failed attempt up to three times two seconds apart and applies RxSchedulersHelper.io_main.
 * Nothing is sent until the caller subscribes, and one instance is shared through the holder.
 */
package com.obtafen.platformapi.sociallogin.google;

import com.obtafen.platformapi.api.GoogleApiService;
import com.obtafen.platformapi.base.BaseManager;
import com.obtafen.serviceApi.GoogleTokenBean;
import com.obtafen.serviceApi.GoogleUserinfo;
import com.talbelia.fastdev.rx.RxSchedulersHelper;
import com.talbelia.rxhttp.ApiHelper;

import io.reactivex.Observable;

import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class GoogleManager extends BaseManager implements IGoogleApi {

    public GoogleManager() {
        init();
    }

    public static IGoogleApi getInstance() {
        return ApiManagerHolder.INSTANCE;
    }

    @Override
    public Observable<GoogleTokenBean> requestGoogleAccessToken(String client_id, String client_secret, String serverAuthCode, String redirect_uri, String grant_type) {
        // Unlike ThirdPartyManager, this returns the Observable unsubscribed, so the caller owns
        // the subscription and its disposal.
        return ApiHelper.getInstance().getAPIService(GoogleApiService.class)
                .requestGoogleAccessToken(client_id, client_secret, serverAuthCode, redirect_uri, grant_type)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }

    @Override
    public Observable<GoogleUserinfo> requestGoogleUserInfo(String access_token) {
        return ApiHelper.getInstance().getAPIService(GoogleApiService.class)
                .requestGoogleUserinfo(access_token)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }



    /**
     * Loaded on the first getInstance call, so the manager is built once.
     */
    private static class ApiManagerHolder {
        private static final IGoogleApi INSTANCE = new GoogleManager();
    }
}
