/*
 * Sends the Hi3559 camera's HTTP CGI commands and turns their text replies into callback results,
 * through one shared instance. Most request methods take the device address from the connection
 * manager, retry the call, parse the body with Hi3559NetStringParser or Gson, and report success,
 * failure or a network error to the caller's callback. They also return the Disposable so the
 * caller can cancel the request. On top of these, startSyncTimer polls SD-card and battery state
 * every 10 seconds, and onRecord and onPhoto wrap the record and photo commands with busy flags.
 * Those subscriptions all go into one CompositeDisposable, and stopSyncTimer clears it and resets
 * the busy flags, which are shared state across callers.
 */
package com.obtafen.coreManager.hisi;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.obtafen.coreManager.BatteryLevel;
import com.obtafen.coreManager.R;
import com.obtafen.coreManager.callback.BatteryStatusCallback;
import com.obtafen.coreManager.callback.OnPhotoStatusCallback;
import com.obtafen.coreManager.callback.OnRecordStatusCallback;
import com.obtafen.coreManager.callback.OnRecordTimerTask;
import com.obtafen.coreManager.callback.SDCardStatusCallback;
import com.obtafen.coreManager.connectManager.DevConnectManager;
import com.obtafen.coreManager.connectManager.DeviceInfoBean;
import com.obtafen.coreManager.connectManager.IDevConnectManager;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.devicemanager.DevManager;
import com.obtafen.coreManager.devicemanager.IDevManager;
import com.obtafen.coreManager.helper.SystemUtil;
import com.obtafen.coreManager.supporDevice.SupportSolutionProviderType;
import com.obtafen.hisicore.commCGI.Hi3559CommCGIService;
import com.obtafen.coreManager.hisi.commCGI.IHi3559CommonCGI;
import com.obtafen.hisicore.newCGI.Hi3559NewCGIService;
import com.obtafen.hisicore.oldCGI.Hi3559OldCGIService;
import com.obtafen.hisiApi.bean.BatteryCapacityBean;
import com.obtafen.hisiApi.bean.DevWifiinfoBean;
import com.obtafen.hisiApi.bean.FormatSDBean;
import com.obtafen.hisiApi.bean.SDStateBean;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.helper.GsonHelper;
import com.talbelia.fastdev.helper.WeakHandler;
import com.talbelia.fastdev.rx.RxSchedulersHelper;
import com.talbelia.rxhttp.ApiHelper;
import com.talbelia.rxhttp.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 适用 3559(包括对接新APP的3559和以前就对接好的3559)
 */
public class Hi3559ComnCGIManager implements IHi3559CommonCGI {
    /**
     * Log tag; every Log.i call in this class writes under it.
     */
    private String TAG = Hi3559ComnCGIManager.class.getSimpleName();
    //是否正在录像
    private boolean isRecording = false;
    //是否正在照相
    private boolean isPhotoing = false;

    // 上下文Context
    protected Context context = ContextHolder.getContext();
    //老的相机API CGI
    protected Hi3559OldCGIService hi3559OldCGIService = ApiHelper.getInstance().getAPIService(Hi3559OldCGIService.class);
    /**
     * Used only by onPhoto on the older device family, to turn the current work-mode string into
     * the number its switch branches on.
     */
    protected Hi3559OldCGIManager hi3559OldCGIManage = Hi3559OldCGIManager.getInstance();
    //新的相机API CGI
    protected Hi3559NewCGIService hi3559NewCGIService = ApiHelper.getInstance().getAPIService(Hi3559NewCGIService.class);
    protected Hi3559NewCGIManager hi3559NewCGIManager = Hi3559NewCGIManager.getInstance();

    /**
     * Holds the device's current work mode and the self-timer and burst-count strings that onPhoto
     * reads to choose the photo type and the confirmation delay.
     */
    protected Hi3559DevWorkingManager hi3559DevWorkingManager = Hi3559DevWorkingManager.Companion.getInstance();
    protected Hi3559ParamsManager hi3559ParamsManager = Hi3559ParamsManager.Companion.getInstance();
    /**
     * Supplies the device host IP that most request methods put into the request, and the
     * solution-type checks onPhoto makes before it sends anything.
     */
    protected IDevConnectManager devConnectManager = DevConnectManager.Companion.getInstance();
    /**
     * Assigned from the same DevManager.getInstance() call that requestSDStatus makes directly
     * when it updates the SD-card flag.
     */
    protected IDevManager deviceManager = DevManager.getInstance();

    // 订阅者
    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    //长链接状态监听与 Socket接收服务
    protected Intent messageServiceIntent = new Intent(context, Hi3559MessageService.class);

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE the first time getInstance touches
     * this nested class, and class initialization lets that construction happen only once even
     * with concurrent first calls. Every field initializer above, including the ContextHolder
     * lookup and the service creation, runs only at that moment.
     */
    private static class ApiManagerHolder {
        private static final Hi3559ComnCGIManager INSTANCE = new Hi3559ComnCGIManager();
    }

    /**
     * Returns the one shared instance, so all callers share its busy flags and its
     * CompositeDisposable.
     */
    public static Hi3559ComnCGIManager getInstance() {
        return ApiManagerHolder.INSTANCE;
    }

