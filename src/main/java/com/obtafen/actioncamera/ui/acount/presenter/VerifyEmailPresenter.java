/*
 * Drives the email screen for three flows chosen by an action type: registration, password
 * recovery and password change. startRequest stores the address and type and shows loading. It
 * then either uses the country's cached web base URL or fetches and caches one through
 * requestBaseUrl. Both paths end in requestEmailVerifyCodeForPasswd, which picks the server call
 * from the stored type. verifyEmailCode separately checks a code the user typed, and every
 * response's body code is turned into view callbacks.
 */
package com.obtafen.actioncamera.ui.acount.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obtafen.coreManager.contract.VerifyEmailVContract;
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
import com.talbelia.fastdev.mvp.BasePresenter;
import com.talbelia.rxhttp.exception.ApiException;
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient;

import io.reactivex.disposables.Disposable;

public class VerifyEmailPresenter extends BasePresenter<VerifyEmailVContract.Model, VerifyEmailVContract.View> implements VerifyEmailVContract.Model {
    private static String TAG=VerifyEmailPresenter.class.getSimpleName();

    private Context context= ContextHolder.getContext();
    private UserManager userManager= CameraUserManager.getDefault();
    /**
     * Computed once at construction; used as the cache key when reading and saving the country's
     * node URLs.
     */
    private String countryZipCode=SystemUtil.GetCountryZipCode(context);

    private String email;
    /**
     * Set by startRequest and read by requestEmailVerifyCodeForPasswd, possibly after the
     * asynchronous base URL lookup.
     */
    private int emailCodeActionType;
    public VerifyEmailPresenter(VerifyEmailVContract.View view) {
        super(view);
    }

    @Override
    public void start() {
    }

    @Override
    public void verifyEmailCode(String emailAccount, String emailCode) {
        // Unlike startRequest, this method shows loading only from the requesting callback, not
        // before the call.
        Disposable disposable = ServiceCoreApiManager.getInstance().verifyRegisterEmailCode(emailAccount, emailCode, new HttpRequestCallback<BaseResponse>() {
            @Override
            public void requesting() {
                mContractView.showLoading("");
            }

            @Override
            public void requestSuccess(BaseResponse response) {
                Log.i(TAG,response.toString());
                int errorCode = response.getCode();
                // SUCCESS_CODE reports a valid code, and VERIFY_CODE_ERROR goes to verifyFailed
                // with the code and server message, so a wrong code reaches the view apart from
                // other failures, which all go to unHandleError.
                switch (errorCode) {
                    case HttpCode.SUCCESS_CODE: {
                        mContractView.verifySuccess();
                        break;
                    }
                    case HttpCode.VERIFY_CODE_ERROR: {
                        mContractView.verifyFailed(errorCode, response.getMsg());
                        break;
                    }
                    default:
                        mContractView.unHandleError(errorCode, response.getMsg());
                        break;
                }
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

    @Override
    public void startRequest(String email, int type) {
        //0:注册 1:找回密码 2：更改密码
        this.email=email;
        // Must be stored before the branch below, because both the cached-URL path and the
        // requestBaseUrl callback read it.
        this.emailCodeActionType =type;

        mContractView.showLoading("");
        //根据国家匹配web server路径
        String baseUrl=userManager.getCountryNodeServerBaseWebUrl(countryZipCode);
        // Example: startRequest(email, 2) with a URL already cached sets it on the client and
        // sends the loginSend request immediately; with nothing cached, the same call happens only
        // after the node lookup succeeds.
        if(!TextUtils.isEmpty(baseUrl))
        {
            RetrofitOkhttpClient.getInstance().setBaseUrl(baseUrl);
            requestEmailVerifyCodeForPasswd(email);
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
                // Only the bean's web address becomes the client's base URL, while the whole bean
                // is cached as JSON under the country code.
                userManager.saveCountryNodeServerBaseUrl(countryZipCode, GsonHelper.toJsonString(regionNodeBaseUrlBean));
                RetrofitOkhttpClient.getInstance().setBaseUrl(regionNodeBaseUrlBean.getWeb());
                requestEmailVerifyCodeForPasswd(email);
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


    @Override
    public void requestEmailVerifyCodeForPasswd(String account) {
        // Type 0 requests a registration code, types 1 and 2 share the loginSend call, and any
        // other value sends nothing.
        switch (emailCodeActionType)
        {
            case 0:
                Disposable d1 = ServiceCoreApiManager.getInstance().requestRegistEmailVerifyCode(account, new HttpRequestCallback<BaseResponse>() {
                    @Override
                    public void requesting() {

                    }

                    @Override
                    public void requestSuccess(BaseResponse response) {
                        // Same body-code handling as registration: ACCOUNT_EXISTED means the
                        // address is already registered, and other non-success codes go to
                        // unHandleError.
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
                addDispose(d1);
                break;
            case 1:
            case 2:
                // For recovery and change, the special case is the reverse of type 0:
                // ACCOUNT_NOT_EXISTED maps to accountNotExist.
                Disposable d2 = ServiceCoreApiManager.getInstance().loginSend(account, new HttpRequestCallback<BaseResponse>() {
                    @Override
                    public void requesting() {
                        mContractView.showLoading("");
                    }

                    @Override
                    public void requestSuccess(BaseResponse response) {
                        // Loading is cleared before the body code is examined, so each outcome
                        // below reaches the view with the spinner already gone.
                        mContractView.dismissLoading();
                        if(response.getCode()==HttpCode.SUCCESS_CODE)
                        {
                            mContractView.requestEmailCodeSuccess();
                        }else if(response.getCode()==HttpCode.ACCOUNT_NOT_EXISTED)
                        {
                            mContractView.accountNotExist();
                        }
                        else{
                            mContractView.unHandleError(response.getCode(), response.getMsg());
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
                addDispose(d2);
                break;
            default:
                break;
        }
    }
}
