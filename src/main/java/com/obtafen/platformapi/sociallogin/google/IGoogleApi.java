package com.obtafen.platformapi.sociallogin.google;

import com.obtafen.serviceApi.GoogleTokenBean;
import com.obtafen.serviceApi.GoogleUserinfo;

import io.reactivex.Observable;

/**
 * Calls to the Google endpoints. No request is sent until the returned Observable is subscribed.
 */
public interface IGoogleApi {
    /**
     * 获取google_access_token
     * @param client_id  google client ID
     * @param client_secret google client secret
     * @param serverAuthCode 服务器端授权码
     * @param redirect_uri redirect uri
     * @param grant_type grant type
     * @return google accesstoken
     */
    Observable<GoogleTokenBean> requestGoogleAccessToken(String client_id, String client_secret, String serverAuthCode, String redirect_uri, String grant_type);

    /**
     * 获取 google userinfo
     * @param access_token about google token
     * @return GoogleUserinfo
     */
    Observable<GoogleUserinfo> requestGoogleUserInfo(String access_token);
}
