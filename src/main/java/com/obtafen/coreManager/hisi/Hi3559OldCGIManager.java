/*
 * Talks to a device's older CGI interface over HTTP. Thin wrappers turn each query or setting into
 * a request Observable that carries the host IP taken from the connection manager, and the
 * callback-style methods subscribe to those requests, retry them and report through
 * RequestHiCGICallback. isHisiOldAppApiProcessTask is the loading path: it sends sixteen queries
 * together, then stores the offered option lists in Hi3559ParamsManager and the current values in
 * Hi3559DevWorkingManager. updateWorkMode turns a work-status bean into a mode name, player start
 * or stop calls and an elapsed time, and runs both from that loading path and after a successful
 * mode change.
 */
package com.obtafen.coreManager.hisi;

import android.text.TextUtils;
import android.util.Log;

import com.obtafen.coreManager.R;
import com.obtafen.coreManager.callback.LoadingProcessCallback;
import com.obtafen.coreManager.callback.RenderWorkModeListCallback;
import com.obtafen.coreManager.callback.UpdateResolutionCallback;
import com.obtafen.coreManager.callback.WorkmodeStatusCallback;
import com.obtafen.coreManager.connectManager.DevConnectManager;
import com.obtafen.coreManager.connectManager.IDevConnectManager;
import com.obtafen.coreManager.dataModel.WorkMode;
import com.obtafen.coreManager.helper.LanguageHelper;
import com.obtafen.hisicore.oldCGI.Hi3559OldCGIService;
import com.obtafen.hisicore.oldCGI.Hi3559OldConstant;
import com.obtafen.hisicore.oldCGI.IHi3559OldCGI;
import com.obtafen.hisiApi.bean.SystemWorkModeStatusBean;
import com.talbelia.fastdev.helper.GsonHelper;
import com.talbelia.fastdev.rx.RxSchedulersHelper;
import com.talbelia.rxhttp.ApiHelper;
import com.talbelia.rxhttp.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.jessyan.rxerrorhandler.handler.RetryWithDelay;

import okhttp3.ResponseBody;

public class Hi3559OldCGIManager implements IHi3559OldCGI {
    private String TAG=Hi3559OldCGIManager.class.getSimpleName();
    /**
     * Shared singletons: devConnectManager supplies the host IP for every request,
     * hi3559ParamsManager holds the lists of values each setting may take, and
     * hi3559DevWorkingManager holds the values currently in effect plus the current work-mode
     * name.
     */
    protected IDevConnectManager devConnectManager = DevConnectManager.Companion.getInstance();
    /**
     * Request interface from ApiHelper; every wrapper in this class passes the host IP as its
     * first argument.
     */
    protected Hi3559OldCGIService hi3559OldCGIService = ApiHelper.getInstance().getAPIService(Hi3559OldCGIService.class);
    protected Hi3559ParamsManager hi3559ParamsManager = Hi3559ParamsManager.Companion.getInstance();
    protected Hi3559DevWorkingManager hi3559DevWorkingManager = Hi3559DevWorkingManager.Companion.getInstance();

    /**
     * Holder idiom: the JVM builds INSTANCE once, when getInstance first touches this nested
     * class, so all callers share one manager and its fields.
     */
    private static class ApiManagerHolder {
        private static final Hi3559OldCGIManager INSTANCE = new Hi3559OldCGIManager();
    }

    public static Hi3559OldCGIManager getInstance() {
        return ApiManagerHolder.INSTANCE;
    }

    @Override
    public Observable<ResponseBody> getCurWorkmode() {
        String hostIp = devConnectManager.getDevHostIp();
        return hi3559OldCGIService.getCurWorkmode(hostIp);
    }

    @Override
    public Observable<ResponseBody> setCurWorkmode(int workmode) {
        String hostIp = devConnectManager.getDevHostIp();
        return hi3559OldCGIService.setCurWorkmode(hostIp, workmode);
    }