    /**
     * 执行拍照操作, 返回是否拍照成功
     *
     * @param type                拍照类型
     * @param cmd                 拍照命令
     * @param httpRequestCallback 回调
     */
    @Override
    public synchronized Disposable photoCgi(String type, String cmd, HttpRequestCallback<Boolean> httpRequestCallback) {
        // requesting() runs synchronously on the calling thread before the request is built;
        // onPhoto relies on this to raise isPhotoing while it still holds this object's lock.
        httpRequestCallback.requesting();
        // Chain shared by the request methods: build the Retrofit service, call the endpoint at
        // the current device IP, and resubscribe on upstream errors through RetryWithDelay(3, 2).
        // The error consumer therefore sees only the failure left once the retries are used up.
        // Delivery then passes through RxSchedulersHelper.io_main(). subscribe starts the request
        // at once; the returned Disposable only cancels it. synchronized holds the lock only while
        // this chain is built, not while the request is in flight.
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .controlPhoto(devConnectManager.getDevHostIp(), type, cmd)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    // responseBody.string() reads and closes the whole body and cannot be called
                    // twice, so the text is kept in one variable for both the success check and
                    // the error-code cut.
                    String net_result_str = responseBody.string();
                    // Only a reply that parseStrToBoolean accepts counts as success; any other
                    // reply takes the error-code path below.
                    boolean isSuccess = Hi3559NetStringParser.parseStrToBoolean(net_result_str);
                    if (isSuccess) {
                        httpRequestCallback.requestSuccess(true);
                    } else {
                        // Cuts the error code out by position, assuming the reply starts with
                        // SvrFuncResult=" and the code ends at the last quote. For
                        // SvrFuncResult="-2222" begin is 15 and the last quote is at index 20, so
                        // substring(15, 20) gives -2222. A reply with no quote makes end -1 and
                        // substring throws. RxJava then hands that exception to the error consumer
                        // below.
                        int begin = "SvrFuncResult=\"".length();
                        int end = net_result_str.lastIndexOf("\"");
                        String strErrorCode = net_result_str.substring(begin, end);
                        // The code is only logged here; unlike recordCgi, the photo caller is not
                        // told which code came back.
                        Log.i(TAG, "ErrorCode:" + strErrorCode);
                        // A null ApiException marks a reply the device refused rather than a
                        // transport error, so callbacks must accept null; onPhoto's requestError
                        // checks for it.
                        httpRequestCallback.requestError(null);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // handleException wraps the Throwable into the ApiException the callback
                    // receives. This consumer also gets exceptions thrown inside the success
                    // consumer above, such as a failed substring, because RxJava routes them here.
                    // Those are not retried, since retryWhen only sees upstream errors.
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * 调用录像命令
     *
     * @param cmd Record命令
     */
    @Override
    public Disposable recordCgi(String cmd, OnCGIRequestListener<Boolean> onCGIRequestListener) {
        // Reports through OnCGIRequestListener rather than HttpRequestCallback, which gives an
        // empty reply and a device error code their own callbacks.
        onCGIRequestListener.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .controlRecord(devConnectManager.getDevHostIp(), cmd)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    // An empty body is reported apart from a refusal, so onRecord can treat it as
                    // a plain failure with no error code.
                    if (TextUtils.isEmpty(net_result_str)) {
                        onCGIRequestListener.callbackEmptyData();
                    } else {
                        boolean isSuccess = Hi3559NetStringParser.parseStrToBoolean(net_result_str);
                        if (isSuccess) {
                            onCGIRequestListener.requestSuccess(true);
                        } else {
                            //错误码可能是 -2222 -3333 -4444 -5555等
                            int begin = "SvrFuncResult=\"".length();
                            // Same positional cut as in photoCgi; a reply of SvrFuncResult="-3333"
                            // yields -3333.
                            int end = net_result_str.lastIndexOf("\"");
                            String strErrorCode = net_result_str.substring(begin, end);
                            Log.i(TAG, "ErrorCode:" + strErrorCode);
                            // The caller receives both the raw code and its localized text; a code
                            // outside the four known ones arrives with an empty description.
                            onCGIRequestListener.callbackSvrFuncResult(strErrorCode, getCGIEroorCodeDecs(strErrorCode));
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    onCGIRequestListener.requestError(apiException);
                });
    }

    /**
     * Maps the four known device error codes to localized strings from the app resources. Any
     * other code yields an empty string, never null, so callers can show the result without a null
     * check.
     */
    private String getCGIEroorCodeDecs(String errorCode) {
        String errorDesc = "";
        switch (errorCode) {
            case "-2222":
                errorDesc = context.getResources().getString(R.string.tips_code_2222_error);
                break;

            case "-3333":
                errorDesc = context.getResources().getString(R.string.tips_code_3333_error);
                break;

            case "-4444":
                errorDesc = context.getResources().getString(R.string.tips_code_4444_error);
                break;

            case "-5555":
                errorDesc = context.getResources().getString(R.string.tips_code_5555_error);
                break;

            default:
                break;
        }
        return errorDesc;
    }

    /**
     * 对外提供一个视频流的地址
     */
    @Override
    public String getVideoRtspURL() {
        // Builds the live-stream address from the current host IP, the standard RTSP port 554 and
        // a fixed stream path. No request is sent, and the address follows whatever IP the
        // connection manager reports at call time.
        return "rtsp://" + devConnectManager.getDevHostIp() + ":554/livestream/12";
    }

    /**
     * 设置设备时间
     *
     * @param httpRequestCallback
     */
    @Override
    public Disposable setsystime(final HttpRequestCallback<Boolean> httpRequestCallback) {
        // The callback is optional here: every callback call in this method is null-checked, so
        // callers can set the time without listening for the result.
        if (httpRequestCallback != null) httpRequestCallback.requesting();
        GregorianCalendar calendar = new GregorianCalendar();
        // Builds a 14-digit yyyyMMddHHmmss string from the phone's local time. Calendar.MONTH
        // counts from 0, hence the +1, so the first month is written 01 rather than 00. Each field
        // is zero-padded, so an hour of 9 becomes 09 and the length stays fixed.
        final String time = String.format("%04d%02d%02d%02d%02d%02d",
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .setsystime(devConnectManager.getDevHostIp(), time)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    boolean isSuccess = Hi3559NetStringParser.parseStrToBoolean(net_result_str);
                    if (isSuccess) {
                        if (httpRequestCallback != null) httpRequestCallback.requestSuccess(true);
                    } else {
                        // A reply that is not accepted reports requestError with null, the same
                        // shape as in photoCgi.
                        if (httpRequestCallback != null) httpRequestCallback.requestError(null);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    if (httpRequestCallback != null) httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * 判断sd存储卡状态
     *
     * @param requestHiCGICallback
     */
    @Override
    public Disposable getSDState(final RequestHiCGICallback<SDStateBean> requestHiCGICallback) {
        // Not null-checked, unlike setsystime: callers must always pass a callback.
        requestHiCGICallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .getSDStatus(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    // Empty and unparsable replies both become requestFailed(-1), which callers
                    // can tell apart from a network failure arriving as requestError.
                    String net_result_str = responseBody.string();
                    if (TextUtils.isEmpty(net_result_str)) {
                        requestHiCGICallback.requestFailed(-1);
                    } else {
                        // parseResultToBean returns null when the text cannot be mapped onto
                        // SDStateBean; that is the second failed case.
                        SDStateBean sdStateBean = Hi3559NetStringParser.parseResultToBean(net_result_str, SDStateBean.class);
                        if (sdStateBean != null) {
                            Log.i(TAG, sdStateBean.toString());
                            requestHiCGICallback.requestSuccess(sdStateBean);
                        } else {
                            requestHiCGICallback.requestFailed(-1);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    requestHiCGICallback.requestError(apiException);
                });
    }

    /**
     * sd卡格式化
     *
     * @param httpRequestCallback
     */
    @Override
    public Disposable formatSD(final RequestHiCGICallback<FormatSDBean> httpRequestCallback) {
        httpRequestCallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .formatSD(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    // The format outcome is judged from the returned bean, not from a boolean
                    // reply; an empty body or an unparsable one gives requestFailed(-1).
                    if (TextUtils.isEmpty(net_result_str)) {
                        httpRequestCallback.requestFailed(-1);
                    } else {
                        FormatSDBean formatSdBean = Hi3559NetStringParser.parseResultToBean(net_result_str, FormatSDBean.class);
                        if (formatSdBean == null) {
                            httpRequestCallback.requestFailed(-1);
                        } else {
                            Log.i(TAG, formatSdBean.toString());
                            // Success requires sdstatus equal to "1"; any other value gives
                            // requestFailed(-1). A null sdstatus throws here, and RxJava turns
                            // that into requestError through the error consumer.
                            if (formatSdBean.getSdstatus().equals("1")) {
                                String sdfreespace = formatSdBean.getSdfreespace();
                                String sdtotalspace = formatSdBean.getSdtotalspace();
                                if (sdfreespace.equals(sdtotalspace)) {
                                }
                                // The whole bean, with its free and total space strings, is handed
                                // to the caller.
                                httpRequestCallback.requestSuccess(formatSdBean);
                            } else {
                                httpRequestCallback.requestFailed(-1);
                            }
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * 恢复设备出厂设置
     */
    @Override
    public Disposable recoveryFactoryEquipment(final HttpRequestCallback<Boolean> httpRequestCallback) {
        httpRequestCallback.requesting();
        // The reply body is never read: any successful HTTP response counts as restored, and only
        // errors left after the retries reach requestError.
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .recoveryFactoryEquipment(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> httpRequestCallback.requestSuccess(true), throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }


    /**
     * 获取wifi名称和密码
     */
    @Override
    public Disposable getWifiInfoBean(final HttpRequestCallback<DevWifiinfoBean> httpRequestCallback) {
        httpRequestCallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .getWifiInfoBean(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    // A reply that does not parse into DevWifiinfoBean gives requestError(null)
                    // instead of a partial bean.
                    DevWifiinfoBean wifiinfoBean = Hi3559NetStringParser.parseResultToBean(net_result_str, DevWifiinfoBean.class);
                    if (wifiinfoBean != null) {
                        Log.i(TAG, wifiinfoBean.toString());
                        httpRequestCallback.requestSuccess(wifiinfoBean);
                    } else {
                        httpRequestCallback.requestError(null);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * 设置wifi名称和密码
     */
    @Override
    public Disposable setDevWifiInfoBean(String enablewifi, String wifissid, String wifikey, String secretmode,
                                         final HttpRequestCallback<Boolean> httpRequestCallback) {
        httpRequestCallback.requesting();
        // The four values are passed to the endpoint as given with no checks here; success depends
        // only on the device's reply text.
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .setDevWifiInfoBean(devConnectManager.getDevHostIp(), enablewifi, wifissid, wifikey, secretmode)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    boolean isSuccess = Hi3559NetStringParser.parseStrToBoolean(net_result_str);
                    if (isSuccess) {
                        httpRequestCallback.requestSuccess(true);
                    } else {
                        httpRequestCallback.requestError(null);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * 获取设备电池电量(是否在充电，电池电量+充电电量值)
     */
    @Override
    public Disposable getBatterycapacity(final HttpRequestCallback<BatteryCapacityBean> httpRequestCallback) {
        httpRequestCallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .getBatterycapacity(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    // Same bean parse as getWifiInfoBean. requestBatteryPower reads charge, ac and
                    // capacity from this bean as integer strings.
                    BatteryCapacityBean batteryCapacityBean = Hi3559NetStringParser.parseResultToBean(net_result_str, BatteryCapacityBean.class);
                    if (batteryCapacityBean != null) {
                        Log.i(TAG, batteryCapacityBean.toString());
                        httpRequestCallback.requestSuccess(batteryCapacityBean);
                    } else {
                        httpRequestCallback.requestError(null);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * 获取设备Devinfo信息
     */
    @Override
    public Disposable getDevInfoCGI(String tempHost, final HttpRequestCallback<DeviceInfoBean> httpRequestCallback) {
        // Takes its host from the argument rather than the connection manager, so it can query
        // whatever address the caller passes.
        httpRequestCallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .getHi3559Devinfo(tempHost)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    DeviceInfoBean deviceInfoBean = Hi3559NetStringParser.parseResultToBean(net_result_str, DeviceInfoBean.class);
                    if (deviceInfoBean != null) {
                        Log.i(TAG, deviceInfoBean.toString());
                        httpRequestCallback.requestSuccess(deviceInfoBean);
                    } else {
                        httpRequestCallback.requestError(null);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * 获取文件的个数
     */
    @Override
    public Disposable getFileCount(final HttpRequestCallback<Integer> httpRequestCallback) {
        httpRequestCallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .getFileCount(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    Map<String, String> contentMap = new HashMap<>();
                    int count;
                    // getKeyValueMap fills contentMap with the key/value pairs found in the reply;
                    // only a reply that contains a count key is a success.
                    Hi3559NetStringParser.getKeyValueMap(net_result_str, contentMap);
                    if (contentMap.containsKey("count")) {
                        String count_str = contentMap.get("count");
                        // parseInt throws on a non-numeric count. RxJava delivers that exception
                        // to the error consumer below, so the callback gets requestError with the
                        // wrapped NumberFormatException.
                        count = Integer.parseInt(count_str);
                        httpRequestCallback.requestSuccess(count);
                    } else {
                        httpRequestCallback.requestError(null);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * 对外提供根据start和end获取文件列表的方法
     *
     * @param start 开始的index值
     * @param end   结束的index值
     */
    @Override
    public Disposable getFileList(@NonNull String start, @NonNull String end,
                                  final HttpRequestCallback<List<String>> httpRequestCallback) {
        httpRequestCallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .getFileList(devConnectManager.getDevHostIp(), start, end)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    List<String> fileList = new ArrayList<>();
                    // getStringList appends the names into fileList. Success is reported even when
                    // the list stays empty, so callers must handle an empty result.
                    Hi3559NetStringParser.getStringList(net_result_str, fileList);
                    httpRequestCallback.requestSuccess(fileList);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * 获取单个文件的信息
     *
     * @param name ：文件的名字
     */
    @Override
    public Disposable getFileInfo(@NonNull String name, final HttpRequestCallback<FileInfoBean> httpRequestCallback) {
        httpRequestCallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .getFileInfo(devConnectManager.getDevHostIp(), name)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    // Goes through Hi3559NetStringParser, unlike getMultFilesInfo, which reads its
                    // reply with Gson.
                    FileInfoBean fileInfoBean = Hi3559NetStringParser.parseResultToBean(net_result_str, FileInfoBean.class);
                    if (fileInfoBean != null) {
                        Log.i(TAG, "fileInfoBean:" + fileInfoBean.toString());
                        httpRequestCallback.requestSuccess(fileInfoBean);
                    } else {
                        httpRequestCallback.requestError(null);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * 获取多个文件信息的方法
     */
    @Override
    public Disposable getMultFilesInfo(@NonNull String start, @NonNull String end, final HttpRequestCallback<List<FileInfoBean>> httpRequestCallback) {
        httpRequestCallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .getMultFilesInfo(devConnectManager.getDevHostIp(), start, end)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    // This reply is parsed with Gson as a JSON array of FileInfoBean, not with the
                    // key/value parser the single-file call uses.
                    List<FileInfoBean> fileInfoList = GsonHelper.parserJsonToArrayBeans(net_result_str, FileInfoBean.class);
                    // A null or empty list is treated as an error, so a range with no files
                    // reports requestError(null) rather than an empty success.
                    if (fileInfoList != null && fileInfoList.size() > 0) {
                        for (FileInfoBean fileInfoBean : fileInfoList) {
                            // Copies each bean's create value into its createYmd field before the
                            // list is handed to the caller.
                            fileInfoBean.setCreateYmd(fileInfoBean.getCreate());
                        }
                        httpRequestCallback.requestSuccess(fileInfoList);
                    } else {
                        httpRequestCallback.requestError(null);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * 调用DeleteFile命令
     *
     * @param filename 文件名
     */
    @Override
    public Observable<ResponseBody> getDeleteFileObservable(@NonNull String filename) {
        // Returns the chain without subscribing: nothing reaches the device until the caller
        // subscribes, and the caller owns the resulting Disposable. The file name is URL-encoded
        // as UTF-8 before it goes into the request.
        Observable<ResponseBody> responseBodyObservable = null;
        try {
            responseBodyObservable = ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                    .deleteFile(devConnectManager.getDevHostIp(), URLEncoder.encode(filename, "UTF-8"))
                    .retryWhen(new RetryWithDelay(3, 2))
                    .compose(RxSchedulersHelper.io_main());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return responseBodyObservable;
    }

    /**
     * Deletes every file on the device with one command; success is judged by parseStrToBoolean
     * like the other boolean commands.
     */
    @Override
    public Disposable deleteAllFiles(final HttpRequestCallback<Boolean> httpRequestCallback) {
        httpRequestCallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .deleteAllFile(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    boolean isSuccess = Hi3559NetStringParser.parseStrToBoolean(net_result_str);
                    if (isSuccess) {
                        httpRequestCallback.requestSuccess(true);
                    } else {
                        httpRequestCallback.requestError(null);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    @Override
    public void downloadFile(String filename) {
    }

    /**
     * 获取设备灯状态
     */
    @Override
    public Disposable getLEDStatu(final HttpRequestCallback<Boolean> httpRequestCallback) {
        httpRequestCallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .getLEDStatu(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    // doForBoolean gives a nullable Boolean. Null means the reply could not be
                    // read as a state and becomes requestError(null), while false is a valid off
                    // state passed to requestSuccess.
                    Boolean isSuccess = Hi3559NetStringParser.doForBoolean(net_result_str);
                    if (isSuccess == null) {
                        httpRequestCallback.requestError(null);
                    } else {
                        httpRequestCallback.requestSuccess(isSuccess);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * 获取设备灯状态
     */
    @Override
    public Call<ResponseBody> getLedState(Boolean isEnable) {
        // Runs synchronously: execute() blocks the calling thread until the device answers, so
        // this must not run on Android's main thread. An IOException is printed and the same Call
        // is still returned. Retrofit lets a Call execute only once, so a caller that wants to
        // send it again must clone() it first.
        Call<ResponseBody> responseBodyCall = ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .getLedState(devConnectManager.getDevHostIp());
        try {
            Response<ResponseBody> responseBodyResponse = responseBodyCall.execute();
            if (responseBodyResponse.body() != null) {
                String content = responseBodyResponse.body().string();
                Hi3559NetStringParser.doForBoolean(content);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return responseBodyCall;
    }

    /**
     * Sends enabled as 1 or 0. Unlike most request methods it never calls requesting(), so callers
     * get no start notification.
     */
    @Override
    public Disposable setLedState(boolean enabled, final HttpRequestCallback<Boolean> httpRequestCallback) {
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .setLedState(devConnectManager.getDevHostIp(), enabled ? 1 : 0)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    boolean isSuccess = Hi3559NetStringParser.parseStrToBoolean(net_result_str);
                    if (isSuccess) {
                        httpRequestCallback.requestSuccess(true);
                    } else {
                        httpRequestCallback.requestError(null);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * 获取设备支持的功能列表
     *
     * @param httpRequestCallback 返回数据
     */
    @Override
    public Disposable getDevCapabilities(final HttpRequestCallback<String> httpRequestCallback) {
        // Also skips requesting(). The raw reply text is handed back unparsed, so even an empty
        // body counts as success.
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .getDevCapabilities(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    httpRequestCallback.requestSuccess(net_result_str);
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * 获取视频信息
     */
    @Override
    public Disposable getVideoinfo(final HttpRequestCallback<Map<String, String>> httpRequestCallback) {
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .getvideoinfo(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    Map<String, String> map = new HashMap<>();
                    // getKeyValueMap returns how many pairs it found; zero or fewer means nothing
                    // usable, reported as requestError(null).
                    int count = Hi3559NetStringParser.getKeyValueMap(net_result_str, map);
                    if (count <= 0) {
                        httpRequestCallback.requestError(null);
                    } else {
                        httpRequestCallback.requestSuccess(map);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * 获取相机的视场角值
     */
    @Override
    public Disposable getViewField(final HttpRequestCallback<Integer> httpRequestCallback) {
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .getViewField(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    // doForIntByKey reads the fov value from the reply; only a positive result is
                    // accepted, and zero or negative values become requestError(null).
                    int fov = Hi3559NetStringParser.doForIntByKey(responseBody.string(), "fov");
                    if (fov > 0) {
                        httpRequestCallback.requestSuccess(fov);
                    } else {
                        httpRequestCallback.requestError(null);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * 注册或注销长连接函数
     *
     * @param operation 为空时按"register"注册
     */
    @Override
    public Disposable registerClient(String operation, final HttpRequestCallback<Boolean> httpRequestCallback) {
        String operationType;
        // A null or empty operation falls back to register, which is what lets hisiApiCommTask
        // pass null.
        if (TextUtils.isEmpty(operation)) {
            operationType = "register";
        } else {
            operationType = operation;
        }
        // The phone's local IP goes into the request along with the operation; whatever
        // getLocalIpAddress returns is sent as is.
        String localIP = SystemUtil.getLocalIpAddress();
        Log.i(TAG, "本机IP地址：" + localIP);
        return ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class)
                .registClient(devConnectManager.getDevHostIp(), operationType, localIP)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    boolean isSuccess = Hi3559NetStringParser.parseStrToBoolean(net_result_str);
                    if (isSuccess) {
                        // Every callback call is null-checked because hisiApiCommTask registers
                        // with a null callback.
                        if (httpRequestCallback != null)
                            httpRequestCallback.requestSuccess(true);
                    } else {
                        if (httpRequestCallback != null)
                            httpRequestCallback.requestError(null);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    if (httpRequestCallback != null)
                        httpRequestCallback.requestError(apiException);
                });
    }

    /**
     * Stops the service for the intent built when the singleton was created, then drops the
     * intent, so a second call does nothing. After that messageServiceIntent stays null for the
     * life of this instance.
     */
    public void stopMessageService() {
        if (messageServiceIntent != null) {
            context.stopService(messageServiceIntent);
            messageServiceIntent = null;
        }
    }

    /**
     * 启动代替长连接的10秒定时器,实时返回电量，sd卡状态
     *
     * @param sdCardStatusCallback
     */
    public void startSyncTimer(SDCardStatusCallback sdCardStatusCallback, BatteryStatusCallback batteryStatusCallback) {
        // Ticks at once and then every 10 seconds on RxJava's computation scheduler. Each tick
        // adds two request disposables to compositeDisposable, and they stay there until the
        // request finishes or stopSyncTimer clears it. A second call starts a second timer; it
        // does not replace the first.
        compositeDisposable.add(Observable.interval(0, 10, TimeUnit.SECONDS)
                .subscribe(tick -> {
                    // The SD request is sent first, but the two requests run independently, so
                    // their callbacks can arrive in either order.
                    requestSDStatus(sdCardStatusCallback);
                    requestBatteryPower(batteryStatusCallback);
                }, throwable -> throwable.printStackTrace()));
    }

    /**
     * 停止定时请求
     */
    public void stopSyncTimer() {
        // clear() disposes everything in the container while leaving it usable for later add
        // calls; dispose() would make every later add dispose at once. That includes the poll
        // timers, pending SD and battery requests, a pending registerClient request, and any photo
        // or record request.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
            // The flags are reset because the photo and record requests just cancelled will never
            // reach the callbacks that would clear them; without this, onPhoto and onRecord would
            // stay blocked.
            isPhotoing = false;
            isRecording = false;
        }
    }

    //充电或外接电源时回调充电中，否则回调电量
    public void requestBatteryPower(final BatteryStatusCallback batteryStatusCallback) {
        // One-element array so the anonymous callback can refer to the Disposable that
        // getBatterycapacity returns, which exists only after the call returns. The null checks
        // cover a callback that arrives before the assignment.
        final Disposable[] request = new Disposable[1];
        request[0] = getBatterycapacity(new HttpRequestCallback<BatteryCapacityBean>() {
            @Override
            public void requesting() {
            }

            @Override
            public void requestSuccess(BatteryCapacityBean batteryCapacityBean) {
                // delete removes the finished request from the container without disposing it, so
                // repeated 10-second polls do not pile up entries.
                if (request[0] != null) compositeDisposable.delete(request[0]);
                // A null or non-numeric charge or ac throws here, inside the request's success
                // consumer. RxJava sends that to the error consumer, so the caller then gets
                // batterayError instead.
                int charge = Integer.parseInt(batteryCapacityBean.getCharge());
                int ac = Integer.parseInt(batteryCapacityBean.getAc());
                // Either flag equal to 1 means charging or external power, and capacity is not
                // read at all then. Otherwise a capacity of 57, for example, goes to
                // BatteryLevel.getBatteryLevelResId for the icon, and both values go to
                // updateCapacity.
                if (charge == 1 || ac == 1) {
                    batteryStatusCallback.batterayChagering();
                } else {
                    int capacity = Integer.parseInt(batteryCapacityBean.getCapacity());
                    int showResId = BatteryLevel.getBatteryLevelResId(capacity);
                    batteryStatusCallback.updateCapacity(capacity, showResId);
                }
            }

            @Override
            public void requestDataEmpty() {
            }

            @Override
            public void requestError(ApiException apiException) {
                if (request[0] != null) compositeDisposable.delete(request[0]);
                batteryStatusCallback.batterayError(apiException);
            }
        });
        // Tracked so stopSyncTimer can cancel it mid-flight. If the request already finished
        // before this line, its Disposable is already disposed and the next line removes it again,
        // so no dead entry stays.
        compositeDisposable.add(request[0]);
        if (request[0].isDisposed()) compositeDisposable.delete(request[0]);
    }

    //sdstate 0卸载sd卡; 1挂载sd卡
    public void requestSDStatus(final SDCardStatusCallback sdCardStatusCallback) {
        // Same Disposable-holder pattern as requestBatteryPower, for the SD-card query.
        final Disposable[] request = new Disposable[1];
        request[0] = getSDState(new RequestHiCGICallback<SDStateBean>() {
            @Override
            public void requesting() {

            }

            @Override
            public void requestSuccess(SDStateBean stateBean) {
                // Removed before the result is handled, so an exception in the handling below
                // still leaves the container free of this request.
                if (request[0] != null) compositeDisposable.delete(request[0]);
                /**
                 * sdstate	0卸载sd卡;1挂载sd卡;2未挂载;3只读;4不带分区
                 */

                String sdstate = stateBean.getSdstate();
                // "1" is the only state that marks DevManager's SD card present. "0", "2", "3",
                // "4" and any other value mark it absent, each with its own callback, and unknown
                // values report noSDCard. A null sdstate throws in the switch and ends in
                // sdcardError through the error consumer.
                switch (sdstate) {
                    case "1":
                        sdCardStatusCallback.haveSDCard();
                        DevManager.getInstance().updateSDCard(true);
                        break;

                    case "0":
                        sdCardStatusCallback.noSDCard();
                        DevManager.getInstance().updateSDCard(false);
                        break;

                    case "3":
                        sdCardStatusCallback.sdcardOnlyRead();
                        DevManager.getInstance().updateSDCard(false);
                        break;

                    case "2":
                        sdCardStatusCallback.sdcardUnount();
                        DevManager.getInstance().updateSDCard(false);
                        break;

                    case "4":
                        sdCardStatusCallback.sdcardUnPart();
                        DevManager.getInstance().updateSDCard(false);
                        break;

                    default:
                        sdCardStatusCallback.noSDCard();
                        DevManager.getInstance().updateSDCard(false);
                        break;
                }

                // Runs after the switch and can override it: any non-empty total reports
                // haveSDCard, passes total and used to sdcardCapacity, and sets DevManager's flag
                // back to true. For example, sdstate "3" with a total fires sdcardOnlyRead and
                // then haveSDCard, and the final flag is true.
                String total = stateBean.getTotal();
                String used = stateBean.getUsed();
                if (!TextUtils.isEmpty(total)) {
                    sdCardStatusCallback.haveSDCard();
                    sdCardStatusCallback.sdcardCapacity(total, used);
                    DevManager.getInstance().updateSDCard(true);
                }
            }

            @Override
            public void requestFailed(int failure) {
                // Empty or unparsable replies (requestFailed) and network errors (requestError)
                // both end in the same sdcardError callback.
                if (request[0] != null) compositeDisposable.delete(request[0]);
                sdCardStatusCallback.sdcardError();
            }

            @Override
            public void requestError(ApiException apiException) {
                if (request[0] != null) compositeDisposable.delete(request[0]);
                sdCardStatusCallback.sdcardError();
            }
        });
        compositeDisposable.add(request[0]);
        if (request[0].isDisposed()) compositeDisposable.delete(request[0]);
    }

    /**
     * Starts the 10-second SD and battery polling, then registers this phone with the device using
     * the default register operation and no callback.
     */
    public void hisiApiCommTask(final SDCardStatusCallback sdCardStatusCallback, final BatteryStatusCallback batteryStatusCallback) {
        startSyncTimer(sdCardStatusCallback, batteryStatusCallback);
        // The registration's Disposable joins the same container, so stopSyncTimer also cancels it
        // if it is still pending.
        compositeDisposable.add(registerClient(null, null));
    }

    /**
     * Sends one record command unless another is in flight; a second call during the request is
     * ignored with no callback. Unlike onPhoto this method is not synchronized, so two threads can
     * both pass the check before requesting() raises the flag.
     */
    public void onRecord(final String cmd, final OnRecordStatusCallback onRecordStatusCallback, final OnRecordTimerTask onRecordTimerTask) {
        if (!isRecording) {
            compositeDisposable.add(recordCgi(cmd, new OnCGIRequestListener<Boolean>() {
                @Override
                public void requesting() {
                    // Raised through requesting(), which recordCgi calls synchronously before the
                    // request is sent.
                    isRecording = true;
                    onRecordStatusCallback.startRecording();
                }

                @Override
                public void requestSuccess(Boolean success) {
                    // Every outcome clears isRecording before recordResultHandle, so the next
                    // command can be sent even after a failure.
                    isRecording = false;
                    recordResultHandle(cmd, success, onRecordStatusCallback, onRecordTimerTask);
                }

                @Override
                public void callbackSvrFuncResult(String code, String codeDesc) {
                    // The device's code and its text are reported first, then the command is
                    // handled as failed.
                    onRecordStatusCallback.commandExcuteError(code, codeDesc);
                    isRecording = false;
                    recordResultHandle(cmd, false, onRecordStatusCallback, onRecordTimerTask);
                }

                @Override
                public void callbackEmptyData() {
                    isRecording = false;
                    recordResultHandle(cmd, false, onRecordStatusCallback, onRecordTimerTask);
                }

                @Override
                public void requestError(ApiException apiException) {
                    isRecording = false;
                    // The transport failure is reported with its code and message, then the
                    // command is handled as failed like the other error paths.
                    onRecordStatusCallback.commandNetworkFailed(apiException.getCode(), apiException.getMessage());
                    recordResultHandle(cmd, false, onRecordStatusCallback, onRecordTimerTask);
                }
            }));
        }
    }

    /**
     * Only "start" and "stop" are acted on; any other cmd produces no callback. A successful start
     * starts the record timer from 0, and a successful stop stops the timer before
     * stopRecordSuccess.
     */
    private void recordResultHandle(String cmd, Boolean isSuccess,
                                    OnRecordStatusCallback onRecordStatusCallback,
                                    OnRecordTimerTask onRecordTimerTask) {
        if (cmd.equals("start")) {
            if (isSuccess) {
                onRecordStatusCallback.recordSuccess();
                onRecordTimerTask.startRecordTimer(0L);
            } else {
                onRecordStatusCallback.recordFailed();
            }
        }

        if (cmd.equals("stop")) {
            if (isSuccess) {
                onRecordTimerTask.stopRecordTimer();
                onRecordStatusCallback.stopRecordSuccess();
            } else {
                onRecordStatusCallback.stopRecordFailed();
            }
        }
    }

    /**
     * Takes one photo unless one is already in progress. This method and photoCgi lock the same
     * instance, and isPhotoing is raised inside requesting(), which photoCgi calls before sending.
     * The check and the set therefore happen under one lock, and a concurrent onPhoto sees the
     * flag.
     */
    public synchronized void onPhoto(final OnPhotoStatusCallback onPhotoStatusCallback) {
        if (!isPhotoing) {
            String type;
            String cmd = "start";
            // Throws when the connected device is not the Hi3559 solution, so callers must only
            // use this while such a device is connected.
            String aliveDevType = devConnectManager.getAliveDevSolutionType();
            if (!aliveDevType.equals(SupportSolutionProviderType.HISI_3559)) {
                throw new RuntimeException("当前海思方案适配分支判断不准确");
            }
            // The two device families name the photo type differently. The new one is sent photo,
            // timer or burst, mapped from the work mode, with any unknown mode sent as photo. The
            // older one receives the work-mode string unchanged.
            boolean isNewAPP = devConnectManager.isHi3559NewAppSolutionType();
            if (isNewAPP) {
                String doPhotoType;
                switch (hi3559DevWorkingManager.getCur_work_mode()) {
                    case "NormalPhoto":
                        doPhotoType = "photo";
                        break;

                    case "TimerPhoto":
                        doPhotoType = "timer";
                        break;

                    case "Burst":
                        doPhotoType = "burst";
                        break;

                    default:
                        doPhotoType = "photo";
                        break;
                }
                type = doPhotoType;
            } else {
                type = hi3559DevWorkingManager.getCur_work_mode();
            }
            compositeDisposable.add(photoCgi(type, cmd, new HttpRequestCallback<Boolean>() {
                @Override
                public void requesting() {
                    isPhotoing = true;
                    //回调提示用户正在拍照
                    onPhotoStatusCallback.startPhotoing();
                }

                @Override
                public void requestSuccess(Boolean success) {
                    if (success) {
                        // Cleared right away, before the delayed photoSuccess is posted, so
                        // another onPhoto may start while that callback is still pending.
                        isPhotoing = false;
                        if (isNewAPP) {
                            if (type.equals("timer")) {
                                // A self-timer value such as 5S has its S removed and 5 parsed.
                                // The countdown dialog is shown, and photoSuccess is posted after
                                // 5 × 1000 + 100 = 5100 ms. A value that is not numeric after
                                // stripping throws, which ends in requestError and photoFailed.
                                String originSelfTimer = hi3559DevWorkingManager.getCur_timerPhoto_selfTimer_value();
                                if (originSelfTimer.contains("S")) {
                                    originSelfTimer = originSelfTimer.replaceAll("S", "");
                                }
                                int timer = Integer.parseInt(originSelfTimer);
                                onPhotoStatusCallback.onShowSelfTimerDialog(timer);
                                // These delayed posts are not added to compositeDisposable, so
                                // stopSyncTimer does not cancel a pending photoSuccess.
                                new WeakHandler().postDelayed(() -> {
                                    onPhotoStatusCallback.photoSuccess(type, cmd, 1);
                                }, timer * 1000 + 100);
                            } else if (type == "burst") {
                                //burst
                                int delayTime = 1500;
                                // The burst count is the first whitespace-separated token, so "3
                                // Photos" gives 3. It is reported through photoSuccess after a
                                // fixed 1.5-second delay.
                                String originPhotoNumberStr = hi3559DevWorkingManager.getCur_burst_number_value();
                                int photoNumber = Integer.parseInt(originPhotoNumberStr.split("\\s+")[0]);
                                new WeakHandler().postDelayed(() -> {
                                    onPhotoStatusCallback.photoSuccess(type, cmd, photoNumber);
                                }, delayTime);
                            } else if (type == "photo") {
                                //与timer burst并列
                                new WeakHandler().postDelayed(() -> {
                                    // A plain photo is confirmed after a fixed one-second delay
                                    // with a count of 1.
                                    onPhotoStatusCallback.photoSuccess(type, cmd, 1);
                                }, 1000L);
                            }
                        } else {
                            // The older family branches on the number getWorkMode returns for the
                            // work-mode string. Branch 1 runs the self-timer handling, branch 10
                            // the burst handling, and any other value the one-second single-photo
                            // confirmation.
                            int workmode = hi3559OldCGIManage.getWorkMode(type);
                            switch (workmode) {
                                case 1: {
                                    String originSelfTimer = hi3559DevWorkingManager.getCur_timerPhoto_selfTimer_value();
                                    if (originSelfTimer.contains("S")) {
                                        originSelfTimer = originSelfTimer.replaceAll("S", "");
                                    }
                                    int timer = Integer.parseInt(originSelfTimer);
                                    onPhotoStatusCallback.onShowSelfTimerDialog(timer);
                                    new WeakHandler().postDelayed(() -> {
                                        onPhotoStatusCallback.photoSuccess(type, cmd, 1);
                                    }, timer * 1000 + 100);
                                }
                                break;

                                case 10: {
                                    int delayTime = 1500;
                                    // Re-reads the solution type, which chooses between the two
                                    // burst-count formats below.
                                    boolean isNewAPP = devConnectManager.isHi3559NewAppSolutionType();
                                    String burstNumber = hi3559DevWorkingManager.getCur_burst_number_value();
                                    int photoNumber;
                                    if (isNewAPP) {
                                        photoNumber = Integer.parseInt(burstNumber.split("\\s+")[0]);
                                    } else {
                                        // In this format the count sits directly before a trailing
                                        // Photos: "10Photos" loses its last 6 characters, leaving
                                        // "10". A string shorter than the suffix makes substring
                                        // throw, which ends in requestError.
                                        String burstNumberSplit = burstNumber.substring(0, burstNumber.length() - "Photos".length());
                                        photoNumber = Integer.parseInt(burstNumberSplit);
                                    }
                                    // Copied into a local that is assigned once so the posted
                                    // lambda can capture it; photoNumber is assigned in two
                                    // branches and so is not effectively final.
                                    int fphotoNumber = photoNumber;
                                    new WeakHandler().postDelayed(() -> {
                                        onPhotoStatusCallback.photoSuccess(type, cmd, fphotoNumber);
                                    }, delayTime);
                                }
                                break;

                                default: {
                                    new WeakHandler().postDelayed(() -> {
                                        onPhotoStatusCallback.photoSuccess(type, cmd, 1);
                                    }, 1000L);
                                }
                                break;
                            }
                        }
                    } else {
                        // When success is false, the failure is reported and startPlayer is called
                        // before the flag is cleared.
                        onPhotoStatusCallback.photoFailed(type, cmd);
                        onPhotoStatusCallback.startPlayer();
                        isPhotoing = false;
                    }
                }

                @Override
                public void requestDataEmpty() {
                    onPhotoStatusCallback.photoFailed(type, cmd);
                    isPhotoing = false;
                }

                @Override
                public void requestError(ApiException apiException) {
                    onPhotoStatusCallback.photoFailed(type, cmd);
                    // apiException is null when the device refused the command rather than the
                    // network failing, so the network-failure callback is made only when there is
                    // an exception to report.
                    if (apiException != null) {
                        onPhotoStatusCallback.commandNetworkFailed(apiException.getCode(), apiException.getMessage());
                    }
                    isPhotoing = false;
                }
            }));
        }
    }
}
