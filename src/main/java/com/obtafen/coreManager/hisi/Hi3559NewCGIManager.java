/*
 * Drives a camera device's HTTP CGI interface for work modes and menu parameters, turning text
 * responses into beans, maps and lists and handing them to callbacks or to the shared
 * Hi3559DevWorkingManager and Hi3559ParamsManager. Single requests share one shape: signal
 * requesting, call the Retrofit service at the host IP from the connection manager, retry, parse
 * the body, then report success or error. Batch loaders zip many requests, so one failure fails
 * the batch, and they rely on each response index matching its request's position. The work-mode
 * chains first record the current mode through updateWorkMode, then fetch that mode's main menu,
 * and load per-menu parameter lists only when the params manager has not yet marked that mode as
 * loaded.
 */
package com.obtafen.coreManager.hisi;

import android.text.TextUtils;
import android.util.Log;

import com.obtafen.coreManager.R;
import com.obtafen.coreManager.WorkmodeState;
import com.obtafen.coreManager.callback.LoadMainMenuSupportParamListCallback;
import com.obtafen.coreManager.callback.LoadingProcessCallback;
import com.obtafen.coreManager.callback.RenderWorkModeListCallback;
import com.obtafen.coreManager.callback.TaskLoadWorkmodeMenuSupportParams;
import com.obtafen.coreManager.callback.UpdateResolutionCallback;
import com.obtafen.coreManager.callback.WorkmodeStatusCallback;
import com.obtafen.coreManager.connectManager.DevConnectManager;
import com.obtafen.coreManager.connectManager.IDevConnectManager;
import com.obtafen.coreManager.dataModel.FileInfoBean;
import com.obtafen.coreManager.dataModel.WorkMode;
import com.obtafen.coreManager.devicemanager.DevManager;
import com.obtafen.coreManager.devicemanager.IDevManager;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.hisicore.newCGI.Hi3559NewCGIService;
import com.obtafen.hisicore.newCGI.IHi3559NewCGI;
import com.obtafen.hisicore.oldCGI.Hi3559OldCGIService;
import com.obtafen.hisiApi.bean.CurWorkmode;
import com.obtafen.hisiApi.bean.SurportAllWorkmode;
import com.obtafen.hisiApi.bean.SystemWorkStateBean;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.apemancore.net.callback.RequestDataCallback;
import com.talbelia.fastdev.helper.GsonHelper;
import com.talbelia.fastdev.rx.RxSchedulersHelper;
import com.talbelia.rxhttp.ApiHelper;
import com.talbelia.rxhttp.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @Description 海思新版接口
 */

public class Hi3559NewCGIManager implements IHi3559NewCGI {
    /**
     * Log tag used by every Log call in this class, taken from the simple class name.
     */
    private String TAG = Hi3559NewCGIManager.class.getSimpleName();

    protected Hi3559OldCGIService hi3559OldCGIService;
    protected Hi3559OldCGIManager hi3559OldCGIManage;
    /**
     * Retrofit service held once for the request* builders and the batch loaders; the
     * callback-style methods instead ask ApiHelper for the service on each call.
     */
    protected Hi3559NewCGIService hi3559NewCGIService;
    /**
     * Shared holder of the device's current work mode and current menu values; updateWorkMode
     * writes the mode here and later steps read it back through getCur_work_mode.
     */
    protected Hi3559DevWorkingManager hi3559DevWorkingManager;
    /**
     * Shared store for parameter lists, the device's supported work modes and the per-mode flag
     * that the work-mode chains check through isLoadWorkModeMainMenuParams.
     */
    protected Hi3559ParamsManager hi3559ParamsManager;
    /**
     * Supplies the device host IP passed as the first argument of every service call below.
     */
    protected IDevConnectManager devConnectManager;
    protected IDevManager deviceManager;

    /**
     * Resolves every collaborator once: the services come from ApiHelper and the managers from
     * their getInstance accessors.
     */
    public Hi3559NewCGIManager() {
        hi3559OldCGIService = ApiHelper.getInstance().getAPIService(Hi3559OldCGIService.class);
        hi3559OldCGIManage = Hi3559OldCGIManager.getInstance();
        hi3559NewCGIService = ApiHelper.getInstance().getAPIService(Hi3559NewCGIService.class);
        hi3559DevWorkingManager = Hi3559DevWorkingManager.Companion.getInstance();
        hi3559ParamsManager = Hi3559ParamsManager.Companion.getInstance();
        devConnectManager = DevConnectManager.Companion.getInstance();
        deviceManager = DevManager.getInstance();
    }

    /**
     * Returns the lazily created shared instance; the JVM initialises the holder class on first
     * access, so creation happens once without explicit locking.
     */
    public static Hi3559NewCGIManager getInstance() {
        return Hi3559NewCGIManager.Hi3559NewCGIManagerHolder.INSTANCE;
    }

    private static class Hi3559NewCGIManagerHolder {
        private static final Hi3559NewCGIManager INSTANCE = new Hi3559NewCGIManager();
    }


