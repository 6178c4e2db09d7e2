/*
 * Contract for third-party account calls: login, bind, listing bound types, unbind and a
 * cross-region base URL lookup. Each method reports progress and results through the given
 * RequestCallback, and returns a Disposable that the caller can dispose to drop the pending
 * request.
 */
package com.obtafen.platformapi.sociallogin;

import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.platformapi.bean.RegionNodeBaseUrlBean;
import com.obtafen.platformapi.bean.ThirdPartyUserInfo;
import com.obtafen.serviceApi.UserInfo;
import com.talbelia.rxhttp.callback.RequestCallback;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * Only ThirdPartyManager implements this here; it is reached through
 * ThirdPartyManager.getInstance().
 */
public interface IThirdPartyApi {

    /**
     * 第三方登录
     */
    Disposable thirdPartyLogin(ThirdPartyUserInfo thirdPartyUserInfo, RequestCallback<UserInfo> httpRequestCallback);

    /**
     * 第三方绑定
     * @param thirdPartyUserInfo ThirdPartyUserInfo
     * @param httpRequestCallback RequestCallback
     * @return Disposable
     */
    Disposable thirdPartyBind(ThirdPartyUserInfo thirdPartyUserInfo, RequestCallback<BaseResponse> httpRequestCallback);

    /**
     * 获取第三方绑定类型
     * @param httpRequestCallback RequestCallback<BaseResponse<ArrayList<Integer>>>
     * @return Disposable
     */
    Disposable thirdPartyBindType(RequestCallback<BaseResponse<ArrayList<Integer>>> httpRequestCallback);

    /**
     * 第三方解绑
     * @param type 第三方类型
     * @param httpRequestCallback RequestCallback
     * @return Disposable
     */
    Disposable thirdPartyRemove(int type, RequestCallback<BaseResponse> httpRequestCallback);

    /**
     * 跨境获取base_url接口
     */
    Disposable thirdBaseUrl(String open_id, int user_type, RequestCallback<BaseResponse<RegionNodeBaseUrlBean>> httpRequestCallback);
}