    public Observable<ResponseBody> getDateStampStatu() {
        String hostIp = devConnectManager.getDevHostIp();
        return hi3559OldCGIService.getDateStampStatu(hostIp);
    }

    /**
     * Switches the date stamp by sending 1 or 0 to the device, then reports success, failure or
     * error through the callback; the returned Disposable lets the caller cancel the request.
     */
    public Disposable openDateStamp(String paramEffectiveValue, RequestHiCGICallback<Boolean> httpRequestCallback) {
        String hostIp = devConnectManager.getDevHostIp();
        // requesting() runs at once on the calling thread, before the request is subscribed.
        httpRequestCallback.requesting();
        // Any value other than "ON" leaves ennable at 0, so an unexpected string turns the stamp
        // off.
        int ennable = 0;
        if (paramEffectiveValue.equals("ON")) {
            ennable = 1;
        }
        if (paramEffectiveValue.equals("OFF")) {
            ennable = 0;
        }
        // Failed requests are retried by RetryWithDelay(3, 2), up to three more tries with a delay
        // of 2 between them, before the error consumer runs; results are delivered through
        // RxSchedulersHelper.io_main().
        return hi3559OldCGIService.setDateStamp(hostIp, ennable).retryWhen(new RetryWithDelay(3, 2)).compose(RxSchedulersHelper.io_main()).subscribe(responseBody -> {
            // OkHttp's ResponseBody.string() consumes the body, so it can be read only once.
            String net_result_str = responseBody.string();
            // The device's reply text, not the HTTP status, decides success.
            boolean isSuccess = Hi3559NetStringParser.parseStrToBoolean(net_result_str);
            if (isSuccess) {
                httpRequestCallback.requestSuccess(true);
            } else {
                // -1 is the only failure code this class reports.
                httpRequestCallback.requestFailed(-1);
            }
        }, throwable -> {
            throwable.printStackTrace();
            // Converts the raw throwable into an ApiException before it is handed to the callback.
            ApiException apiException = ApiException.handleException(throwable);
            httpRequestCallback.requestError(apiException);
        });
    }

    /**
     * Changes the device's work mode by name and, once the device confirms, refreshes local state
     * as if a fresh status had been read.
     */
    public Disposable setCurWorkMode(String supportWorkMode, RequestHiCGICallback<Boolean> httpRequestCallback, WorkmodeStatusCallback workmodeStatusCallback, UpdateResolutionCallback updateResolutionCallback) {
        // Throws RuntimeException for a name outside the six known modes, before requesting() and
        // before any request is sent.
        int workModeInt = getWorkMode(supportWorkMode);
        httpRequestCallback.requesting();
        return setCurWorkmode(workModeInt).retryWhen(new RetryWithDelay(3, 2)).compose(RxSchedulersHelper.io_main()).subscribe(responseBody -> {
            String net_result_str = responseBody.string();
            boolean isSuccess = Hi3559NetStringParser.parseStrToBoolean(net_result_str);
            if (isSuccess) {
                httpRequestCallback.requestSuccess(true);
                hi3559DevWorkingManager.setCur_work_mode(supportWorkMode);
                // Builds a status bean locally instead of querying the device: mode is the code
                // just sent, elapsed time "0", state "-1". Example: "NormalVideo" gives mode "20",
                // and in updateWorkMode state -1 falls to the default branch, keeps the time at 0,
                // calls startPlayer and then isRecordingVideo(0, false).
                SystemWorkModeStatusBean systemWorkStateBean = new SystemWorkModeStatusBean();
                systemWorkStateBean.setMode(String.valueOf(workModeInt));
                systemWorkStateBean.setPasttime("0");
                systemWorkStateBean.setEvent("-1");
                systemWorkStateBean.setState("-1");
                updateWorkMode( systemWorkStateBean,workmodeStatusCallback, updateResolutionCallback);
            } else {
                httpRequestCallback.requestFailed(-1);
            }
        }, throwable -> {
            throwable.printStackTrace();
            ApiException apiException = ApiException.handleException(throwable);
            httpRequestCallback.requestError(apiException);
        });

    }