    @Override
    public Disposable getSurportAllWorkmode(HttpRequestCallback<SurportAllWorkmode> httpRequestCallback) {
        // requesting() fires on the calling thread before the request is built. RetryWithDelay(3,
        // 2) resubscribes up to three times, two seconds apart, before an error reaches the error
        // consumer. Success is reported only when the parser yields a bean; a null parse ends the
        // request with no further callback.
        httpRequestCallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559NewCGIService.class)
                .getSurportAllWorkmode(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    // ResponseBody.string() reads and closes the body, so it can be read only
                    // once. An IOException here, like any exception thrown inside this consumer,
                    // is routed by RxJava to the error consumer below.
                    String net_result_str = responseBody.string();
                    SurportAllWorkmode surportAllWorkmode = Hi3559NetStringParser.parseResultToBean(net_result_str, SurportAllWorkmode.class);
                    if (surportAllWorkmode != null) {
                        Log.i(TAG, surportAllWorkmode.toString());
                        httpRequestCallback.requestSuccess(surportAllWorkmode);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // Transport failures and exceptions thrown while parsing both arrive here and
                    // are turned into an ApiException before reaching the callback.
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    @Override
    public Disposable getCurWorkMode(HttpRequestCallback<CurWorkmode> httpRequestCallback) {
        httpRequestCallback.requesting();
        // Same flow as getSurportAllWorkmode, but it asks for the mode the device is in now; the
        // same rule holds that a null parse produces no callback.
        return ApiHelper.getInstance().getAPIService(Hi3559NewCGIService.class)
                .getCurWorkMode(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    CurWorkmode curWorkmode = Hi3559NetStringParser.parseResultToBean(net_result_str, CurWorkmode.class);
                    if (curWorkmode != null) {
                        Log.i(TAG, curWorkmode.toString());
                        httpRequestCallback.requestSuccess(curWorkmode);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    @Override
    public Disposable setCurWorkMode(String workmode, HttpRequestCallback<Boolean> httpRequestCallback) {
        httpRequestCallback.requesting();
        // The mode name is sent as given; nothing here checks it against the supported modes.
        return ApiHelper.getInstance().getAPIService(Hi3559NewCGIService.class)
                .setCurWorkMode(devConnectManager.getDevHostIp(), workmode)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    boolean isSuccess = Hi3559NetStringParser.parseStrToBoolean(net_result_str);
                    if (isSuccess) {
                        httpRequestCallback.requestSuccess(isSuccess);
                    } else {
                        // A refusal reaches requestError with a null exception, so a caller must
                        // handle null to tell a device refusal from a transport failure.
                        httpRequestCallback.requestError(null);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    @Override
    public Disposable getCurWorkmodeSurportMainMenu(String workmode, HttpRequestCallback<HashMap<String, String>> httpRequestCallback,
                                                    List<String> itemArray, List<String> valueArray) {
        // Both checks throw synchronously, before requesting(), so on bad input no Disposable is
        // returned and the callback sees nothing. itemArray and valueArray are output parameters:
        // they are cleared and refilled only after a non-empty response arrives.
        if (itemArray == null || valueArray == null) {
            throw new RuntimeException("itemArray and valueArray cant null");
        }
        if (TextUtils.isEmpty(workmode)) {
            throw new RuntimeException("workmode is null! please !!!");
        }
        httpRequestCallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559NewCGIService.class)
                .getCurWorkmodeSurportMainMenu(devConnectManager.getDevHostIp(), workmode)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    HashMap<String, String> map = new HashMap<>();
                    // getKeyValueMap fills the map from the response text; an empty map is treated
                    // as a failed read and reported as requestError(null).
                    Hi3559NetStringParser.getKeyValueMap(net_result_str, map);
                    if (map.isEmpty()) {
                        httpRequestCallback.requestError(null);
                    } else {
                        itemArray.clear();
                        valueArray.clear();

                        // item and cur are parallel comma lists. For example, item
                        // "Resolution,ISO" with cur "4K,Auto" gives {Resolution=4K, ISO=Auto}.
                        // String.split drops trailing empty pieces, so "a,b" against "x," gives
                        // sizes 2 and 1 and the call ends in requestError, even though the
                        // caller's lists have already been refilled.
                        List<String> tempitemArray = Arrays.asList(map.get("item").split(","));
                        List<String> tempvalueArray = Arrays.asList(map.get("cur").split(","));
                        itemArray.addAll(tempitemArray);
                        valueArray.addAll(tempvalueArray);
                        if (itemArray != null && valueArray != null && itemArray.size() == valueArray.size()) {
                            // Pairs item i with value i; if an item name repeats, HashMap keeps
                            // the last value.
                            HashMap<String, String> dataMap = new HashMap<>();
                            for (int i = 0; i < itemArray.size(); i++) {
                                dataMap.put(itemArray.get(i), valueArray.get(i));
                            }
                            httpRequestCallback.requestSuccess(dataMap);
                        } else {
                            httpRequestCallback.requestError(null);
                        }
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    @Override
    public Disposable getWorkModeMenuEffectiveParam(String workmode, String menu, HttpRequestCallback<String> httpRequestCallback) {
        httpRequestCallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559NewCGIService.class)
                .getMainMenuSurportParams(devConnectManager.getDevHostIp(), workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();

                    HashMap<String, String> map = new HashMap<>();
                    Hi3559NetStringParser.getKeyValueMap(net_result_str, map);
                    if (map.isEmpty()) {
                        httpRequestCallback.requestError(null);
                    } else {
                        // Only the value entry, the menu's current setting, is passed on; the item
                        // list is split but not returned. An empty value gives requestError(null).
                        List<String> tempitemArray = Arrays.asList(map.get("item").split(","));
                        String effectiveValue = map.get("value");
                        if (tempitemArray != null && !TextUtils.isEmpty(effectiveValue)) {
                            httpRequestCallback.requestSuccess(effectiveValue);
                        } else {
                            httpRequestCallback.requestError(null);
                        }
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    @Override
    public Disposable setCurParameter(String workmode, String menuname, String value,
                                      HttpRequestCallback<Boolean> httpRequestCallback) {
        httpRequestCallback.requesting();
        // Delegates to the Observable overload, which already adds the retry and the scheduler
        // transformer, and only interprets the body here.
        return setCurParameter(workmode, menuname, value).subscribe(responseBody -> {
            String net_result_str = responseBody.string();
            boolean isSuccess = Hi3559NetStringParser.parseStrToBoolean(net_result_str);
            if (isSuccess) {
                httpRequestCallback.requestSuccess(isSuccess);
            } else {
                // A refusal is wrapped as an ApiException that carries the raw response text and
                // code -200, unlike setCurWorkMode, which passes null.
                ApiException apiException=new ApiException(new Throwable(net_result_str),-200);
                httpRequestCallback.requestError(apiException);
            }

        }, throwable -> {
            throwable.printStackTrace();
            ApiException apiException = ApiException.handleException(throwable);
            httpRequestCallback.requestError(apiException);
        });
    }

    @Override
    public Boolean setCurParameterCall(String workmode, String name, String value) {
        // Synchronous variant: Call.execute() blocks the calling thread until the device answers,
        // so it must run off Android's main thread, which rejects network I/O. A null body, which
        // Retrofit returns for non-2xx responses, or an IOException gives false, and there is no
        // retry.
        Call<ResponseBody> call = ApiHelper.getInstance().getAPIService(Hi3559NewCGIService.class)
                .setCurParameterCall(devConnectManager.getDevHostIp(), workmode, name, value);
        boolean isSuccess = false;
        try {
            Response<ResponseBody> bodyResponse = call.execute();
            ResponseBody body = bodyResponse.body();
            if (body != null) {
                String content = body.string();
                isSuccess = Hi3559NetStringParser.parseStrToBoolean(content);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    @Override
    public Observable<ResponseBody> setCurParameter(String workmode, String menuname, String value) {
        // Returns a cold Observable that nothing has subscribed to. No request is sent until
        // someone subscribes, and each subscription sends the request again.
        return ApiHelper.getInstance().getAPIService(Hi3559NewCGIService.class)
                .setCurParameter(devConnectManager.getDevHostIp(), workmode, menuname, value)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main());
    }

    @Override
    public Disposable getFileTypeCount(HttpRequestCallback<HashMap<String, String>> httpRequestCallback) {
        httpRequestCallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559NewCGIService.class)
                .getFileTypeCount(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();

                    HashMap<String, String> map = new HashMap<>();
                    Hi3559NetStringParser.getKeyValueMap(net_result_str, map);
                    if (map.isEmpty()) {
                        httpRequestCallback.requestError(null);
                    } else {
                        // The whole parsed map is returned as it is; only an empty map counts as
                        // failure.
                        httpRequestCallback.requestSuccess(map);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    @Override
    public Disposable getFileListInfo(int start, int end, HttpRequestCallback<List<FileInfoBean>> httpRequestCallback) {
        httpRequestCallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559NewCGIService.class)
                .getFilelistInfo(devConnectManager.getDevHostIp(), start, end)
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();

                    // A null or empty list is reported as requestError(null), so an empty page and
                    // a parse failure look the same to the caller except for the null exception.
                    List<FileInfoBean> fileInfoList = GsonHelper.changeGsonToList(net_result_str, FileInfoBean.class);
                    if (fileInfoList != null && fileInfoList.size() > 0) {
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

    @Override
    public Disposable getSystemWorkState(HttpRequestCallback<SystemWorkStateBean> httpRequestCallback) {
        httpRequestCallback.requesting();
        return ApiHelper.getInstance().getAPIService(Hi3559NewCGIService.class)
                .getSystemWorkState(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2))
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String net_result_str = responseBody.string();
                    // Same null-parse rule as the other bean requests: without a bean, no callback
                    // follows requesting().
                    SystemWorkStateBean systemWorkStateBean = Hi3559NetStringParser.parseResultToBean(net_result_str, SystemWorkStateBean.class);
                    if (systemWorkStateBean != null) {
                        Log.i(TAG, systemWorkStateBean.toString());
                        httpRequestCallback.requestSuccess(systemWorkStateBean);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    ApiException apiException = ApiException.handleException(throwable);
                    httpRequestCallback.requestError(apiException);
                });
    }

    @Override
    public Observable<ResponseBody>[] getMenuSupportParamsObervableArray(List<String> workModeMenus) {
        // Builds one request per menu, with no retry, where index i matches workModeMenus.get(i).
        // All use the host IP and the work mode held in hi3559DevWorkingManager when this method
        // runs, not when the requests are subscribed. An empty list yields an empty array.
        int menuSize = workModeMenus.size();
        // Java forbids creating generic arrays, so a raw array is assigned through an unchecked
        // conversion.
        Observable<ResponseBody>[] observables = new Observable[menuSize];
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = hi3559DevWorkingManager.getCur_work_mode();
        for (int i = 0; i < menuSize; i++) {
            String menu = workModeMenus.get(i);
            observables[i] = hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu);
        }
        return observables;
    }

    @Override
    public CompositeDisposable loadMenuEffectiveValue(
            List<Observable<ResponseBody>> observableList,
            List<String> loadWorkModeArray, RequestDataCallback<Boolean> requestDataCallback) {
        requestDataCallback.requesting();
        // Observable i must answer for loadWorkModeArray.get(i), because the combiner stores
        // response i under that mode. The two lists need the same order, and there must be at
        // least as many modes as observables.
        CompositeDisposable mCompositeDisposable = new CompositeDisposable();
        Observable<ResponseBody>[] observables = new Observable[observableList.size()];
        for (int o = 0; o < observableList.size(); o++) {
            observables[o] = observableList.get(o);
        }
        // zipArray waits for one response from every source, then runs this combiner once. With
        // delayError false, the first failing source cancels the rest and goes to requestError.
        Disposable disposable = Observable.zipArray(objects -> {
            ResponseBody responseBody;
            String net_result_str;
            String loadWorkmode;
            List<String> tempitemArray, tempvalueArray;
            for (int i = 0; i < objects.length; i++) {
                responseBody = (ResponseBody) objects[i];
                // toString() only describes the body object and does not consume it, so the
                // string() read below still gets the content.
                Log.d(TAG, "获取工作状态下支持的主菜单成功：" + responseBody.toString());
                try {
                    net_result_str = responseBody.string();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Returning false stops at the first bad response. Modes handled in earlier
                    // iterations have already been written to Hi3559DevWorkingManager, so a failed
                    // batch can leave a partial update.
                    return false;
                }
                HashMap<String, String> map = new HashMap<>();
                Hi3559NetStringParser.getKeyValueMap(net_result_str, map);
                if (map.isEmpty()) {
                    return false;
                }

                tempitemArray = Arrays.asList(map.get("item").split(","));
                tempvalueArray = Arrays.asList(map.get("cur").split(","));
                // Unequal counts, for example three items against two current values, fail the
                // batch rather than pair values with the wrong menus.
                if (tempitemArray == null || tempvalueArray == null || tempitemArray.size() != tempvalueArray.size()) {
                    return false;
                }

                final HashMap<String, String> dataMap = new HashMap<>();
                for (int t = 0; t < tempitemArray.size(); t++) {
                    dataMap.put(tempitemArray.get(t), tempvalueArray.get(t));
                }
                loadWorkmode = loadWorkModeArray.get(i);
                Log.i(TAG, "获取当前工作模式下支持的主菜单项成功\n" +
                        "loadWorkmode: " + loadWorkmode +
                        "\ntempitemArray: " + tempitemArray.toString() +
                        "\ntempvalueArray: " + tempvalueArray.toString() +
                        "\ndataMap: " + dataMap.toString());
                Hi3559DevWorkingManager.Companion.getInstance().updateWorkModeMainMenuAndEffectiveValue(loadWorkmode, tempitemArray, dataMap);

            }
            return true;
        }, false, Observable.bufferSize(), observables)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> {
                    if (isSuccess) {
                        requestDataCallback.requestSuccess(isSuccess);
                    } else {
                        // false, meaning a bad or mismatched response, maps to requestFailed,
                        // while a thrown error maps to requestError, so the callback can tell
                        // device data problems from transport failures.
                        requestDataCallback.requestFailed();
                    }
                }, throwable -> {
                    requestDataCallback.requestError(ApiException.handleException(throwable));
                });

        mCompositeDisposable.add(disposable);
        // The returned container holds the single zip subscription; disposing it cancels any
        // request still running.
        return mCompositeDisposable;
    }

    @Override
    public Observable<ResponseBody> requestAllWorkMode() {
        // Unlike the callback methods, these builders return raw, retried Observables without a
        // scheduler transformer; the subscriber picks the threads and parses the body.
        return hi3559NewCGIService.getSurportAllWorkmode(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2));
    }

    @NotNull
    @Override
    public Observable<ResponseBody> requestWorkModeStatu() {
        return hi3559NewCGIService.getSystemWorkState(devConnectManager.getDevHostIp())
                .retryWhen(new RetryWithDelay(3, 2));
    }

    @NotNull
    @Override
    public Observable<ResponseBody> requestOpticsISOParameterSet() {
        // Each builder asks for one fixed mode and menu pair, sent verbatim. The host IP is read
        // when the Observable is built, so one built before a reconnect still targets the old
        // address.
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "NormalVideo";
        String menu = "ISO";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    @NotNull
    @Override
    public Observable<ResponseBody> requestOpticsEVParameterSet() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "NormalVideo";
        String menu = "Exposure Compensation";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    @NotNull
    @Override
    public Observable<ResponseBody> requestOpticsAWBParameterSet() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "NormalVideo";
        String menu = "AWB";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    @NotNull
    @Override
    public Observable<ResponseBody> requestOpticsSceneParameterSet() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "NormalVideo";
        String menu = "Scene";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    /**
     * isHisiNewAppApiProcessTask puts this request at index 11 and stores its answer as the
     * VideoLapse time-lapse parameters.
     */
    public Observable<ResponseBody> requestVideoTimeLapseParams() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "VideoLapse";
        String menu = "TimeLapse";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    public Observable<ResponseBody> requestLensAngleParams() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "NormalVideo";
        String menu = "Lens Angle";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    public Observable<ResponseBody> requestLightFrequencyParams() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "System";
        String menu = "Light Frequency";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    public Observable<ResponseBody> requestRotateParams() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "System";
        String menu = "Rotate";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    public Observable<ResponseBody> requestDateStampParams() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "NormalVideo";
        String menu = "Data Stamp";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    public Observable<ResponseBody> requestSelfTimerParams() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "TimerPhoto";
        String menu = "Self-Timer";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    @Override
    public Observable<ResponseBody> requestLoopingTime() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "CarMode";
        String menu = "Looping Time";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    @Override
    public Observable<ResponseBody> requestVideoResolution() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "NormalVideo";
        String menu = "Resolution";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    @Override
    public Observable<ResponseBody> requestBurstResolution() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "Burst";
        String menu = "Resolution";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    public Observable<ResponseBody> requestBurstNumber() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "Burst";
        String menu = "Burst Number";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    @Override
    public Observable<ResponseBody> requestPhotoResolution() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "NormalPhoto";
        String menu = "Resolution";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    @Override
    public Observable<ResponseBody> requestEVEffectiveValue() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "NormalPhoto";
        String menu = "Exposure Compensation";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    @Override
    public Observable<ResponseBody> requestISOEffectiveValue() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "NormalPhoto";
        String menu = "ISO";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    @Override
    public Observable<ResponseBody> requestAWBEffectiveValue() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "NormalPhoto";
        String menu = "AWB";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    @Override
    public Observable<ResponseBody> requestSceneEffectiveValue() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "NormalPhoto";
        String menu = "Scene";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    /**
     * isHisiNewAppApiProcessTask puts this request at index 0 and stores its answer as the
     * slow-recording resolution list and value.
     */
    public Observable<ResponseBody> requestSlowRecEffectiveValue() {
        String hostIp = devConnectManager.getDevHostIp();
        String workmode = "SlowRec";
        String menu = "Resolution";
        return hi3559NewCGIService.getMainMenuSurportParams(hostIp, workmode, menu)
                .retryWhen(new RetryWithDelay(3, 2));
    }

    @Override
    public void isHisiNewAppApiProcessTask(LoadingProcessCallback loadingProcessCallback, RenderWorkModeListCallback renderWorkModeListCallback, WorkmodeStatusCallback workmodeStatusCallback) {
        // Eighteen requests, and their positions decide how each answer is handled: the switch
        // below works by index, so adding, removing or reordering an entry means moving its case
        // to match.
        Observable<ResponseBody>[] observables = new Observable[]{
                requestSlowRecEffectiveValue(),
                requestLoopingTime(),
                requestVideoResolution(),
                requestPhotoResolution(),
                requestBurstResolution(),
                requestAllWorkMode(),
                requestWorkModeStatu(),
                requestOpticsISOParameterSet(),
                requestOpticsEVParameterSet(),
                requestOpticsAWBParameterSet(),
                requestOpticsSceneParameterSet(),
                requestVideoTimeLapseParams(),
                requestLensAngleParams(),
                requestLightFrequencyParams(),
                requestRotateParams(),
                requestDateStampParams(),
                requestSelfTimerParams(),
                requestBurstNumber()
        };
        // begainLoading fires before any request. completeLoading fires only after every response
        // has been processed, and loadError fires on the first failure.
        loadingProcessCallback.begainLoading();
        // zipArray emits once, when all eighteen sources have answered. With delayError false, any
        // single failure, after that source's own retries, fails the whole batch. The combiner
        // only gathers the bodies; all reading and parsing happens in the subscriber.
        Observable.zipArray(objects -> {
            List<ResponseBody> responseBodies = new ArrayList<>();
            for (Object object : objects) {
                ResponseBody responseBody = (ResponseBody) object;
                responseBodies.add(responseBody);
            }
            return responseBodies;
        }, false, Observable.bufferSize(), observables)
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBodies -> {
                    if (responseBodies.size() < observables.length) {
                        Log.e(TAG, "Error -------- 并发请求数据不全");
                        throw new RuntimeException("并发请求数据不全");
                    }

                    String net_result_str;
                    for (int i = 0; i < responseBodies.size(); i++) {
                        ResponseBody responseBody = responseBodies.get(i);
                        // Each body is read once here. An exception from reading, parsing or any
                        // case below is caught by RxJava, skips the remaining indexes and calls
                        // loadError, while stores written for earlier indexes stay as they are.
                        net_result_str = responseBody.string();

                        HashMap<String, String> map = new HashMap<>();
                        Hi3559NetStringParser.getKeyValueMap(net_result_str, map);
                        if (map.isEmpty()) {

                        }

                        List<String> tempitemArray;
                        List<WorkMode> workModeList = new ArrayList<>();
                        String effectiveValue;
                        // the index matches the order of the observables array above
                        switch (i) {
                            // The list cases share one shape: item is split into the supported
                            // parameter list for Hi3559ParamsManager, and value becomes the
                            // current setting in Hi3559DevWorkingManager. For example, item
                            // "1080P,720P" with value "720P" stores [1080P, 720P] and 720P.
                            // Copying into a new ArrayList makes the stored list resizable, unlike
                            // the fixed-size Arrays.asList view.
                            case 0: {
                                // 参数列表
                                tempitemArray = new ArrayList<>(Arrays.asList(map.get("item").split(",")));
                                // 默认值
                                effectiveValue = map.get("value");
                                hi3559ParamsManager.setSlowRecResolution_params(tempitemArray);
                                hi3559DevWorkingManager.setCur_slowRec_resolution_value(effectiveValue);

                                Log.d(TAG, "慢速录像时间 \n" +
                                        "params:" + tempitemArray.toString() +
                                        "\neffectiveValue:" + effectiveValue);
                            }
                            break;

                            case 1: {
                                // Only this case checks for an empty map first; with no data it
                                // stores nothing and the loop moves on.
                                if (map != null && !map.isEmpty()) {
                                    tempitemArray = new ArrayList<>(Arrays.asList(map.get("item").split(",")));
                                    effectiveValue = map.get("value");
                                    // 参数列表
                                    hi3559ParamsManager.setLoopingTime_params(tempitemArray);
                                    hi3559DevWorkingManager.setCur_loopingTime_value(effectiveValue);

                                    Log.d(TAG, "循环录像时间 \n" +
                                            "params:" + tempitemArray.toString() +
                                            "\neffectiveValue:" + effectiveValue);
                                }
                            }
                            break;

                            case 2: {
                                // 参数列表
                                tempitemArray = new ArrayList<>(Arrays.asList(map.get("item").split(",")));

                                // 默认值
                                effectiveValue = map.get("value");

                                hi3559ParamsManager.setVideoResolution_params(tempitemArray);
                                hi3559DevWorkingManager.setCur_video_resolution_value(effectiveValue);

                                Log.d(TAG, "视频分辨率 \n" +
                                        "params:" + tempitemArray.toString() +
                                        "\neffectiveValue:" + effectiveValue);
                            }
                            break;
                            case 3: {
                                // 参数列表
                                tempitemArray = new ArrayList<>(Arrays.asList(map.get("item").split(",")));

                                // 默认值
                                effectiveValue = map.get("value");

                                hi3559ParamsManager.setPhotoResolution_params(tempitemArray);
                                hi3559DevWorkingManager.setCur_photo_resolution_value(effectiveValue);

                                Log.d(TAG, "图片分辨率参数 \n" +
                                        "params:" + tempitemArray.toString() +
                                        "\neffectiveValue:" + effectiveValue);
                            }
                            break;
                            case 4: {
                                // 参数列表
                                tempitemArray = new ArrayList<>(Arrays.asList(map.get("item").split(",")));

                                // 默认值
                                effectiveValue = map.get("value");
                                hi3559ParamsManager.setBurtsResolution_params(tempitemArray);
                                hi3559DevWorkingManager.setCur_burst_resolution_value(effectiveValue);

                                Log.d(TAG, "连拍分辨率 \n" +
                                        "params:" + tempitemArray.toString() +
                                        "\neffectiveValue:" + effectiveValue);
                            }
                            break;
                            case 5: {
                                // Ordering rule: the video list after its first entry, then the
                                // first video mode, then the first photo mode, then the rest of
                                // the photo list. Video [NormalVideo, VideoLapse, SlowRec] with
                                // photo [NormalPhoto, Burst] gives [VideoLapse, SlowRec,
                                // NormalVideo, NormalPhoto, Burst]. Each list needs at least one
                                // entry, because an empty one makes subList throw, which ends the
                                // batch in loadError.
                                SurportAllWorkmode surportAllWorkmode = Hi3559NetStringParser.parseResultToBean(net_result_str, SurportAllWorkmode.class);
                                List<String> combinationModes = new ArrayList<>();
                                List<String> videoModes = surportAllWorkmode.getVideo();
                                List<String> photoModes = surportAllWorkmode.getPhoto();
                                combinationModes.addAll(surportAllWorkmode.getVideo().subList(1, videoModes.size()));
                                String normalVideo = videoModes.get(0);
                                combinationModes.add(normalVideo);

                                String normalPhoto = photoModes.get(0);
                                combinationModes.add(normalPhoto);

                                combinationModes.addAll(photoModes.subList(1, photoModes.size()));
                                for (String wormmode : combinationModes) {
                                    // Each entry keeps the device's mode name, the flag false and
                                    // the display name from getWorkModeAlias.
                                    workModeList.add(new WorkMode(wormmode, false, getInstance().getWorkModeAlias(wormmode)));
                                }
                                // The renderer and the params manager receive the same list
                                // instance.
                                renderWorkModeListCallback.renderWorkModeList(workModeList);

                                hi3559ParamsManager.updateDevSupportWorkmode(workModeList);
                                Log.d(TAG, "所有工作模式 \n" +
                                        "params:" + GsonHelper.toJsonString(workModeList));

                            }
                            break;
                            case 6: {
                                // Builds a WorkmodeState from the status response and passes it to
                                // updateWorkMode, which records the current mode and drives the
                                // video or photo callbacks. A missing status or an empty mode
                                // throws there and ends the batch in loadError.
                                WorkmodeState workmodeState = new WorkmodeState();
                                workmodeState.setWorkModeList(workModeList);
                                SystemWorkStateBean systemWorkStateBean = Hi3559NetStringParser.parseResultToBean(net_result_str, SystemWorkStateBean.class);
                                workmodeState.setWorkState(systemWorkStateBean);
                                updateWorkMode(workmodeState, workmodeStatusCallback);
                                Log.d(TAG, "工作状态 \n" +
                                        "params:" + GsonHelper.toJsonString(systemWorkStateBean));
                            }
                            break;
                            case 7: {
                                // ISO参数列表
                                tempitemArray = new ArrayList<>(Arrays.asList(map.get("item").split(",")));

                                // ISO默认值
                                effectiveValue = map.get("value");

                                hi3559ParamsManager.setIso_params(tempitemArray);
                                hi3559DevWorkingManager.setCur_iso_value(effectiveValue);

                                Log.d(TAG, "ISO \n" +
                                        "params:" + tempitemArray.toString() +
                                        "\neffectiveValue:" + effectiveValue);
                            }
                            break;
                            case 8: {
                                // EC参数列表
                                tempitemArray = new ArrayList<>(Arrays.asList(map.get("item").split(",")));
                                // EC默认值
                                effectiveValue = map.get("value");
                                hi3559ParamsManager.setECParamList(tempitemArray);
                                hi3559DevWorkingManager.setCur_ev_value(effectiveValue);

                                Log.d(TAG, "EC \n" +
                                        "params:" + tempitemArray.toString() +
                                        "\neffectiveValue:" + effectiveValue);
                            }
                            break;
                            case 9: {
                                // AWB参数列表
                                tempitemArray = new ArrayList<>(Arrays.asList(map.get("item").split(",")));
                                // AWB默认值
                                effectiveValue = map.get("value");
                                hi3559ParamsManager.setAwb_params(tempitemArray);
                                hi3559DevWorkingManager.setCur_wb_value(effectiveValue);

                                Log.d(TAG, "AWB \n" +
                                        "params:" + tempitemArray.toString() +
                                        "\neffectiveValue:" + effectiveValue);
                            }
                            break;
                            case 10: {
                                // Scene参数列表
                                tempitemArray = new ArrayList<>(Arrays.asList(map.get("item").split(",")));
                                // Scene默认值
                                effectiveValue = map.get("value");
                                hi3559ParamsManager.setScene_params(tempitemArray);
                                hi3559DevWorkingManager.setCur_scene_value(effectiveValue);

                                Log.d(TAG, "Scence \n" +
                                        "params:" + tempitemArray.toString() +
                                        "\neffectiveValue:" + effectiveValue);
                            }
                            break;
                            case 11:
                                // 参数列表
                                tempitemArray = new ArrayList<>(Arrays.asList(map.get("item").split(",")));
                                // 默认值
                                effectiveValue = map.get("value");
                                hi3559ParamsManager.setVideoLapse_timeLapse_params(tempitemArray);
                                hi3559DevWorkingManager.setCur_videoLapse_timeLapse_value(effectiveValue);

                                Log.d(TAG, "TimeLapse \n" +
                                        "params:" + tempitemArray.toString() +
                                        "\neffectiveValue:" + effectiveValue);

                                break;
                            case 12:
                                // 参数列表
                                tempitemArray = new ArrayList<>(Arrays.asList(map.get("item").split(",")));
                                // 默认值
                                effectiveValue = map.get("value");
                                hi3559ParamsManager.setLens_Angle_params(tempitemArray);
                                hi3559DevWorkingManager.setCur_lensAngle_value(effectiveValue);

                                Log.d(TAG, "Lens Angle \n" +
                                        "params:" + tempitemArray.toString() +
                                        "\neffectiveValue:" + effectiveValue);
                                break;

                            case 13:
                                // 参数列表
                                tempitemArray = new ArrayList<>(Arrays.asList(map.get("item").split(",")));
                                // 默认值
                                effectiveValue = map.get("value");
                                hi3559ParamsManager.setLight_Frequency_params(tempitemArray);
                                hi3559DevWorkingManager.setCur_lightfrequncy_value(effectiveValue);

                                Log.d(TAG, "Light Frequency \n" +
                                        "params:" + tempitemArray.toString() +
                                        "\neffectiveValue:" + effectiveValue);
                                break;

                            case 14:
                                // 参数列表
                                tempitemArray = new ArrayList<>(Arrays.asList(map.get("item").split(",")));
                                // 默认值
                                effectiveValue = map.get("value");
                                hi3559ParamsManager.setRotate_params(tempitemArray);
                                hi3559DevWorkingManager.setCur_rotate_value(effectiveValue);

                                Log.d(TAG, "Light Frequency \n" +
                                        "params:" + tempitemArray.toString() +
                                        "\neffectiveValue:" + effectiveValue);
                                break;
                            case 15:
                                // 参数列表
                                tempitemArray = new ArrayList<>(Arrays.asList(map.get("item").split(",")));
                                // 默认值
                                effectiveValue = map.get("value");
                                hi3559ParamsManager.setDate_Stamp_params(tempitemArray);
                                hi3559DevWorkingManager.setCur_dateStampIsOpen(effectiveValue);

                                Log.d(TAG, "Light Frequency \n" +
                                        "params:" + tempitemArray.toString() +
                                        "\neffectiveValue:" + effectiveValue);
                                break;
                            case 16:
                                // 参数列表
                                tempitemArray = new ArrayList<>(Arrays.asList(map.get("item").split(",")));
                                // 默认值
                                effectiveValue = map.get("value");
                                hi3559ParamsManager.setSelfTimer_params(tempitemArray);
                                hi3559DevWorkingManager.setCur_timerPhoto_selfTimer_value(effectiveValue);

                                Log.d(TAG, "Self Timer Number \n" +
                                        "params:" + tempitemArray.toString() +
                                        "\neffectiveValue:" + effectiveValue);
                                break;
                            case 17:
                                // 参数列表
                                tempitemArray = new ArrayList<>(Arrays.asList(map.get("item").split(",")));
                                // 默认值
                                effectiveValue = map.get("value");
                                hi3559ParamsManager.setBurstNumber_params(tempitemArray);
                                hi3559DevWorkingManager.setCur_burst_number_value(effectiveValue);

                                Log.d(TAG, "连拍张数 \n" +
                                        "params:" + tempitemArray.toString() +
                                        "\neffectiveValue:" + effectiveValue);
                                break;
                            default:
                                break;
                        }
                    }
                    loadingProcessCallback.completeLoading();
                }, throwable -> {
                    Log.d(TAG, "Error：" + ApiException.handleException(throwable).getMessage());
                    loadingProcessCallback.loadError(throwable);
                });
    }

    /**
     * Startup chain: fetch the supported modes and the current status together, publish both, then
     * fetch and store the current mode's main menu. If that mode is already marked loaded, the
     * menu is refreshed from cache and taskComplete fires; otherwise the cached menu names go to
     * loadWorkModeMenuParams so the caller can load their parameters.
     */
    public void requestAllSupportWorkmode(LoadMainMenuSupportParamListCallback loadMainMenuSupportParamListCallback, RenderWorkModeListCallback renderWorkModeListCallback, UpdateResolutionCallback updateResolutionCallback, WorkmodeStatusCallback workmodeStatusCallback) {

        // Both Observables are cold: building them sends nothing until the zip below subscribes.
        Observable<ResponseBody> observable_workstate = requestWorkModeStatu();
        Observable<ResponseBody> observable_allWorkmode = requestAllWorkMode();

        observable_allWorkmode.compose(RxSchedulersHelper.io_main());

        // begainTask fires before the requests start; the chain then ends in taskComplete,
        // loadWorkModeMenuParams or taskFailed, depending on the path taken.
        loadMainMenuSupportParamListCallback.begainTask();

        // zip pairs the single response from each request. The combiner parses both and orders
        // modes by the same rule as case 5 of isHisiNewAppApiProcessTask.
        Observable.zip(observable_allWorkmode, observable_workstate, (responseBody_allWorkmode, responseBody_workstate) -> {
            String net_result_str = responseBody_allWorkmode.string();
            SurportAllWorkmode surportAllWorkmode = Hi3559NetStringParser.parseResultToBean(net_result_str, SurportAllWorkmode.class);

            List<String> combinationModes = new ArrayList<>();
            List<String> videoModes = surportAllWorkmode.getVideo();
            List<String> photoModes = surportAllWorkmode.getPhoto();
            combinationModes.addAll(surportAllWorkmode.getVideo().subList(1, videoModes.size()));
            String normalVideo = videoModes.get(0);
            combinationModes.add(normalVideo);

            String normalPhoto = photoModes.get(0);
            combinationModes.add(normalPhoto);

            combinationModes.addAll(photoModes.subList(1, photoModes.size()));

            List<WorkMode> workModeListTemp = new ArrayList<>();
            for (String wormmode : combinationModes) {
                workModeListTemp.add(new WorkMode(wormmode, false, getInstance().getWorkModeAlias(wormmode)));
            }
            WorkmodeState workmodeState = new WorkmodeState();
            workmodeState.setWorkModeList(workModeListTemp);
            String net_result_workstte = responseBody_workstate.string();
            SystemWorkStateBean systemWorkStateBean = Hi3559NetStringParser.parseResultToBean(net_result_workstte, SystemWorkStateBean.class);
            workmodeState.setWorkState(systemWorkStateBean);
            return workmodeState;
        }).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(workmodeState -> {
                    hi3559ParamsManager.updateDevSupportWorkmode(workmodeState.getWorkModeList());
                    renderWorkModeListCallback.renderWorkModeList(workmodeState.getWorkModeList());
                    updateWorkMode(workmodeState, workmodeStatusCallback);
                })
                .doOnError(throwable -> {
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(workmodeState -> {
                    // The menu request uses the mode reported by the device, which updateWorkMode
                    // has just copied into hi3559DevWorkingManager.
                    String workMode = workmodeState.getWorkState().getMode();
                    return hi3559NewCGIService.getCurWorkmodeSurportMainMenu(devConnectManager.getDevHostIp(), workMode);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(responseBody -> {
                    // Stores the main menu and current values under the current mode, then asks
                    // for a resolution refresh.
                    parseSaveWorkmodeMainmenu(responseBody, updateResolutionCallback);
                })
                .doOnError(throwable -> {
                    Log.d(TAG, "获取工作状态下支持的主菜单失败：" + throwable.toString());
                })
                .takeWhile(responseBody -> {
                    String curWorkmode = hi3559DevWorkingManager.getCur_work_mode();
                    boolean needLoadMenuParams = true;
                    if (hi3559ParamsManager.isLoadWorkModeMainMenuParams(curWorkmode)) {
                        hi3559ParamsManager.updateWorkModeSupportMenu(curWorkmode, hi3559ParamsManager.getWorkModeSupportMenuFromCache(curWorkmode));
                        loadMainMenuSupportParamListCallback.taskComplete();
                        needLoadMenuParams = false;
                    }
                    return needLoadMenuParams;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    // Reached only for a mode not yet marked loaded; the caller receives the mode
                    // and its cached menu names and does the per-menu loading.
                    String workmode = hi3559DevWorkingManager.getCur_work_mode();
                    List<String> workModeMenus = hi3559ParamsManager.getWorkModeSupportMenuFromCache(workmode);
                    loadMainMenuSupportParamListCallback.loadWorkModeMenuParams(workmode, workModeMenus);
                }, throwable -> {
                    Log.d(TAG, "requestAllSupportWorkmode Exception ：" + throwable.toString());
                    loadMainMenuSupportParamListCallback.taskFailed(throwable);
                });
    }


    /**
     * Loads every main menu's supported values and current value for a mode in one zipped batch.
     * On full success it calls updateIsLoadWorkModeMainMenuParams(workmode, true) and records
     * mainMenus as the mode's menu list. loadingProcessCallback may be null; every use of it is
     * guarded.
     */
    public Disposable requestWorkModeMainMenuSupportParams(String workmode, List<String> mainMenus, LoadingProcessCallback loadingProcessCallback) {
        if (loadingProcessCallback != null) {
            loadingProcessCallback.begainLoading();
        }
        // The requests are built for the mode held in hi3559DevWorkingManager at this moment,
        // while results are saved under the workmode argument, with response i matched to
        // mainMenus.get(i). With an empty mainMenus, zipArray over no sources completes at once
        // without a value, so no callback follows begainLoading.
        Observable<ResponseBody>[] observables = getMenuSupportParamsObervableArray(mainMenus);
        return Observable.zipArray(objects -> {
            for (int i = 0; i < objects.length; i++) {
                String menu = mainMenus.get(i);
                ResponseBody responseBody = (ResponseBody) objects[i];
                String net_result_str = responseBody.string();
                HashMap<String, String> map = new HashMap<>();
                Hi3559NetStringParser.getKeyValueMap(net_result_str, map);
                // An empty body or an empty map ends the batch with false; menus handled earlier
                // in the loop have already been saved.
                if (TextUtils.isEmpty(net_result_str) || map.isEmpty()) {
                    Log.i(TAG, "requestWorkModeMainMenuSupportParams Not Found Data");
                    return false;
                }
                if (!map.isEmpty() && !TextUtils.isEmpty(net_result_str)) {
                    Log.i(TAG, "menu:" + menu + "\nnet_result_str:" + net_result_str);
                }

                List<String> tempitemArray = Arrays.asList(map.get("item").split(","));
                String effectiveValue = map.get("value");
                // A missing value is stored as an empty string, so the saved entry is not null.
                if (TextUtils.isEmpty(effectiveValue)) {
                    effectiveValue = "";
                }
                Log.i(TAG, "requestWorkModeMainMenuSupportParams : params: " + tempitemArray.toString());
                hi3559DevWorkingManager.saveMenuSupportParamsAndEffectiveValue(workmode, menu, tempitemArray, effectiveValue);
            }
            return true;
        }, false, Observable.bufferSize(), observables)
                .compose(RxSchedulersHelper.io_main())
                .subscribe(isSuccess -> {
                    Log.i(TAG, "获取" + workmode + "工作模式下的主菜单中的参数列表成功:" + String.valueOf(isSuccess));
                    // On false only the log above runs: neither the loaded flag nor a loading
                    // callback is touched.
                    if (isSuccess) {
                        hi3559ParamsManager.updateIsLoadWorkModeMainMenuParams(workmode, true);
                        hi3559ParamsManager.updateWorkModeSupportMenu(workmode, mainMenus);
                        if (loadingProcessCallback != null) {
                            loadingProcessCallback.completeLoading();
                        }
                    }
                }, throwable -> {
                    Log.i(TAG, "获取" + workmode + "工作模式下的主菜单中的参数列失败:" + throwable.toString());
                    if (loadingProcessCallback != null) {
                        loadingProcessCallback.loadError(throwable);
                    }
                });
    }

    /**
     * Records the device's current mode and informs the UI. A null status or an empty mode throws
     * RuntimeException, and a non-empty pasttime must parse as a long or Long.parseLong throws
     * NumberFormatException. For example, pasttime "125" passes 125 to isRecordingVideo, and an
     * empty one passes 0.
     */
    protected void updateWorkMode(WorkmodeState workmodeState, WorkmodeStatusCallback workmodeStatusCallback) {
        SystemWorkStateBean systemWorkStateBean = workmodeState.getWorkState();
        if (systemWorkStateBean == null) {
            throw new RuntimeException("updateWorkMode and systemWorkStateBean==null");
        }
        String curWorkmode = systemWorkStateBean.getMode();
        if (TextUtils.isEmpty(curWorkmode)) {
            throw new RuntimeException("updateWorkMode and systemWorkStateBean!=null,but curWorkmode is null");
        }
        String pasttime = workmodeState.getWorkState().getPasttime();
        long pasttimeL = 0L;
        if (!TextUtils.isEmpty(pasttime)) {
            pasttimeL = Long.parseLong(pasttime);
        }
        // Stored first, so later readers of getCur_work_mode, such as the takeWhile steps and
        // parseSaveWorkmodeMainmenu, see this mode.
        hi3559DevWorkingManager.setCur_work_mode(curWorkmode);
        int modeType = hi3559DevWorkingManager.isVideoOrPhotoWorkMode(curWorkmode);
        // Type 0 calls isRecordingVideo with the parsed time and false, then starts the player;
        // type 1 calls onPhotoMode. Any other value skips both, but the alias update below still
        // runs.
        switch (modeType) {
            case 0: // video
                workmodeStatusCallback.isRecordingVideo(pasttimeL, false);
                workmodeStatusCallback.startPlayer();
                break;
            case 1: // 拍照
                workmodeStatusCallback.onPhotoMode();
                break;
        }
        // The UI receives the localised display name rather than the device's mode name.
        String curWorkmodeAlias = getWorkModeAlias(curWorkmode);
        workmodeStatusCallback.updateWorkMode(curWorkmodeAlias);

    }

    /**
     * Switches the device to selectworkMode, then follows the same menu chain as
     * requestAllSupportWorkmode. It ends in completeLoading when the mode was loaded before, in
     * doLoad when its parameters still need loading, or in loadError.
     */
    @Override
    public void setCurWorkMode(String selectworkMode, LoadingProcessCallback loadingProcessCallback, TaskLoadWorkmodeMenuSupportParams taskLoadWorkmodeMenuSupportParams, UpdateResolutionCallback updateResolutionCallback, WorkmodeStatusCallback workmodeStatusCallback) {
        loadingProcessCallback.begainLoading();
        Observable<ResponseBody> setWorkMode_observable = hi3559NewCGIService.setCurWorkMode(devConnectManager.getDevHostIp(), selectworkMode);
        setWorkMode_observable.compose(RxSchedulersHelper.io_main())
                .doOnNext(responseBody -> {
                })
                .doOnError(throwable -> {
                })
                .compose(RxSchedulersHelper.io_main())
                .map(responseBody -> {
                    // A refusal becomes an exception, so the chain skips the menu request and ends
                    // in loadError.
                    String net_result_str = responseBody.string();
                    if (!Hi3559NetStringParser.parseStrToBoolean(net_result_str)) {
                        throw new RuntimeException("setCurWorkMode rejected by device: " + net_result_str);
                    }
                    // The device is not asked for its status after switching. A status is built
                    // locally with the chosen mode and pasttime "0", so updateWorkMode reports an
                    // elapsed time of 0.
                    WorkmodeState workmodeState = new WorkmodeState();
                    SystemWorkStateBean systemWorkStateBean = new SystemWorkStateBean();
                    systemWorkStateBean.setMode(selectworkMode);
                    systemWorkStateBean.setPasttime("0");
                    workmodeState.setWorkState(systemWorkStateBean);
                    updateWorkMode(workmodeState, workmodeStatusCallback);
                    // Fires once the switch is accepted and before the menu request starts.
                    loadingProcessCallback.continueLoading();
                    return selectworkMode;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(workMode -> {
                    // Requests the menu for the mode just set, which updateWorkMode has already
                    // stored for the takeWhile below to read.
                    return hi3559NewCGIService.getCurWorkmodeSurportMainMenu(devConnectManager.getDevHostIp(), workMode);
                })
                .compose(RxSchedulersHelper.io_main())
                .doOnNext(responseBody -> {
                    parseSaveWorkmodeMainmenu(responseBody, updateResolutionCallback);
                })
                .doOnError(throwable -> {
                    Log.d(TAG, "获取工作状态下支持的主菜单失败：" + throwable.toString());
                })
                .takeWhile(responseBody -> {
                    String curWorkmode = hi3559DevWorkingManager.getCur_work_mode();
                    boolean needLoadMenuParams = true;
                    // Same rule as in requestAllSupportWorkmode: for a mode already loaded, the
                    // cached menu is reapplied and completeLoading fires, and returning false
                    // completes the chain so doLoad is not called.
                    if (hi3559ParamsManager.isLoadWorkModeMainMenuParams(curWorkmode)) {
                        hi3559ParamsManager.updateWorkModeSupportMenu(curWorkmode, hi3559ParamsManager.getWorkModeSupportMenuFromCache(curWorkmode));
                        loadingProcessCallback.completeLoading();
                        needLoadMenuParams = false;
                    }
                    return needLoadMenuParams;
                })
                .compose(RxSchedulersHelper.io_main())
                .subscribe(responseBody -> {
                    String workmode = hi3559DevWorkingManager.getCur_work_mode();
                    List<String> workModeMenus = hi3559ParamsManager.getWorkModeSupportMenuFromCache(workmode);
                    // doLoad receives the mode and its cached menu names when that mode still
                    // needs its per-menu parameters.
                    taskLoadWorkmodeMenuSupportParams.doLoad(workmode, workModeMenus);

                }, throwable -> {
                    Log.d(TAG, "requestAllSupportWorkmode Exception ：" + throwable.toString());
                    loadingProcessCallback.loadError(throwable);
                });
    }

    /**
     * Used by both work-mode chains. It splits item and cur into parallel lists, pairs them,
     * stores them under the current mode, then calls updateResolution. An empty map or unequal
     * list sizes store nothing and skip the resolution update, with no error raised.
     */
    protected void parseSaveWorkmodeMainmenu(ResponseBody responseBody, UpdateResolutionCallback updateResolutionCallback) {
        Log.d(TAG, "获取工作状态下支持的主菜单成功：" + responseBody.toString());
        String net_result_str = null;
        try {
            net_result_str = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        HashMap<String, String> map = new HashMap<>();
        Hi3559NetStringParser.getKeyValueMap(net_result_str, map);
        if (!map.isEmpty()) {
            List<String> tempitemArray = Arrays.asList(map.get("item").split(","));
            List<String> tempvalueArray = Arrays.asList(map.get("cur").split(","));
            if (tempitemArray != null && tempvalueArray != null && tempitemArray.size() == tempvalueArray.size()) {
                HashMap<String, String> dataMap = new HashMap<>();
                for (int i = 0; i < tempitemArray.size(); i++) {
                    dataMap.put(tempitemArray.get(i), tempvalueArray.get(i));
                }
                Log.i(TAG, "获取当前工作模式下支持的主菜单项成功\n" +
                        "tempitemArray" + tempitemArray.toString() +
                        "\ntempvalueArray:" + tempvalueArray.toString() +
                        "\ndataMap:" + dataMap.toString());
                // The mode comes from hi3559DevWorkingManager, not from the response, so
                // updateWorkMode must run first, as it does in both chains in this class.
                String workmode = hi3559DevWorkingManager.getCur_work_mode();
                hi3559DevWorkingManager.updateWorkModeMainMenuAndEffectiveValue(workmode, tempitemArray, dataMap);
                hi3559DevWorkingManager.updateResolution(updateResolutionCallback);
            }
        }
    }


    /**
     * 获取工作模式的别名
     */
    public String getWorkModeAlias(String workMode) {
        // Maps a device mode name to a localised label through LanguageHelper. Any name not listed
        // gets the normal-photo label, so "Unknown" and "NormalPhoto" show the same text. A null
        // workMode makes the string switch throw NullPointerException.
        String nameAlias = "";
        switch (workMode) {

            case "Burst":
                nameAlias = LanguageHelper.getString(R.string.mode_burst_photo);
                break;
            case "NormalPhoto":
                nameAlias = LanguageHelper.getString(R.string.mode_normal_photo);
                break;
            case "TimerPhoto":
                nameAlias = LanguageHelper.getString(R.string.mode_timer_photo);
                break;
            case "CarMode":
                nameAlias = LanguageHelper.getString(R.string.mode_carmode);
                break;
            case "NormalVideo":
                nameAlias = LanguageHelper.getString(R.string.mode_normalvideo);
                break;
            case "VideoLapse":
                nameAlias = LanguageHelper.getString(R.string.mode_VideLapse);
                break;
            case "SlowRec":
                nameAlias = LanguageHelper.getString(R.string.mode_SlowRec);
                break;
            default:
                nameAlias = LanguageHelper.getString(R.string.mode_normal_photo);
                break;
        }
        return nameAlias;
    }
}
