/*
 * Registers an account by sending the account, MD5 password and verification code to the service
 * API. On a success code it stores the returned token, the device's country code for that user id
 * and a fresh local UserInfo, then reports registerSuccess to the view. A non-success server code
 * and a request exception both reach the view through registerFailed with their code and message.
 * The request's Disposable is handed to the base presenter, and start does nothing.
 */
package com.obtafen.actioncamera.ui.acount.presenter;

import android.content.Context;

import com.obtafen.coreManager.ThemeBuilder;
import com.obtafen.coreManager.contract.CompleteRegistVContract;
import com.obtafen.coreManager.helper.SystemUtil;
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager;
import com.obtafen.coreManager.user.CameraUserManager;
import com.obtafen.coreManager.user.UserManager;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.UserInfo;
import com.obtafen.serviceApi.UserToken;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.mvp.BasePresenter;
import com.talbelia.rxhttp.exception.ApiException;

import io.reactivex.disposables.Disposable;

public class CompleteRegistPresenter extends BasePresenter<CompleteRegistVContract.Model, CompleteRegistVContract.View> implements CompleteRegistVContract.Model{

    private static String TAG = CompleteRegistPresenter.class.getSimpleName();

    private Context context;
    private UserManager userManager;

    public CompleteRegistPresenter(CompleteRegistVContract.View contractView) {
        super(contractView);
        // The application context is needed later for the country code lookup inside the success
        // callback.
        this.context = ContextHolder.getContext();
        userManager = CameraUserManager.getDefault();
    }

    @Override
    public void start() {

    }

    @Override
    public void registerObtafen(final String account, final String md5passwd, String code) {
        // requesting shows the loading state, and each of the three outcome callbacks dismisses it
        // before anything else.
        Disposable d = ServiceCoreApiManager.getInstance().register(account, md5passwd, code, new HttpRequestCallback<BaseResponse<UserToken>>() {
            @Override
            public void requesting() {
                mContractView.showLoading("");
            }

            @Override
            public void requestSuccess(BaseResponse<UserToken> result) {
                mContractView.dismissLoading();
                // This local code shadows the verification code parameter; from here it holds the
                // server result code.
                int code = result.getCode();
                if(code == HttpCode.SUCCESS_CODE){
                    UserToken userToken = result.getData();
                    //取token
                    userManager.saveUserToken(userToken);
                    //保存国家码
                    String countryZipCode = SystemUtil.GetCountryZipCode(context);
                    // The country code is keyed by the new user's id taken from the token.
                    userManager.saveUserLastCountryCode(userToken.getUid(), countryZipCode);
                    //更新UserInfo
                    UserInfo userInfo = new UserInfo();
                    userInfo.setAccount(account);
                    // A new account starts with the brand name as nickname and no photo. The
                    // password kept is the MD5 value passed in, not plain text.
                    userInfo.setNickname(ThemeBuilder.Companion.getInstance().getBrandName());
                    userInfo.setPhoto(null);
                    userInfo.setPasswd(md5passwd);
                    userManager.setUser(userInfo);

                    mContractView.registerSuccess();
                }else {
                    mContractView.registerFailed(code, result.getMsg());
                }

            }

            @Override
            public void requestDataEmpty() {
                // Empty data only hides the loading state. The view gets neither
                // registerSuccess nor registerFailed.
                mContractView.dismissLoading();
            }

            @Override
            public void requestError(ApiException e) {
                mContractView.dismissLoading();
                mContractView.registerFailed(e.getCode(), e.getMessage());
            }
        });

        // The subscription is registered with BasePresenter alongside any others this presenter
        // starts.
        addDispose(d);
    }

}
