/*
 * Starts a password-reset flow that has the server email a verification code. startRequest
 * remembers the email and shows loading. It then either uses the base URL cached for the device's
 * country, or fetches that URL from the service, caches it and sets it, before sending the code
 * request. The shared email field links startRequest to the fetch callback. Server results map to
 * requestEmailCodeSuccess, accountNotExist or unHandleError on the view.
 */
package com.obtafen.actioncamera.ui.acount.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obtafen.coreManager.contract.GetPasswdVContract;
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

public class GetPasswdPresenter extends BasePresenter<GetPasswdVContract.Model, GetPasswdVContract.View> implements GetPasswdVContract.Model {

    private static String TAG = GetPasswdPresenter.class.getSimpleName();
    private Context context;
    private UserManager userManager;

    /**
     * Read once in the constructor, so a presenter keeps the country it started with for both
     * cache lookup and cache save.
     */
    private String countryZipCode;
    /**
     * Set by startRequest and read by requestBaseUrl's success path. Calling requestBaseUrl before
     * startRequest would send a null email.
     */
    private String email;
    private static class TaskHanlder extends WeakHandler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }

    private final TaskHanlder taskHanlder = new TaskHanlder();


    public GetPasswdPresenter(GetPasswdVContract.View contractView) {
        super(contractView);
        this.context = ContextHolder.getContext();
        userManager = CameraUserManager.getDefault();
        this.countryZipCode = SystemUtil.GetCountryZipCode(context);
    }

    @Override
    public void start() {

    }

    @Override
    public void startRequest(String email) {
        this.email = email;
        // On the cached path this loading is later cleared by the code request's callbacks; on the
        // fetch path requestBaseUrl's callbacks clear it.
        mContractView.showLoading("");
        String baseurl = userManager.getCountryNodeServerBaseWebUrl(countryZipCode);
        if(!TextUtils.isEmpty(baseurl)){
            // The country's URL is set on the shared client before the send, so the code request
            // goes to that node.
            RetrofitOkhttpClient.getInstance().setBaseUrl(baseurl);
            requestEmailVerifyCodeForPasswd(email);

        }else {
            // An empty or missing cached URL always triggers a fetch first; the email code is then
            // requested from the fetch callback.
            requestBaseUrl();
        }
    }

    @Override
    public void requestBaseUrl() {
        Disposable d = ServiceCoreApiManager.getInstance().requestBaseUrlByCountry(new HttpRequestCallback<RegionNodeBaseUrlBean>() {
            @Override
            public void requesting() {

            }

            @Override
            public void requestSuccess(RegionNodeBaseUrlBean result) {
                Log.i(TAG, result.toString());
                // The whole bean is cached as JSON under the same country key that startRequest
                // passes to getCountryNodeServerBaseWebUrl.
                userManager.saveCountryNodeServerBaseUrl(countryZipCode, GsonHelper.toJsonString(result));
                RetrofitOkhttpClient.getInstance().setBaseUrl(result.getWeb());
                requestEmailVerifyCodeForPasswd(email);
                // Dismissing after the send has started is harmless, since the send's requesting
                // callback shows loading again.
                mContractView.dismissLoading();
            }

            @Override
            public void requestDataEmpty() {
                // On empty data or an error the code is never requested; on empty data only the
                // loading state is cleared.
                mContractView.dismissLoading();
            }

            @Override
            public void requestError(ApiException e) {
                mContractView.dismissLoading();
                // A failed URL fetch ends the flow, and the code is never requested.
                mContractView.unHandleError(e.getCode(), e.getMessage());
            }
        });

        addDispose(d);
    }

    @Override
    public void requestEmailVerifyCodeForPasswd(String email) {
        Disposable d = ServiceCoreApiManager.getInstance().loginSend(email, new HttpRequestCallback<BaseResponse>() {
            @Override
            public void requesting() {
                mContractView.showLoading("");
            }

            @Override
            public void requestSuccess(BaseResponse result) {
                mContractView.dismissLoading();
                // A success code and the account-not-existed code each get their own view call.
                // Any other code, for example a server rejection, goes to unHandleError with the
                // server message.
                if(result.getCode() == HttpCode.SUCCESS_CODE){
                    mContractView.requestEmailCodeSuccess();
                }else if(result.getCode() == HttpCode.ACCOUNT_NOT_EXISTED){
                    mContractView.accountNotExist();
                }else {
                    mContractView.unHandleError(result.getCode(), result.getMsg());
                }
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

        // Both this request and the URL fetch register their subscriptions with the base
        // presenter.
        addDispose(d);
    }
}
