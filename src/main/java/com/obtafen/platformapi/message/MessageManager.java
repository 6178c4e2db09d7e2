/*
 * Sends the signed-in user's message requests (list, unread count, mark read, delete, read all)
 * and the device's push-token registration to MessageApiService, through an IMessageApi singleton.
 * Every public method builds the same request identity: a Unix-seconds timestamp, a signature from
 * getSign over that timestamp, the app id from platformBuilder, and the uid and api token from
 * userManager's current UserToken. Each request is then retried with RetryWithDelay, passed
 * through RxSchedulersHelper.io_main, and reported to the caller's RequestCallback: first
 * startRequesting, then requestSuccess or requestException. platformBuilder, userManager and
 * context are inherited from BaseManager, and the constructor runs init before any request method
 * can be called. The push-token upload also records, per push channel, whether the server accepted
 * the token, using MessageLocalManager.
 */
package com.obtafen.platformapi.message;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.obtafen.platformapi.api.MessageApiService;
import com.obtafen.platformapi.base.BaseManager;
import com.obtafen.platformapi.define.ApiVersion;
import com.obtafen.platformapi.define.DeviceType;
import com.obtafen.platformapi.define.DeviceTypeV2;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.platformapi.define.MessageType;
import com.obtafen.platformapi.define.PushSupportName;
import com.obtafen.platformapi.define.PushSupportType;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.platformapi.bean.DeleteMsg;
import com.obtafen.serviceApi.MessageData;
import com.obtafen.serviceApi.UnReadMsgNumBean;
import com.obtafen.serviceApi.UserInfo;
import com.obtafen.serviceApi.FlagMessageReadBody;
import com.obtafen.serviceApi.UserPutPushTokenBody;
import com.obtafen.serviceApi.UserPutPushTokenBodyV2;
import com.talbelia.fastdev.rx.RxSchedulersHelper;
import com.obtafen.platformapi.tools.SystemUtil;
import com.obtafen.serviceApi.UserToken;
import com.talbelia.rxhttp.ApiHelper;
import com.talbelia.rxhttp.callback.RequestCallback;
import com.talbelia.rxhttp.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

public class MessageManager extends BaseManager implements IMessageApi {
    private static final String TAG = "MessageApiManager";

    /**
     * Initialization-on-demand holder: the JVM initializes this nested class only when getInstance
     * first reads INSTANCE, so the shared instance is built lazily and at most once, with
     * class-initialization locking.
     */
    private static class ApiManagerHolder {
        private static final IMessageApi INSTANCE = new MessageManager();
    }

    public static IMessageApi getInstance() {
        return ApiManagerHolder.INSTANCE;
    }

    /**
     * The constructor is public, so getInstance is not the only way to get an instance. Each
     * instance created here runs its own init.
     */
    public MessageManager() {
        init();
    }

    /**
     * Returns only the messages requested with status 2. getMessageListAll uses status 1. rows,
     * time and type are forwarded unchanged.
     */
    @Override
    public Disposable getMessageList(int rows, int time, int type, RequestCallback<BaseResponse<List<MessageData>>> httpRequestCallback) {
        return getMessages(2, rows, time, type, httpRequestCallback);
    }

