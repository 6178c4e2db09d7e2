/*
 * Fetches and submits warranty records for the logged-in user through WarrantyApiService. Both
 * request methods build the same signed query from five values: the app id, a Unix timestamp in
 * seconds, a signature from the inherited getSign, and the uid and api_token of the cached
 * UserToken. They then retry failed calls and report results to a RequestCallback. getWarranty
 * also stores a successful list through userManager, while commitWarranty sends an
 * ApplyWarrantyBody and passes every response through. Each returns the Disposable so the caller
 * can cancel the call.
 */
package com.obtafen.platformapi.warranty;

import com.obtafen.platformapi.api.WarrantyApiService;
import com.obtafen.platformapi.base.BaseManager;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.WarrantyBean;
import com.obtafen.platformapi.body.ApplyWarrantyBody;
import com.talbelia.fastdev.rx.RxSchedulersHelper;
import com.obtafen.platformapi.tools.SystemUtil;
import com.obtafen.serviceApi.UserToken;
import com.talbelia.rxhttp.ApiHelper;
import com.talbelia.rxhttp.callback.RequestCallback;
import com.talbelia.rxhttp.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.util.List;

import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class WarrantyManager extends BaseManager implements IWarrantyApi{


    /**
     * Calls the inherited init() once per instance, before any request can be made.
     */
    public WarrantyManager() {
        init();
    }

    /**
     * Returns the instance held by Holder, which is created only when this method first loads
     * Holder; the public constructor can still create other instances.
     */
    public static IWarrantyApi getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final IWarrantyApi INSTANCE = new WarrantyManager();
    }

    /**
     * The callback may be null, since every notification is guarded; a null callback still sends
     * the request and still updates the cache.
     */
    @Override
    public Disposable getWarranty(final RequestCallback<BaseResponse<List<WarrantyBean>>> httpRequestCallback) {
        if (httpRequestCallback != null) {
            httpRequestCallback.startRequesting();
        }

        SystemUtil.getCountryZipCode(context);
        SystemUtil.getUUID(context);
        SystemUtil.getCurrentTimezone();

        String appId = platformBuilder.getAppId();
        // Seconds since the epoch, so 1700000000123 ms becomes "1700000000", and this same string
        // is passed to getSign.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, true);
        // getUserToken() must return a token, because uid and api_token are read from it without a
        // null check.
        UserToken userToken = userManager.getUserToken();
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();

        // Failed calls are retried up to three times, two seconds apart, before the error handler
        // runs.
        return ApiHelper.getInstance().getAPIService(WarrantyApiService.class).getWarranty(timeStamp, appId, sign, uid,
                api_token)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    // Only code 1000 caches the list and reports success. Any other code is
                    // reported to the callback as a failure.
                    if (response.getCode() == HttpCode.SUCCESS_CODE) {
                        // A null data list on a success code skips caching but still reports
                        // success.
                        List<WarrantyBean> list = response.getData();
                        if (list != null) {
                            userManager.cacheUserWarranty(list);
                        }
                        if (httpRequestCallback != null) {
                            httpRequestCallback.requestSuccess(response);
                        }
                    } else if (httpRequestCallback != null) {
                        httpRequestCallback.requestFailed(response.getCode(), response.getMsg());
                    }
                }, exception -> {
                    exception.printStackTrace();
                    // Reached once the retries run out; the throwable is converted into an
                    // ApiException for requestException.
                    ApiException apiException = ApiException.handleException(exception);
                    if (httpRequestCallback != null) {
                        httpRequestCallback.requestException(apiException);
                    }
                });
    }

    /**
     * Unlike getWarranty, this method requires the callback, because it is called without null
     * checks before and after the request.
     */
    @Override
    public Disposable commitWarranty(String aws_order_id, String product_name, String area, String email,
                                     String phone, int origin, final RequestCallback<BaseResponse> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        SystemUtil.getCountryZipCode(context);
        SystemUtil.getUUID(context);
        SystemUtil.getCurrentTimezone();

        String appId = platformBuilder.getAppId();
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timeStamp, true);
        UserToken userToken = userManager.getUserToken();
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();

        ApplyWarrantyBody applyWarrantyBody = new ApplyWarrantyBody();
        applyWarrantyBody.setAws_order_id(aws_order_id);
        applyWarrantyBody.setProduct_name(product_name);
        applyWarrantyBody.setArea(area);
        applyWarrantyBody.setEmail(email);
        applyWarrantyBody.setPhone(phone);
        applyWarrantyBody.setOrigin(origin);

        return ApiHelper.getInstance().getAPIService(WarrantyApiService.class).commitWarranty(timeStamp, appId, sign, uid,
                api_token, applyWarrantyBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(
                        RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    // Every response counts as success whatever its code, so checking the code is
                    // left to the callback.
                    httpRequestCallback.requestSuccess(response);
                }, exception -> {
                    exception.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(exception));
                });
    }


}
