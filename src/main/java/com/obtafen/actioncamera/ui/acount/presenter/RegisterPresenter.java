/*
 * Drives the registration screen's request for an email verification code. startRequest shows
 * loading, then looks up a web base URL cached for the device's country code. If one exists, it is
 * set on the shared Retrofit client and the code request goes out at once. Otherwise
 * requestBaseUrl first fetches the regional node, caches it and then sends the same request.
 * Server results become view callbacks, and each subscription is passed to addDispose.
 */
package com.obtafen.actioncamera.ui.acount.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obtafen.coreManager.contract.RegisterVContract;
import com.obtafen.coreManager.helper.SystemUtil;
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager;
import com.obtafen.coreManager.user.CameraUserManager;
import com.obtafen.coreManager.user.UserManager;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.RegionNodeBaseUrlBean;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.helper.GsonHelper;
import com.talbelia.fastdev.helper.WeakHandler;
import com.talbelia.fastdev.mvp.BasePresenter;
import com.talbelia.rxhttp.exception.ApiException;
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient;

import io.reactivex.disposables.Disposable;

public class RegisterPresenter extends BasePresenter<RegisterVContract.Model, RegisterVContract.View> implements RegisterVContract.Model {

    private static String TAG=RegisterPresenter.class.getSimpleName();

    private Context context= ContextHolder.getContext();
    private UserManager userManager= CameraUserManager.getDefault();
    /**
     * Read once when the presenter is built; it is the key both for reading the cached base URL in
     * startRequest and for saving the fetched one in requestBaseUrl.
     */
    private String countryZipCode=SystemUtil.GetCountryZipCode(context);

    /**
     * Held so the asynchronous success path of requestBaseUrl can send the code request for the
     * address given to startRequest.
     */
    private String email;

    public RegisterPresenter(RegisterVContract.View view) {
        super(view);
    }

    @Override
    public void start() {
    }

    public void startRequest(String email) {
        this.email=email;
        mContractView.showLoading("");
        //根据国家匹配web server路径
        String baseUrl=userManager.getCountryNodeServerBaseWebUrl(countryZipCode);
        // An empty or null cached URL, for example on first use for a country, takes the else
        // branch and defers the code request until the node lookup succeeds.
        if(!TextUtils.isEmpty(baseUrl))
        {
            // The base URL is set on the shared client instance before the request, so the
            // verify-code call goes to the country's node.
            RetrofitOkhttpClient.getInstance().setBaseUrl(baseUrl);
            requestEmailVerifyCode(email);
        }
        else
        {
            requestBaseUrl();
        }
    }

    @Override
    public void requestBaseUrl() {
        Disposable disposable = ServiceCoreApiManager.getInstance().requestBaseUrlByCountry(new HttpRequestCallback<RegionNodeBaseUrlBean>() {

            @Override
            public void requesting() {

            }

            @Override
            public void requestSuccess(RegionNodeBaseUrlBean regionNodeBaseUrlBean) {
                Log.i(TAG,regionNodeBaseUrlBean.toString());
                // The whole bean is cached as JSON under the country code, while only its web
                // address becomes the client's base URL.
                userManager.saveCountryNodeServerBaseUrl(countryZipCode, GsonHelper.toJsonString(regionNodeBaseUrlBean));
                RetrofitOkhttpClient.getInstance().setBaseUrl(regionNodeBaseUrlBean.getWeb());
                requestEmailVerifyCode(email);
                mContractView.dismissLoading();
            }

            @Override
            public void requestDataEmpty() {
                mContractView.dismissLoading();
            }

            // The loading indicator is cleared on this path, and the error is passed to the
            // view.
            @Override
            public void requestError(ApiException e) {
                mContractView.dismissLoading();
                mContractView.unHandleError(e.getCode(), e.getMessage());
            }
        });
        addDispose(disposable);
    }


    @Override
    public void requestEmailVerifyCode(String account) {
        Disposable disposable=ServiceCoreApiManager.getInstance().requestRegistEmailVerifyCode(account, new HttpRequestCallback<BaseResponse>() {
            @Override
            public void requesting() {

            }

            @Override
            public void requestSuccess(BaseResponse response) {
                // The HTTP call itself succeeded, but the body's code decides the outcome:
                // SUCCESS_CODE means the mail was sent, ACCOUNT_EXISTED means the address is
                // already registered, and any other code goes to unHandleError with the server
                // message.
                int errorCode = response.getCode();
                switch (errorCode) {
                    case HttpCode.SUCCESS_CODE: {
                        mContractView.requestEmailCodeSuccess();
                        break;
                    }
                    case HttpCode.ACCOUNT_EXISTED: {
                        mContractView.accountExisted();
                        break;
                    }
                    default:
                        mContractView.unHandleError(errorCode,response.getMsg());
                        break;
                }
                // Loading is cleared after whichever branch ran, so every body code ends the
                // spinner that startRequest showed.
                mContractView.dismissLoading();
            }

            @Override
            public void requestDataEmpty() {
                mContractView.dismissLoading();
            }

            @Override
            public void requestError(ApiException e) {
                mContractView.dismissLoading();
                mContractView.unHandleError(e.getCode(), e.getMessage());
            }
        });
        addDispose(disposable);
    }


    /**
     * Message handler built on WeakHandler; its handleMessage adds nothing beyond the superclass
     * behaviour.
     */
    private static class TaskHanlder extends WeakHandler {
        public TaskHanlder() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    }
    private final TaskHanlder taskHanlder = new TaskHanlder();


}