    @Override
    public Observable<ResponseBody> getSysWorkStatus() {
        String hostIp = devConnectManager.getDevHostIp();
        return hi3559OldCGIService.getSysWorkStatus(hostIp);
    }

    /**
     * getEffectValue and getCapability take the same (workmode, type) pairs;
     * isHisiOldAppApiProcessTask lists the pairs used.
     */
    public Observable<ResponseBody> getEffectValue(int workmode, int type) {
        String hostIp = devConnectManager.getDevHostIp();
        return hi3559OldCGIService.getEffectValue(hostIp, workmode, type);
    }

    @Override
    public Observable<ResponseBody> getCapability(int workmode, int type) {
        String hostIp = devConnectManager.getDevHostIp();
        return hi3559OldCGIService.getCapability(hostIp, workmode, type);
    }

    @Override
    public Observable<ResponseBody> setParamEffectValue(int workMode, int type, String value) {
        String hostIp = devConnectManager.getDevHostIp();
        return hi3559OldCGIService.setParamEffectValue(hostIp, workMode, type, value);
    }

    /**
     * Sends a new value for one setting, naming the mode and menu entry as strings and converting
     * them to the (workmode, type) pair the device expects.
     */
    public Disposable setParamEffectValue(String configWorkMode, String menuName, String selectValue, RequestHiCGICallback<Boolean> httpRequestCallback) {
        int workModeInt=-1;
        int type=-1;
        // A mode name outside these six leaves workModeInt at -1 and still sends the request,
        // unlike getWorkMode, which throws.
        switch (configWorkMode){
            case "NormalPhoto":
                workModeInt=0;
                break;
            case "Burst":
                workModeInt=10;
                break;
            case "TimerPhoto":
                workModeInt=1;
                break;
            case "NormalVideo":
                workModeInt=20;
                break;
            case "CarMode":
                workModeInt=21;
                break;
            case "VideoLapse":
                workModeInt=22;
                break;
        }
        // Menu names map to the type codes used by the capability queries: "Resolution" 0, "Burst
        // Number", "Self-Timer" and "TimeLapse" 1, "Looping Time" 7; any other name stays -1.
        // Example: "CarMode" with "Looping Time" sends (21, 7), the same pair queried for
        // looping-time options.
        if(menuName.equals("Resolution")){
            type=0;
        }
        if(menuName.equals("Resolution")){
            type=0;
        }
        if(menuName.equals("Burst Number")){
            type=1;
        }
        if(menuName.equals("Self-Timer")){
            type=1;
        }
        if(menuName.equals("Resolution")){
            type=0;
        }
        if(menuName.equals("Looping Time")){
            type=7;
        }
        if(menuName.equals("TimeLapse")){
            type=1;
        }
        httpRequestCallback.requesting();
        return setParamEffectValue(workModeInt, type, selectValue).retryWhen(new RetryWithDelay(3, 2)).compose(RxSchedulersHelper.io_main()).subscribe(responseBody -> {
            String net_result_str = responseBody.string();
            boolean isSuccess = Hi3559NetStringParser.parseStrToBoolean(net_result_str);
            if (isSuccess) {
                httpRequestCallback.requestSuccess(true);
            } else {
                httpRequestCallback.requestFailed(-1);
            }
        }, throwable -> {
            throwable.printStackTrace();
            ApiException apiException = ApiException.handleException(throwable);
            httpRequestCallback.requestError(apiException);
        });
    }

