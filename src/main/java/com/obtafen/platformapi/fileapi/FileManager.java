/*
 * Uploads the signed-in user's files to presigned URLs and requests download signs from the
 * country-specific S3 host. Each callback-based upload first asks that host for a presigned URL,
 * signed with a seconds timestamp and the user's token. It then flatMaps into an upload of the
 * file or URI content to that URL. Finally it either updates the profile photo or reports the
 * filename to the RequestCallback. Interception on the shared PlatformBuilder singleton is
 * switched off only around the upload and back on when a body arrives or the upload fails, so
 * overlapping uploads and downloads toggle one flag. Observable variants return their chains
 * unsubscribed for callers to compose.
 */
package com.obtafen.platformapi.fileapi;

import android.net.Uri;

import com.obtafen.platformapi.PlatformBuilder;
import com.obtafen.platformapi.api.FileApiService;
import com.obtafen.platformapi.base.BaseManager;
import com.obtafen.platformapi.define.HttpCode;
import com.obtafen.serviceApi.BaseResponse;
import com.obtafen.serviceApi.GenerateFileDownloadSignBean;
import com.obtafen.serviceApi.UploadPreFileSignBean;
import com.obtafen.serviceApi.UserInfo;
import com.obtafen.serviceApi.UpdateUserinfoBody;
import com.obtafen.platformapi.rx.ObserverReturn;
import com.talbelia.fastdev.rx.RxSchedulersHelper;
import com.obtafen.platformapi.tools.FileUtils;
import com.obtafen.platformapi.tools.SystemUtil;
import com.obtafen.platformapi.user.UserApiManager;
import com.obtafen.serviceApi.UserToken;
import com.talbelia.rxhttp.ApiHelper;
import com.talbelia.rxhttp.callback.RequestCallback;
import com.talbelia.rxhttp.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class FileManager extends BaseManager implements IFileApi {
    /**
     * Returns the instance held by ApiManagerHolder. The holder class is initialized only on the
     * first call, and JVM class initialization builds that instance once even under concurrent
     * first calls.
     */
    public static IFileApi getInstance() {
        return ApiManagerHolder.INSTANCE;
    }

    private static class ApiManagerHolder {
        private static final IFileApi INSTANCE = new FileManager();
    }

    /** Switches interception back on when an upload fails; takeWhile does it once a body arrives. */
    private final Consumer<Throwable> restoreInterceptOnError = new Consumer<Throwable>() {
        // doOnError is attached after UploadFile's own retryWhen, so this runs only once the
        // upload's retries are used up. It runs before the error reaches the subscriber's error
        // consumer and the callback.
        @Override
        public void accept(@NonNull Throwable throwable) throws Exception {
            PlatformBuilder.Companion.getInstance().setNeedIntercept(true);
        }
    };

    public FileManager() {
        init();
    }

    /**
     * Uploads a file by path as the profile photo. It fetches a presigned URL, uploads the file
     * there, then hands the callback to UserApiManager.updateUserInfo with the photo set to
     * filename. The caller's final success or failure therefore comes from that profile update.
     * startRequesting fires synchronously on the caller's thread before any check, so the callback
     * sees it even when the size check fails.
     */
    @Override
    public Disposable uploadPreFileSignBean(String filepath, String filename, int filesize, RequestCallback<BaseResponse> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        String countryZipCode = SystemUtil.getCountryZipCode(context);
        String appId = platformBuilder.getAppId();
        // Seconds since the epoch as text, e.g. 1234567 ms gives "1234". The same string is sent
        // with the request and fed to getSign, so both carry one value.
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String sign = getSign(timeStamp, true);
        // Token and user are dereferenced without checks. If either is null, the
        // NullPointerException is thrown to the caller rather than reported through the callback.
        UserToken userToken = userManager.getUserToken();
        UserInfo userInfo = userManager.getUser();
        // The same uid is sent twice, as userId and as uid.
        String userId = userToken.getUid();
        String account = userInfo.getAccount();
        String uid = userToken.getUid();
        String apiToken = userToken.getApi_token();

        userManager.getCountryNodeServerBaseWebUrl(countryZipCode);
        // Each endpoint name is appended to this base directly, with no separator added, so the
        // base must end with its own trailing separator.
        String hosturl = userManager.getCountryNodeServerBaseS3Url(countryZipCode);


        // A zero or negative size is reported to the callback as an exception before any request.
        if (filesize <= 0) {
            httpRequestCallback.requestException(ApiException.handleException(new RuntimeException("------------WTF----------------------")));
            // Disposables.disposed() gives the caller an already-disposed handle, so disposing it
            // does nothing and no request was ever started.
            return Disposables.disposed();
        }
        // Order matters here. retryWhen re-subscribes only the presign request, up to three
        // retries two seconds apart. The flatMap then runs the upload, and takeWhile filters what
        // comes back. The final observeOn(Schedulers.io()) overrides io_main for the subscriber,
        // so the callback's methods run on an RxJava io thread.
        return ApiHelper.getInstance()
                .getAPIService(FileApiService.class)
                .preFileSign(hosturl + "photoput_presignurl", timeStamp, appId, sign, uid, apiToken, userId, account, filename, filesize)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .flatMap(new Function<BaseResponse<UploadPreFileSignBean>, ObservableSource<ResponseBody>>() {

                            @Override
                            public ObservableSource<ResponseBody> apply(@NonNull BaseResponse<UploadPreFileSignBean> uploadPreFileSignBeanBaseResponse) throws Exception {
                                int code = uploadPreFileSignBeanBaseResponse.getCode();
                                uploadPreFileSignBeanBaseResponse.getMsg();
                                // Only the success code leads to an upload. Any other code skips
                                // it and emits the placeholder body below rather than an error.
                                if (code == HttpCode.SUCCESS_CODE) {
                                    // Interception stays off for the upload and is switched back
                                    // on in takeWhile once a body arrives, or when the upload fails.
                                    PlatformBuilder.Companion.getInstance().setNeedIntercept(false);
                                    // On success the response must carry data with a URL, since
                                    // getData().getUrl() is read directly.
                                    return FileManager.this.UploadFile(filepath, uploadPreFileSignBeanBaseResponse.getData().getUrl())
                                            .doOnError(restoreInterceptOnError);
                                }
                                // The placeholder body still passes through takeWhile, which
                                // restores interception and decides from its content length
                                // whether the subscriber sees it.
                                return Observable.just(new ObserverReturn<ResponseBody>().getResponseBody());


                            }
                        }
                ).takeWhile(new Predicate<ResponseBody>() {
                    @Override
                    public boolean test(@NonNull ResponseBody responseBody) throws Exception {
                        // Runs for every body that arrives, so interception is restored after a
                        // successful upload and also on the placeholder path, where it was never
                        // switched off.
                        PlatformBuilder.Companion.getInstance().setNeedIntercept(true);
                        // OkHttp reports -1 when the length is unknown. Returning false completes
                        // the stream without emitting, so neither consumer runs and the callback
                        // gets no result after startRequesting.
                        if (responseBody.contentLength() == -1) {
                            return false;
                        }
                        return true;

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(@NonNull ResponseBody responseBody) throws Exception {
                        // The upload's body is not read; its arrival alone triggers the profile
                        // update that stores filename as the photo.
                        UpdateUserinfoBody body = new UpdateUserinfoBody();
                        body.setPhoto(filename);


                        // The same callback is handed on, so requestSuccess or requestException
                        // for this call comes from updateUserInfo, not from the upload.
                        UserApiManager.getInstance().updateUserInfo(body, httpRequestCallback);


                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Presign failures left after retries, upload failures, and exceptions
                        // thrown by the success consumer above all arrive here and are converted
                        // by ApiException.handleException.
                        throwable.printStackTrace();
                        // 异常
                        httpRequestCallback.requestException(ApiException.handleException(throwable));
                    }
                });
    }


    /**
     * Same photo flow as the path version but for content behind a URI. The filesize argument is
     * ignored, and the size sent for presigning is the byte count read through the content
     * resolver.
     */
    @Override
    public Disposable uploadPreFileSignBeanByUri(Uri fileUri, String filename, int filesize, RequestCallback<BaseResponse> httpRequestCallback) throws IOException {

        httpRequestCallback.startRequesting();
        String countryZipCode = SystemUtil.getCountryZipCode(context);
        String appId = platformBuilder.getAppId();
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String sign = getSign(timeStamp, true);
        UserToken userToken = userManager.getUserToken();
        UserInfo userInfo = userManager.getUser();
        String userId = userToken.getUid();
        String account = userInfo.getAccount();
        String uid = userToken.getUid();
        String apiToken = userToken.getApi_token();

        userManager.getCountryNodeServerBaseWebUrl(countryZipCode);
        String hosturl = userManager.getCountryNodeServerBaseS3Url(countryZipCode);


        // openInputStream throws FileNotFoundException, an IOException, straight to the caller
        // after startRequesting has already run.
        InputStream inputStream=context.getContentResolver().openInputStream(fileUri);
        // The whole content is read into memory just to measure it. UploadFileByUri opens and
        // reads the URI again to build the body, so the content is read twice.
        int filesizefinal=FileUtils.toByteArray(inputStream).length;

        // An empty stream is reported to the callback as an exception before any request.
        if (filesizefinal <= 0) {
            httpRequestCallback.requestException(ApiException.handleException(new RuntimeException("------------WTF----------------------")));
            return Disposables.disposed();
        }
        return ApiHelper.getInstance()
                .getAPIService(FileApiService.class)
                .preFileSign(hosturl + "photoput_presignurl", timeStamp, appId, sign, uid, apiToken, userId, account, filename, filesizefinal)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .flatMap(new Function<BaseResponse<UploadPreFileSignBean>, ObservableSource<ResponseBody>>() {

                            @Override
                            public ObservableSource<ResponseBody> apply(@NonNull BaseResponse<UploadPreFileSignBean> uploadPreFileSignBeanBaseResponse) throws Exception {
                                int code = uploadPreFileSignBeanBaseResponse.getCode();
                                uploadPreFileSignBeanBaseResponse.getMsg();
                                if (code == HttpCode.SUCCESS_CODE) {
                                    PlatformBuilder.Companion.getInstance().setNeedIntercept(false);
                                    // An IOException from UploadFileByUri while it reads the URI
                                    // is raised inside apply, and flatMap turns it into an error
                                    // for the subscriber's error consumer.
                                    return FileManager.this.UploadFileByUri(fileUri, uploadPreFileSignBeanBaseResponse.getData().getUrl())
                                            .doOnError(restoreInterceptOnError);
                                }
                                return Observable.just(new ObserverReturn<ResponseBody>().getResponseBody());


                            }
                        }
                ).takeWhile(new Predicate<ResponseBody>() {
                    @Override
                    public boolean test(@NonNull ResponseBody responseBody) throws Exception {
                        PlatformBuilder.Companion.getInstance().setNeedIntercept(true);
                        if (responseBody.contentLength() == -1) {
                            return false;
                        }
                        return true;

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(@NonNull ResponseBody responseBody) throws Exception {
                        // As in the path version, this only triggers the profile photo update, and
                        // the caller's result arrives through updateUserInfo.
                        UpdateUserinfoBody body = new UpdateUserinfoBody();
                        body.setPhoto(filename);


                        UserApiManager.getInstance().updateUserInfo(body, httpRequestCallback);


                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // 异常
                        httpRequestCallback.requestException(ApiException.handleException(throwable));
                    }
                });
    }

    /**
     * Same presign-then-upload flow against feedbackput_presignurl, but success is reported
     * directly: the callback gets a new BaseResponse whose data is filename, and no profile update
     * happens.
     */
    @Override
    public Disposable feedbackPreFileSignBean(String filepath, String filename, int filesize, RequestCallback<BaseResponse> httpRequestCallback) {
        httpRequestCallback.startRequesting();
        String countryZipCode = SystemUtil.getCountryZipCode(context);
        String appId = platformBuilder.getAppId();
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String sign = getSign(timeStamp, true);
        UserToken userToken = userManager.getUserToken();
        UserInfo userInfo = userManager.getUser();
        String userId = userToken.getUid();
        String account = userInfo.getAccount();
        String uid = userToken.getUid();
        String apiToken = userToken.getApi_token();

        userManager.getCountryNodeServerBaseWebUrl(countryZipCode);
        String hosturl = userManager.getCountryNodeServerBaseS3Url(countryZipCode);


        if (filesize <= 0) {
            httpRequestCallback.requestException(ApiException.handleException(new RuntimeException("------------WTF----------------------")));
            return Disposables.disposed();
        }
        // Up to the subscriber this matches the photo flow, including retries, the interception
        // toggling and the rule that an unknown content length ends the stream with no callback.
        return ApiHelper.getInstance()
                .getAPIService(FileApiService.class)
                .preFileSign(hosturl + "feedbackput_presignurl", timeStamp, appId, sign, uid, apiToken, userId, account, filename, filesize)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .flatMap(new Function<BaseResponse<UploadPreFileSignBean>, ObservableSource<ResponseBody>>() {
                            @Override
                            public ObservableSource<ResponseBody> apply(@NonNull BaseResponse<UploadPreFileSignBean> uploadPreFileSignBeanBaseResponse) throws Exception {
                                int code = uploadPreFileSignBeanBaseResponse.getCode();
                                uploadPreFileSignBeanBaseResponse.getMsg();
                                if (code == HttpCode.SUCCESS_CODE) {
                                    PlatformBuilder.Companion.getInstance().setNeedIntercept(false);
                                    return FileManager.this.UploadFile(filepath, uploadPreFileSignBeanBaseResponse.getData().getUrl())
                                            .doOnError(restoreInterceptOnError);
                                }
                                return Observable.just(new ObserverReturn<ResponseBody>().getResponseBody());
                            }
                        }
                ).takeWhile(new Predicate<ResponseBody>() {
                    @Override
                    public boolean test(@NonNull ResponseBody responseBody) throws Exception {
                        PlatformBuilder.Companion.getInstance().setNeedIntercept(true);
                        if (responseBody.contentLength() == -1) {
                            return false;
                        }
                        return true;

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(@NonNull ResponseBody responseBody) throws Exception {
                        // Only the filename is reported. The upload's response body is discarded,
                        // and no code or message is set on this BaseResponse here.
                        BaseResponse baseResponse = new BaseResponse();
                        baseResponse.setData(filename);
                        httpRequestCallback.requestSuccess(baseResponse);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // 异常
                        httpRequestCallback.requestException(ApiException.handleException(throwable));
                    }
                });
    }

    /**
     * Same as the feedback upload except for the app/logput_presignurl endpoint. A path containing
     * ".log" is sent as text/plain by UploadFile.
     */
    @Override
    public Disposable logPreFileSignBean(String filepath, String filename, int filesize, RequestCallback<BaseResponse> httpRequestCallback) {

        httpRequestCallback.startRequesting();
        String countryZipCode = SystemUtil.getCountryZipCode(context);
        String appId = platformBuilder.getAppId();
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String sign = getSign(timeStamp, true);
        UserToken userToken = userManager.getUserToken();
        UserInfo userInfo = userManager.getUser();
        String userId = userToken.getUid();
        String account = userInfo.getAccount();
        String uid = userToken.getUid();
        String apiToken = userToken.getApi_token();

        userManager.getCountryNodeServerBaseWebUrl(countryZipCode);
        String hosturl = userManager.getCountryNodeServerBaseS3Url(countryZipCode);


        if (filesize <= 0) {
            httpRequestCallback.requestException(ApiException.handleException(new RuntimeException("------------WTF----------------------")));
            return Disposables.disposed();
        }
        return ApiHelper.getInstance()
                .getAPIService(FileApiService.class)
                .preFileSign(hosturl + "app/logput_presignurl", timeStamp, appId, sign, uid, apiToken, userId, account, filename, filesize)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .flatMap(new Function<BaseResponse<UploadPreFileSignBean>, ObservableSource<ResponseBody>>() {
                            @Override
                            public ObservableSource<ResponseBody> apply(@NonNull BaseResponse<UploadPreFileSignBean> uploadPreFileSignBeanBaseResponse) throws Exception {
                                int code = uploadPreFileSignBeanBaseResponse.getCode();
                                uploadPreFileSignBeanBaseResponse.getMsg();
                                if (code == HttpCode.SUCCESS_CODE) {
                                    PlatformBuilder.Companion.getInstance().setNeedIntercept(false);
                                    return FileManager.this.UploadFile(filepath, uploadPreFileSignBeanBaseResponse.getData().getUrl())
                                            .doOnError(restoreInterceptOnError);
                                }
                                return Observable.just(new ObserverReturn<ResponseBody>().getResponseBody());
                            }
                        }
                ).takeWhile(new Predicate<ResponseBody>() {
                    @Override
                    public boolean test(@NonNull ResponseBody responseBody) throws Exception {
                        PlatformBuilder.Companion.getInstance().setNeedIntercept(true);
                        if (responseBody.contentLength() == -1) {
                            return false;
                        }
                        return true;

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(@NonNull ResponseBody responseBody) throws Exception {
                        BaseResponse baseResponse = new BaseResponse();
                        baseResponse.setData(filename);
                        httpRequestCallback.requestSuccess(baseResponse);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // 异常
                        httpRequestCallback.requestException(ApiException.handleException(throwable));
                    }
                });

    }

    /**
     * Requests a download sign for filename from photoget_presignurl and passes the response to
     * requestSuccess unchanged. Unlike the uploads, there is no code check, so a non-success code
     * still arrives through requestSuccess. There is also no size check and no interception
     * change.
     */
    @Override
    public Disposable generateFileDownloadSignUrl(String filename, RequestCallback<BaseResponse<GenerateFileDownloadSignBean>> httpRequestCallback) {

        httpRequestCallback.startRequesting();

        String countryZipCode = SystemUtil.getCountryZipCode(context);
        String appId = platformBuilder.getAppId();
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String sign = getSign(timeStamp, true);
        UserToken userToken = userManager.getUserToken();
        UserInfo userInfo = userManager.getUser();
        String userId = userToken.getUid();
        userInfo.getAccount();
        String uid = userToken.getUid();
        String apiToken = userToken.getApi_token();

        userManager.getCountryNodeServerBaseWebUrl(countryZipCode);
        String hosturl = userManager.getCountryNodeServerBaseS3Url(countryZipCode);

        return ApiHelper.getInstance()
                .getAPIService(FileApiService.class)
                .generateFileDownloadSignUrl(hosturl + "photoget_presignurl", timeStamp, appId, sign, uid, apiToken, userId, filename)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(new Consumer<BaseResponse<GenerateFileDownloadSignBean>>() {

                    @Override
                    public void accept(@NonNull BaseResponse<GenerateFileDownloadSignBean> generateFileDownloadSignBeanBaseResponse) throws Exception {

                        // The caller receives the whole generic response and must inspect its code
                        // itself.
                        httpRequestCallback.requestSuccess(generateFileDownloadSignBeanBaseResponse);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // 异常
                        httpRequestCallback.requestException(ApiException.handleException(throwable));
                    }
                });
    }


    /**
     * Builds the same presign request as the photo upload but returns it unsubscribed. Nothing is
     * sent until the caller subscribes, and there is no size check, no startRequesting and no
     * interception change. Timestamp and sign are fixed when this method runs, so a late
     * subscription or a retry sends those same values.
     */
    @Override
    public Observable<BaseResponse<UploadPreFileSignBean>> uploadPreFileSignBean(String filename, int filesize) {

        String countryZipCode = SystemUtil.getCountryZipCode(context);
        String appId = platformBuilder.getAppId();
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000L);
        String sign = getSign(timeStamp, true);
        UserToken userToken = userManager.getUserToken();
        UserInfo userInfo = userManager.getUser();
        String userId = userToken.getUid();
        String account = userInfo.getAccount();
        String uid = userToken.getUid();
        String apiToken = userToken.getApi_token();

        userManager.getCountryNodeServerBaseWebUrl(countryZipCode);
        String hosturl = userManager.getCountryNodeServerBaseS3Url(countryZipCode);


        return ApiHelper.getInstance()
                .getAPIService(FileApiService.class)
                .preFileSign(hosturl + "photoput_presignurl", timeStamp, appId, sign, uid, apiToken, userId, account, filename, filesize)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());

    }


    /**
     * Uploads the file at uploadeFilepath to URL_HOST in one call and hands the response body to
     * requestSuccess. No presigning, interception change or startRequesting happens here.
     */
    @Override
    public Disposable UploadFile(String uploadeFilepath, String URL_HOST, RequestCallback<ResponseBody> httpRequestCallback) {
        String account = userManager.getUser().getAccount();


        // Tag sent with the upload, e.g. account "u1" gives "username=u1".
        String tagging = "username=" + account;
        File imageFile = new File(uploadeFilepath);
        String contentType = "video/*";
        if (uploadeFilepath.contains(".png"))
            contentType = "image/png";
        else if (uploadeFilepath.contains(".log"))
            contentType = "text/plain";


        // OkHttp reads the file when the request body is written, not here. A missing or
        // unreadable file therefore surfaces as an upload error, which passes through retryWhen
        // before reaching the error consumer.
        RequestBody preRequestBody = RequestBody.create(MediaType.parse(contentType), imageFile);


        // retryWhen wraps the upload call itself, so a failed upload is sent again up to three
        // more times before the error is reported.
        return ApiHelper.getInstance()
                .getAPIService(FileApiService.class)
                .suploadFile(URL_HOST, tagging, "AES256", contentType, preRequestBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(new Consumer<ResponseBody>() {

                    @Override
                    public void accept(@NonNull ResponseBody response) throws Exception {
                        httpRequestCallback.requestSuccess(response);

                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // 异常
                        httpRequestCallback.requestException(ApiException.handleException(throwable));
                    }
                });
    }

    /**
     * Same request as the callback version, returned unsubscribed. The presign flows subscribe to
     * it inside their flatMap, and its content type and body are fixed when this method runs.
     */
    @Override
    public Observable<ResponseBody> UploadFile(String uploadeFilepath, String URL_HOST) {
        String account = userManager.getUser().getAccount();


        String tagging = "username=" + account;
        File imageFile = new File(uploadeFilepath);
        String contentType = "video/*";
        if (uploadeFilepath.contains(".png"))
            contentType = "image/png";
        else if (uploadeFilepath.contains(".log"))
            contentType = "text/plain";


        RequestBody preRequestBody = RequestBody.create(MediaType.parse(contentType), imageFile);


        return ApiHelper.getInstance()
                .getAPIService(FileApiService.class)
                .suploadFile(URL_HOST, tagging, "AES256", contentType, preRequestBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                ;

    }

    /**
     * Builds the body from the URI's full content, read into memory at call time, so IOExceptions
     * are thrown here rather than emitted. The type comes from the content resolver instead of the
     * name.
     */
    @Override
    public Observable<ResponseBody> UploadFileByUri(Uri fileUri, String URL_HOST) throws IOException {
        String account = userManager.getUser().getAccount();


        String tagging = "username=" + account;
        InputStream inputStream=context.getContentResolver().openInputStream(fileUri);
        final byte[] bytes = FileUtils.toByteArray(inputStream);
        // getType may return null. The body then gets no media type, and the null is still passed
        // to suploadFile as the content type.
        final String contentType=context.getContentResolver().getType(fileUri);

        RequestBody preRequestBody = RequestBody.create(bytes, contentType == null ? null : MediaType.parse(contentType));


        return ApiHelper.getInstance()
                .getAPIService(FileApiService.class)
                .suploadFile(URL_HOST, tagging, "AES256", contentType, preRequestBody)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                ;

    }


}