    /**
     * Shared by both list methods. The Disposable it returns is the caller's handle: disposing it
     * stops the request and its retries, and neither callback method is then invoked.
     */
    private Disposable getMessages(int status, int rows, int time, int type, RequestCallback<BaseResponse<List<MessageData>>> httpRequestCallback) {
        // startRequesting runs before the token is read. In the other request methods here it runs
        // after the token is read.
        httpRequestCallback.startRequesting();
        // Integer division truncates milliseconds to whole seconds, so 12345678 ms becomes
        // "12345". The same string is given to getSign and sent as the timestamp argument, so the
        // two always match.
        String timeStr = String.valueOf(System.currentTimeMillis() / 1000);
        final String sign = getSign(timeStr, true);
        final String app_id = platformBuilder.getAppId();
        // The token is read once per call. A token change after this point does not affect a
        // request already built or its retries.
        UserToken userToken = userManager.getUserToken();
        final String uid = userToken.getUid();
        final String apiToken = userToken.getApi_token();
        // type 1 is requested without a type parameter
        if (type == MessageType.msgType01) {
            // Uses the service overload without a type argument. RetryWithDelay resubscribes after
            // an error, so the error consumer runs only once the retries are used up.
            return ApiHelper.getInstance().getAPIService(MessageApiService.class)
                    .getMessageList(timeStr, app_id, sign, uid, apiToken, status, rows, time)
                    .retryWhen(new RetryWithDelay(3, 2))
                    .compose(RxSchedulersHelper.io_main())
                    .subscribe(response -> {
                        httpRequestCallback.requestSuccess(response);
                    }, throwable -> {
                        // Any throwable, network or parse, is turned into an ApiException before
                        // it reaches the caller. The callback never receives the raw exception.
                        throwable.printStackTrace();
                        httpRequestCallback.requestException(ApiException.handleException(throwable));
                    });
        } else {
            // Every type other than MessageType.msgType01 goes through the overload that adds type
            // as a final argument. The rest of the chain matches the branch above.
            return ApiHelper.getInstance().getAPIService(MessageApiService.class)
                    .getMessageList(timeStr, app_id, sign, uid, apiToken, status, rows, time, type)
                    .retryWhen(new RetryWithDelay(3, 2))
                    .compose(RxSchedulersHelper.io_main())
                    .subscribe(response -> {
                        httpRequestCallback.requestSuccess(response);
                    }, throwable -> {
                        throwable.printStackTrace();
                        httpRequestCallback.requestException(ApiException.handleException(throwable));
                    });
        }
    }

    /**
     * Same flow as getMessageList but sends status 1, so the two methods differ only in that
     * value.
     */
    @Override
    public Disposable getMessageListAll(int rows, int time, int type, RequestCallback<BaseResponse<List<MessageData>>> httpRequestCallback) {
        return getMessages(1, rows, time, type, httpRequestCallback);
    }