    /**
     * Loading sequence: shows the mode list, then queries all options, current values, work status
     * and date stamp in one batch, and ends with completeLoading or loadError.
     */
    public void isHisiOldAppApiProcessTask(LoadingProcessCallback loadingProcessCallback, RenderWorkModeListCallback renderWorkModeListCallback,WorkmodeStatusCallback workmodeStatusCallback, UpdateResolutionCallback updateResolutionCallback) {

        loadingProcessCallback.begainLoading();
        // The mode list is built from Hi3559OldConstant and rendered before any network call, with
        // aliases from getSupportWorkModeAlias.
        List<WorkMode> workModeList=new ArrayList<>();
        for(String wormmode:Hi3559OldConstant.workModeList){
            workModeList.add(new WorkMode(wormmode,false,getSupportWorkModeAlias(wormmode)));
        }
        renderWorkModeListCallback.renderWorkModeList(workModeList);
        // The array order sets the result indices used below: 0 to 6 are option lists, 7 to 13 the
        // matching current values in the same order, 14 the work status and 15 the date stamp;
        // inserting or reordering an entry shifts every index.
        Observable<ResponseBody>[] observablesTask = new Observable[]{
                //param group
                getCapability(0, 0),//photo resolution
                getCapability(20, 0),//video resolution
                getCapability(10, 1),//burst number
                getCapability(10, 0),//burst resolution
                getCapability(1,1),//self timer
                getCapability(21, 7),//looplay time
                getCapability(22, 1),//shortvideo timelapse

                //paramvalue group
                getEffectValue(0, 0),//photo resolution,
                getEffectValue(20, 0),//video resolution,
                getEffectValue(10, 1),//burst number,
                getEffectValue(10, 0),//burst resolution,
                getEffectValue(1, 1),//self timer,
                getEffectValue(21, 7),//looplay time,
                getEffectValue(22, 1),//shortvideo timelapse,
                //GETWorkStates
                getSysWorkStatus(),

                //Date Stamp
                getDateStampStatu()

        };
        // zipArray waits for one response from each request and emits them as one list in array
        // order; with delayError false, the first failing request ends the batch and goes to the
        // error consumer.
        Observable.zipArray(args -> {
            List<ResponseBody> responseBodies=new ArrayList<>();
            for(Object object:args){
                ResponseBody responseBody= (ResponseBody) object;
                responseBodies.add(responseBody);
            }
            return responseBodies;
        }, false, Observable.bufferSize(), observablesTask)
                .compose(RxSchedulersHelper.io_main())
                .subscribe((responseBodies) -> {
                    // Handles each response by index; the body is read and parsed into key-value
                    // pairs first.
                    for(int i=0;i<responseBodies.size();i++) {
                        ResponseBody responseBody=responseBodies.get(i);
                        String net_result_str = responseBody.string();
                        Log.i(TAG, "net_result_str:" + net_result_str);
                        HashMap<String, String> map = new HashMap<String, String>();
                        Hi3559NetStringParser.getKeyValueMap( net_result_str, map);
                        // An empty reply or one without key-value pairs stops processing: the
                        // bodies not yet read are closed to release them, later indices are never
                        // applied, and completeLoading is still called.
                        if (TextUtils.isEmpty(net_result_str) || map.isEmpty()) {
                            Log.i(TAG, "net_result_str Not Found Data");
                            for (int j = i + 1; j < responseBodies.size(); j++) {
                                responseBodies.get(j).close();
                            }
                            break;
                        }
                        // Indices 0 to 6 carry a comma-separated "capability" list, e.g. "a,b,c"
                        // becomes [a, b, c]. If the key is missing, split throws
                        // NullPointerException; RxJava routes an exception from onNext to the
                        // error consumer, so loadError is reported.
                        if (i <= 6) {
                            String capability = map.get("capability");
                            Log.i(TAG, "capability:" + capability);
                            List<String> capabilityArrayTemp = Arrays.asList(capability.split(","));
                            if (capabilityArrayTemp == null) {
                                return;
                            }
                            // Copied into an ArrayList because Arrays.asList returns a fixed-size
                            // list.
                            List<String> capabilityArray = new ArrayList<>();
                            capabilityArray.addAll(capabilityArrayTemp);
                            Log.i(TAG, "capabilityArray:" + capabilityArray.toString());
                            switch (i){
                                case 0://photoResolution
                                    hi3559ParamsManager.setPhotoResolution_params(capabilityArray);
                                    break;
                                case 1://videoResolution
                                    hi3559ParamsManager.setVideoResolution_params(capabilityArray);
                                    break;
                                case 2://BurstNumber
                                    hi3559ParamsManager.setBurstNumber_params(capabilityArray);
                                    break;
                                case 3://BurstPhoto
                                    hi3559ParamsManager.setBurtsResolution_params(capabilityArray);
                                    break;
                                case 4://SelfTimer
                                    hi3559ParamsManager.setSelfTimer_params(capabilityArray);
                                    break;
                                case 5:
                                    List<String> filterOFFArray= new ArrayList<>();
                                    List<String> copy=new ArrayList<>();
                                    copy.addAll(capabilityArray);
                                    filterOFFArray.addAll(copy.subList(0, copy.size()));
                                    hi3559ParamsManager.setLoopingTime_params(filterOFFArray);
                                    hi3559ParamsManager.setLoopingTime_params(capabilityArray);
                                    break;
                                case 6:
                                    hi3559ParamsManager.setVideoLapse_timeLapse_params(capabilityArray);
                                    break;
                                default:
                                    break;
                            }

                        }

                        // Indices 7 to 13 carry the current "value"; a missing key stores null as
                        // the current value.
                        if (7 <= i && i <= 13) {
                            String effectValue = map.get("value");
                            switch (i) {
                                case 7://photoResolution
                                    hi3559DevWorkingManager.setCur_photo_resolution_value(effectValue);
                                    break;
                                case 8://videoResolution
                                    hi3559DevWorkingManager.setCur_video_resolution_value(effectValue);
                                    break;
                                case 9://BurstNumber
                                    hi3559DevWorkingManager.setCur_burst_number_value(effectValue);
                                    break;
                                case 10://BurstPhoto
                                    hi3559DevWorkingManager.setCur_burst_resolution_value(effectValue);
                                    break;
                                case 11://SelfTimer
                                    hi3559DevWorkingManager.setCur_timerPhoto_selfTimer_value(effectValue);
                                    break;
                                case 12://looping time
                                    hi3559DevWorkingManager.setCur_loopingTime_value(effectValue);
                                    break;
                                case 13:
                                    hi3559DevWorkingManager.setCur_videoLapse_timeLapse_value(effectValue);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Index 14 is the full work status; updateWorkMode throws on a missing
                        // mode or unknown code, which likewise ends in loadError.
                        if (i == 14) {
                            SystemWorkModeStatusBean systemWorkModeStatusBean = Hi3559NetStringParser.parseResultToBean(net_result_str, SystemWorkModeStatusBean.class);
                        Log.d(TAG,"获取工作状态:"+ GsonHelper.toJsonString(systemWorkModeStatusBean));
                            updateWorkMode(systemWorkModeStatusBean,workmodeStatusCallback,updateResolutionCallback);
                        }
                        // Index 15 is the date stamp; the option list is always fixed to OFF and
                        // ON, whatever the device returns.
                        if(i==15){
                            String ennable = map.get("enable");
                            List<String> dateStampParams= new ArrayList<>();
                            dateStampParams.add("OFF");
                            dateStampParams.add("ON");
                            hi3559ParamsManager.setDate_Stamp_params(dateStampParams);
                            // "0" and "1" set the current state; any other string leaves it
                            // unchanged, and a missing "enable" key makes the String switch throw
                            // NullPointerException.
                            switch (ennable){
                                case "0":
                                    hi3559DevWorkingManager.setCur_dateStampIsOpen("OFF");
                                    break;
                                case "1":
                                    hi3559DevWorkingManager.setCur_dateStampIsOpen("ON");
                                    break;
                            }
                            Log.i(TAG,"date Stamp : "+ennable);
                        }
                    }
                    loadingProcessCallback.completeLoading();
                }, (throwable) -> {
                    Log.i(TAG, throwable.toString());
                    loadingProcessCallback.loadError(throwable);

                });
    }



    /**
     * Converts a device mode code to its mode name, the reverse of getWorkMode; codes outside 0,
     * 1, 10, 20, 21 and 22 throw RuntimeException.
     */
    public String getHiSupportAnnotationWorkMode(int workMode){
        String curWorkmodeName="";
        switch (workMode) {
            case 0:
                curWorkmodeName = "NormalPhoto";
                break;
            case 1:
                curWorkmodeName = "TimerPhoto";
                break;
            case 10:
                curWorkmodeName = "Burst";
                break;
            case 20:
                curWorkmodeName = "NormalVideo";
                break;
            case 21:
                curWorkmodeName = "CarMode";
                break;
            case 22:
                curWorkmodeName = "VideoLapse";
                break;
        }
        if(TextUtils.isEmpty(curWorkmodeName)){
            throw new RuntimeException(" curWorkmodeName can not empty ！");
        }
        return curWorkmodeName;
    }


    /**
     * Gives the localized display name for a mode name; an unknown name falls back to the
     * normal-video label instead of failing.
     */
    public String getSupportWorkModeAlias(String supportWorkMode){
        String nameAlias;
        switch (supportWorkMode){
            case "NormalPhoto":
                nameAlias= LanguageHelper.getString(R.string.mode_normal_photo);
                break;
            case "TimerPhoto":
                nameAlias= LanguageHelper.getString(R.string.mode_timer_photo);
                break;
            case "Burst":
                nameAlias=LanguageHelper.getString(R.string.mode_burst_photo);
                break;
            case "NormalVideo":
                nameAlias=LanguageHelper.getString(R.string.mode_normalvideo);
                break;
            case "CarMode":
                nameAlias=LanguageHelper.getString(R.string.mode_carmode);
                break;
            case "VideoLapse":
                nameAlias=LanguageHelper.getString(R.string.mode_VideLapse);
                break;
            default:
                nameAlias=LanguageHelper.getString(R.string.mode_normalvideo);
                break;
        }
        return nameAlias;
    }


    /**
     * Converts a mode name to the code sent to the device. Example: "Burst" gives 10, and
     * getHiSupportAnnotationWorkMode(10) gives "Burst" back; unknown names throw RuntimeException.
     */
    public int getWorkMode(String hiSupportAnnotationWorkMode) {
        int workMode;
        switch (hiSupportAnnotationWorkMode) {
            case "NormalPhoto":
                workMode = 0;
                break;
            case "TimerPhoto":
                workMode = 1;
                break;
            case "Burst":
                workMode = 10;
                break;
            case "NormalVideo":
                workMode = 20;
                break;
            case "CarMode" :
                workMode = 21;
                break;
            case "VideoLapse":
                workMode = 22;
                break;

            default:
                workMode = -1;
                break;

        }
        if(workMode==-1){
            throw  new RuntimeException("Error by getWorkMode Filter ！ ");
        }
        return workMode;

    }







    /**
     * @param systemWorkStateBean 初始化工作模式状态
     */
    public void updateWorkMode( SystemWorkModeStatusBean systemWorkStateBean, WorkmodeStatusCallback workmodeStatusCallback, UpdateResolutionCallback updateResolutionCallback) {
        // Fails fast on a missing bean or mode, since the work-mode name and player calls depend
        // on it.
        if(systemWorkStateBean==null){
            throw new RuntimeException("updateWorkMode and systemWorkStateBean==null");
        }
        String workmode=systemWorkStateBean.getMode();
        if(TextUtils.isEmpty(workmode)){
            throw new RuntimeException("updateWorkMode and systemWorkStateBean!=null,but curWorkmode is null");
        }
        // Mode and state must be numeric strings; a non-numeric value throws
        // NumberFormatException.
        int workmodeInt = Integer.parseInt(workmode);
        // Elapsed time defaults to 0 when the bean has none.
        long pasttimeL =0L;
        String  pasttime = systemWorkStateBean.getPasttime();
        if(!TextUtils.isEmpty(pasttime)) {
             pasttimeL = Long.parseLong(pasttime);
        }
        // Stores the mode name before the branches below, so hi3559DevWorkingManager already holds
        // the new mode when the callbacks run.
        String curH2SupportWorkModeAnnotation=getHiSupportAnnotationWorkMode(workmodeInt);
        hi3559DevWorkingManager.setCur_work_mode(curH2SupportWorkModeAnnotation);
        // The case labels below mark 0 as video and 1 as photo; any other result is treated as
        // photo.
        int modeType=hi3559DevWorkingManager.isVideoOrPhotoWorkMode(curH2SupportWorkModeAnnotation);
        String state_str=systemWorkStateBean.getState();
        int state=Integer.parseInt(state_str);
        switch (modeType){
            case 0: //video

                // For each video mode, only its recording state keeps the device's elapsed time;
                // every other state resets it to 0. Example: mode "20", pasttime "35", state "1"
                // keeps 35, while state "4" gives 0.
                switch (workmodeInt){
                    case 20: //普通录像
                        switch(state){
                            case 1: //普通录像中
                                break;
                            case 4: //普通录像ready
                                pasttimeL =0L;
                                break;
                            default:
                                pasttimeL =0L;
                                break;
                        }
                        // Normal video and car mode start the player in every state.
                        workmodeStatusCallback.startPlayer();
                        break;
                    case 21://carmode
                        switch(state){
                            case 0: //carmode录像中
                                break;
                            case 4: //carmode空闲
                                pasttimeL =0L;
                                break;
                            default:
                                pasttimeL =0L;
                                break;
                        }
                        workmodeStatusCallback.startPlayer();
                        break;
                    case 22: //Video lapse模式
                        // Video lapse starts the player only when idle (4) and stops it while
                        // recording (8); any other state makes no player call.
                        switch (state){
                            case 4://Video lapse 空闲中
                                pasttimeL =0L;
                                workmodeStatusCallback.startPlayer();
                                break;
                            case 8://Video lapse录像中。
                                workmodeStatusCallback.stopPlayer();
                                break;
                            default:
                                pasttimeL =0L;
                                break;
                        }
                        break;
                    case  23:
                        workmodeStatusCallback.startPlayer();
                        break;
                    case  24:
                        workmodeStatusCallback.startPlayer();
                        break;
                }
                // Every video mode ends by reporting the elapsed time, with the second argument
                // always false.
                workmodeStatusCallback.isRecordingVideo(pasttimeL, false);
                break;
            case 1: //photo
                // Photo modes have no state-specific handling; all of them end in onPhotoMode.
                switch (workmodeInt){
                    case 0://普通拍照
                        switch(state){

                        }
                        break;
                    case 1://Self-Timer
                        switch (state){

                        }
                        break;
                    case 10: //burst photo
                        switch(state){

                        }
                        break;
                }
                workmodeStatusCallback.onPhotoMode();
                break;
            default:
                workmodeStatusCallback.onPhotoMode();
                break;
        }
        // The display name and resolution refresh run after either branch, so the UI title and
        // resolution follow every status update.
        String curSupportWorkNameAlias=getSupportWorkModeAlias(curH2SupportWorkModeAnnotation);
        workmodeStatusCallback.updateWorkMode(curSupportWorkNameAlias);
        hi3559DevWorkingManager.updateResolution(updateResolutionCallback);
    }






}
