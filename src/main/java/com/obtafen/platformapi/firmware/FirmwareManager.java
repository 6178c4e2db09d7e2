/*
 * Issues two signed firmware requests, a firmware version lookup by model and a pre-signed URL
 * request, through the FirmwareApiService obtained from ApiHelper, and reports each outcome to a
 * RequestCallback. Both methods build the same authentication fields from members inherited from
 * BaseManager: the app id from platformBuilder, a timestamp in seconds with its signature from
 * getSign, and uid and api_token from the user manager's token. The Holder class builds one shared
 * instance lazily on the first getInstance() call, and the constructor runs init() first.
 */
package com.obtafen.platformapi.firmware;

import com.obtafen.platformapi.api.FirmwareApiService;
import com.obtafen.platformapi.base.BaseManager;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.platformapi.bean.FirmwareVersionBean;
import com.talbelia.fastdev.rx.RxSchedulersHelper;
import com.obtafen.platformapi.tools.SystemUtil;
import com.obtafen.serviceApi.UserToken;
import com.talbelia.rxhttp.ApiHelper;
import com.talbelia.rxhttp.callback.RequestCallback;
import com.talbelia.rxhttp.exception.ApiException;

import io.reactivex.disposables.Disposable;

import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class FirmwareManager extends BaseManager implements IFirmware {

    public FirmwareManager() {
        init();
    }

    public static IFirmware getInstance() {
        return FirmwareManager.Holder.INSTANCE;
    }

    @Override
    public Disposable inquireFirmwareVersion(String model, final RequestCallback<FirmwareVersionBean> requestCallback) {
        // startRequesting runs on the calling thread before the request is built; completeRequest
        // follows only on the response path below.
        requestCallback.startRequesting();
        String appId = platformBuilder.getAppId();
        // Timestamp in whole seconds: 12345678 ms becomes "12345", and this same string is both
        // sent and signed by getSign.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timestamp, true);
        UserToken userToken = userManager.getUserToken();
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();
        // The retry sits before compose, so each retry sends the HTTP call again; only thrown
        // errors trigger it, while a response with a non-success code goes straight to
        // requestFailed.
        return ApiHelper.getInstance().getAPIService(FirmwareApiService.class)
                .inquireFirmwareVersion(timestamp, appId, sign, uid, api_token, model)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                            requestCallback.completeRequest();
                            int code = response.getCode();
                            String msg = response.getMsg();
                            // Only HttpCode.SUCCESS_CODE counts as success; any other code goes
                            // with the server message to requestFailed, and completeRequest has
                            // already run in both cases.
                            if (code == HttpCode.SUCCESS_CODE) {
                                requestCallback.requestSuccess(response.getData());
                            } else {
                                requestCallback.requestFailed(code, msg);
                            }
                        },
                        throwable -> {
                            // Once the retries are used up, the throwable is wrapped by
                            // ApiException.handleException and passed to requestException;
                            // completeRequest is not called on this path.
                            throwable.printStackTrace();
                            requestCallback.requestException(ApiException.handleException(throwable));
                        });
    }


    @Override
    public Disposable makePackGetPreSignUrl(String deviceId, String type, String product, String version,
                                            String packageName, RequestCallback<String> requestCallback) {
        requestCallback.startRequesting();
        String appId = platformBuilder.getAppId();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = getSign(timestamp, true);
        UserToken userToken = userManager.getUserToken();
        String uid = userToken.getUid();
        String api_token = userToken.getApi_token();
        String countryZipCode = SystemUtil.getCountryZipCode(context);
        String baseS3Url = userManager.getCountryNodeServerBaseS3Url(countryZipCode);
        // The path is appended as is, so the country base URL must end with '/' for the result to
        // be base + "app/packget_presignurl".
        String preSignUrl = baseS3Url + "app/packget_presignurl";
        // uid appears twice in the argument list: once beside api_token for authentication and
        // again after deviceId.
        return ApiHelper.getInstance().getAPIService(FirmwareApiService.class)
                .makePackgetPreSignUrl(preSignUrl, timestamp, appId, sign, uid, api_token, deviceId,
                        uid, type, product, version, packageName)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                            requestCallback.completeRequest();
                            int code = response.getCode();
                            String msg = response.getMsg();
                            if ((code == HttpCode.SUCCESS_CODE)) {
                                // Only the url field of the response data is handed to the
                                // callback.
                                requestCallback.requestSuccess(response.getData().getUrl());
                            } else {
                                requestCallback.requestFailed(code, msg);
                            }
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            requestCallback.requestException(ApiException.handleException(throwable));
                        });
    }

    /**
     * Holder idiom: the JVM initialises Holder, and with it the single FirmwareManager, on first
     * access from getInstance, and class initialisation makes this thread-safe without locking.
     */
    private static class Holder {
        private static final IFirmware INSTANCE = new FirmwareManager();
    }
}