    @Override
    public Disposable getMessageUnReadSize(int type, RequestCallback<BaseResponse<UnReadMsgNumBean>> unReadMsgNumRequestCallback) {
        unReadMsgNumRequestCallback.startRequesting();
        final String app_id = platformBuilder.getAppId();
        final String timeStr = String.valueOf(System.currentTimeMillis() / 1000);
        final String sign = getSign(timeStr, true);
        UserToken userToken = userManager.getUserToken();
        final String uid = userToken.getUid();
        final String apiToken = userToken.getApi_token();
        return ApiHelper.getInstance().getAPIService(MessageApiService.class)
                .getMessageUnReadSize(timeStr, app_id, sign, uid, apiToken, type, null)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    unReadMsgNumRequestCallback.requestSuccess(response);
                }, throwable -> {
                    throwable.printStackTrace();
                    unReadMsgNumRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    @Override
    public Disposable flagMessageReaded(String messageID, int messageReadStatus, RequestCallback<BaseResponse> httpRequestCallback) {
        final String app_id = platformBuilder.getAppId();
        final String timeStr = String.valueOf(System.currentTimeMillis() / 1000);
        final String sign = getSign(timeStr, true);
        UserToken userToken = userManager.getUserToken();
        final String uid = userToken.getUid();
        final String apiToken = userToken.getApi_token();
        httpRequestCallback.startRequesting();
        FlagMessageReadBody body = new FlagMessageReadBody();
        body.setId(messageID);
        body.setType(messageReadStatus);
        return ApiHelper.getInstance().getAPIService(MessageApiService.class)
                .flagMessageReaded(timeStr, app_id, sign, uid, apiToken, body)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(baseResponse -> {
                    httpRequestCallback.requestSuccess(baseResponse);
                }, throwable -> {
                    throwable.printStackTrace();
                    httpRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }


    @Override
    public Disposable deleteMessage(String id, int type, RequestCallback<BaseResponse> baseResponseRequestCallback) {
        final String app_id = platformBuilder.getAppId();
        final String timeStr = String.valueOf(System.currentTimeMillis() / 1000);
        final String sign = getSign(timeStr, true);
        UserToken userToken = userManager.getUserToken();
        final String uid = userToken.getUid();
        final String apiToken = userToken.getApi_token();
        baseResponseRequestCallback.startRequesting();
        DeleteMsg deleteMsg = new DeleteMsg(id, type);
        return ApiHelper.getInstance().getAPIService(MessageApiService.class)
                .deleteMessage(timeStr, app_id, sign, uid, apiToken, deleteMsg)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    baseResponseRequestCallback.requestSuccess(response);
                }, throwable -> {
                    throwable.printStackTrace();
                    baseResponseRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    @Override
    public Disposable deleteAllMessage(RequestCallback<BaseResponse> baseResponseRequestCallback) {
        final String app_id = platformBuilder.getAppId();
        final String timeStr = String.valueOf(System.currentTimeMillis() / 1000);
        final String sign = getSign(timeStr, true);
        UserToken userToken = userManager.getUserToken();
        final String uid = userToken.getUid();
        final String apiToken = userToken.getApi_token();
        baseResponseRequestCallback.startRequesting();
        return ApiHelper.getInstance().getAPIService(MessageApiService.class)
                .deleteAllMessage(timeStr, app_id, sign, uid, apiToken)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    baseResponseRequestCallback.requestSuccess(response);
                }, throwable -> {
                    throwable.printStackTrace();
                    baseResponseRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    @Override
    public Disposable readAllMessage(RequestCallback<BaseResponse> baseResponseRequestCallback) {
        final String app_id = platformBuilder.getAppId();
        final String timeStr = String.valueOf(System.currentTimeMillis() / 1000);
        final String sign = getSign(timeStr, true);
        UserToken userToken = userManager.getUserToken();
        final String uid = userToken.getUid();
        final String apiToken = userToken.getApi_token();
        baseResponseRequestCallback.startRequesting();
        return ApiHelper.getInstance().getAPIService(MessageApiService.class)
                .readAllMessage(timeStr, app_id, sign, uid, apiToken)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(response -> {
                    baseResponseRequestCallback.requestSuccess(response);
                }, throwable -> {
                    throwable.printStackTrace();
                    baseResponseRequestCallback.requestException(ApiException.handleException(throwable));
                });
    }

    @Override
    public Disposable userPutPushToken(final String language, final String screen, final int pushType, final String pushToken, RequestCallback<BaseResponse> httpRequestCallback) {
        final String deviceType = DeviceType.android;
        // phoneCode comes from SystemUtil.getUUID and goes into both body formats. zone on the
        // next lines is used only by the non-V2 body.
        final String phoneCode = SystemUtil.getUUID(context);
        final String phoneBrand = Build.BRAND;
        final String phoneModel = Build.MODEL;
        final String phoneVersion = Build.VERSION.RELEASE;
        // Uses the helpers below. A failed package lookup sends an empty version name and a
        // version code of -1 instead of throwing.
        final String appVersion = getVerName(context);
        final int appVersionCode = getVerCode(context);
        final String countryZip = SystemUtil.getCountryZipCode(context);
        final String zone = SystemUtil.getCurrentTimezone();

        final String timeStr = String.valueOf(System.currentTimeMillis() / 1000);
        final String sign = getSign(timeStr, true);
        final String app_id = platformBuilder.getAppId();
        UserToken userToken = userManager.getUserToken();
        final String uid = userToken.getUid();
        final String apiToken = userToken.getApi_token();
        if (httpRequestCallback != null) {
            httpRequestCallback.startRequesting();
        }
        // userManager.getUser must return a user here, because its nickname is read without a null
        // check and sent in both bodies.
        UserInfo userInfo = userManager.getUser();
        final String nickName = userInfo.getNickname();
        Observable<BaseResponse> observable;
        platformBuilder.getApiVersion();
        // The V2 body differs from the other body in two fields: it takes its zone from
        // getCurrentTimezoneF and its device type from DeviceTypeV2.androidV2. The other body uses
        // getCurrentTimezone and DeviceType.android. The other fields are filled the same way.
        if (platformBuilder.getApiVersion().equals(ApiVersion.V2)) {
            UserPutPushTokenBodyV2 userPutPushTokenBodyV2 = new UserPutPushTokenBodyV2();
            userPutPushTokenBodyV2.setZone(SystemUtil.getCurrentTimezoneF());
            userPutPushTokenBodyV2.setDevice_type(DeviceTypeV2.androidV2);
            userPutPushTokenBodyV2.setPush_type(pushType);
            userPutPushTokenBodyV2.setPush_token(pushToken);
            userPutPushTokenBodyV2.setPhone_code(phoneCode);
            userPutPushTokenBodyV2.setCountry(countryZip);
            userPutPushTokenBodyV2.setApp_version(appVersion);
            userPutPushTokenBodyV2.setPhone_model(phoneModel);
            userPutPushTokenBodyV2.setPhone_brand(phoneBrand);
            // The integer version code is sent as text, so a failed lookup sends "-1".
            userPutPushTokenBodyV2.setApp_version_code(String.valueOf(appVersionCode));
            userPutPushTokenBodyV2.setPhone_version(phoneVersion);
            userPutPushTokenBodyV2.setPhone_screen(screen);
            userPutPushTokenBodyV2.setLanguage(language);
            userPutPushTokenBodyV2.setPackage_name(context.getPackageName());
            userPutPushTokenBodyV2.setNickname(nickName);
            observable = ApiHelper.getInstance().getAPIService(MessageApiService.class)
                    .userPutPushTokenV2(timeStr, app_id, sign, uid, apiToken, userPutPushTokenBodyV2)
                    .retryWhen(new RetryWithDelay(3, 2))
                    .compose(RxSchedulersHelper.io_main());
        } else {
            UserPutPushTokenBody userPutPushTokenBody = new UserPutPushTokenBody();
            userPutPushTokenBody.setDevice_type(deviceType);
            userPutPushTokenBody.setZone(zone);
            userPutPushTokenBody.setPush_type(pushType);
            userPutPushTokenBody.setPush_token(pushToken);
            userPutPushTokenBody.setPhone_code(phoneCode);
            userPutPushTokenBody.setCountry(countryZip);
            userPutPushTokenBody.setApp_version(appVersion);
            userPutPushTokenBody.setPhone_model(phoneModel);
            userPutPushTokenBody.setPhone_brand(phoneBrand);
            userPutPushTokenBody.setApp_version_code(String.valueOf(appVersionCode));
            userPutPushTokenBody.setPhone_version(phoneVersion);
            userPutPushTokenBody.setPhone_screen(screen);
            userPutPushTokenBody.setLanguage(language);
            userPutPushTokenBody.setPackage_name(context.getPackageName());
            userPutPushTokenBody.setNickname(nickName);
            observable = ApiHelper.getInstance().getAPIService(MessageApiService.class)
                    .userPutPushToken(timeStr, app_id, sign, uid, apiToken, userPutPushTokenBody)
                    .retryWhen(new RetryWithDelay(3, 2))
                    .compose(RxSchedulersHelper.io_main());
        }
        // One subscription serves both body formats, so the status update and logging below are
        // shared.
        return observable
                .subscribe(response -> {
                    // A reply with a non-success code still counts as success for the callback,
                    // because it reaches requestSuccess. Callers must check getCode themselves,
                    // while the stored push status below follows the code.
                    if (httpRequestCallback != null) {
                        httpRequestCallback.requestSuccess(response);
                    }
                    Log.d(TAG, response.getCode() + " msg : " + response.getMsg());
                    // 1000 marks a successful token update
                    if (response.getCode() == HttpCode.SUCCESS_CODE) {
                        updatePushStatu(pushType, true);
                    } else {
                        updatePushStatu(pushType, false);
                    }
                }, throwable -> {
                    // An error that outlasts the retries records the channel as failed, the same
                    // as a rejected code, even when there is no callback to notify.
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    if (httpRequestCallback != null) {
                        httpRequestCallback.requestException(apiException);
                    }
                    updatePushStatu(pushType, false);
                });
    }

    // push type 5 is Umeng, 2 is FCM
    private void updatePushStatu(int pushType, boolean success) {
        // A new MessageLocalManager is created on each call. It holds no state of its own here;
        // the values persist only through its put and set methods.
        MessageLocalManager messageLocalManager = new MessageLocalManager();
        // For this channel the token status is always written, but the effective push channel
        // changes only on success. A failure leaves any channel set earlier in place.
        if (pushType == PushSupportType.umeng) {
            messageLocalManager.putUmengTokenStatu(success);
            if (success) {
                messageLocalManager.setEffectPushChannel(PushSupportName.Umeng);
            }
        }
        // The second check is separate rather than an else branch. Any pushType other than these
        // two constants writes nothing.
        if (pushType == PushSupportType.FCM) {
            messageLocalManager.putFCMTokenStatu(success);
            if (success) {
                messageLocalManager.setEffectPushChannel(PushSupportName.FCM);
            }

        }
    }

    /**
     * Returns -1 when the package manager cannot find this app's own package, so callers always
     * get a number.
     */
    private int getVerCode(Context context) {
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return verCode;
    }

    /**
     * Returns an empty string when the package lookup fails. versionName itself may still be null
     * if the package declares none.
     */
    private String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return verName;
    }
}
