/*
 * Presents the live camera preview for a connected device. start() registers this presenter as
 * message, Wi-Fi level and connection listener, then requestCameraDataMultTask() chooses the
 * new-app or old-app CGI manager plus the common one. It passes this object as every callback, so
 * results come back through the callback interfaces that subclasses implement. Record, photo,
 * work-mode, sync-timer and resolution requests go through the same switch on the alive device's
 * solution type, and any type other than HISI_3559 does nothing. The setworkmodeing flag, shared
 * by the work-mode callbacks, blocks a second mode switch while one is loading. Requests are
 * collected through addDispose and recordTimerTaskDisposable so that stopAllTask() and onDestroy()
 * can cancel them.
 */
package com.obtafen.actioncamera.ui.camera.presenter;

import androidx.lifecycle.LifecycleObserver;
import android.content.Context;
import android.util.Log;

import com.obtafen.actioncamera.ui.camera.contract.BaseCameraContractView;
import com.obtafen.actioncamera.ui.camera.contract.BaseCameraModel;
import com.obtafen.actioncamera.ui.camera.contract.BaseIPresenter;
import com.obtafen.coreManager.callback.BatteryStatusCallback;
import com.obtafen.coreManager.callback.DeviceConnectStatusListener;
import com.obtafen.coreManager.callback.LoadingProcessCallback;
import com.obtafen.coreManager.callback.OnPhotoStatusCallback;
import com.obtafen.coreManager.callback.OnRecordStatusCallback;
import com.obtafen.coreManager.callback.OnRecordTimerTask;
import com.obtafen.coreManager.callback.RenderWorkModeListCallback;
import com.obtafen.coreManager.callback.SDCardStatusCallback;
import com.obtafen.coreManager.callback.TaskLoadWorkmodeMenuSupportParams;
import com.obtafen.coreManager.callback.UpdateResolutionCallback;
import com.obtafen.coreManager.callback.WifiLevelListenter;
import com.obtafen.coreManager.callback.WorkmodeStatusCallback;
import com.obtafen.coreManager.connectManager.DevConnectManager;
import com.obtafen.coreManager.connectManager.DeviceInfoBean;
import com.obtafen.coreManager.connectManager.IDevConnectManager;
import com.obtafen.coreManager.dataModel.WorkMode;
import com.obtafen.coreManager.devicemanager.DevManager;
import com.obtafen.coreManager.devicemanager.IDevManager;
import com.obtafen.coreManager.hisi.Hi3559ComnCGIManager;
import com.obtafen.coreManager.hisi.Hi3559DevWorkingManager;
import com.obtafen.coreManager.hisi.Hi3559NewCGIManager;
import com.obtafen.coreManager.hisi.Hi3559OldCGIManager;
import com.obtafen.coreManager.hisi.Hi3559ParamsManager;
import com.obtafen.coreManager.hisi.HisiMessageReceiverManager;
import com.obtafen.coreManager.hisi.MessageServiceDataLisenter;
import com.obtafen.coreManager.hisi.RequestHiCGICallback;
import com.obtafen.coreManager.supporDevice.SupportSolutionProviderType;
import com.obtafen.hisicore.commCGI.Hi3559CommCGIService;
import com.obtafen.hisicore.newCGI.Hi3559NewCGIService;
import com.obtafen.hisicore.oldCGI.Hi3559OldCGIService;
import com.obtafen.hisiApi.bean.SyncStateMessage;
import com.talbelia.apemancore.net.callback.HttpRequestCallback;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.helper.GsonHelper;
import com.talbelia.fastdev.mvp.BasePresenter;
import com.talbelia.fastdev.rx.RxSchedulersHelper;
import com.talbelia.fastdev.threadpool.CachedThreadPool;
import com.talbelia.rxhttp.ApiHelper;
import com.talbelia.rxhttp.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Implements the device callback interfaces itself so that manager calls can be handed `this`;
 * subclasses supply the bodies. BasePresenter is parameterised with the base contract types rather
 * than M and V, so mContractView is typed as BaseCameraContractView here.
 */
public abstract class BaseCameraPreviewPresenter<M extends BaseCameraModel, V extends BaseCameraContractView> extends BasePresenter<BaseCameraModel, BaseCameraContractView> implements BaseIPresenter<V>, LifecycleObserver, BaseCameraModel,
        MessageServiceDataLisenter, WifiLevelListenter, DeviceConnectStatusListener, UpdateResolutionCallback,
        WorkmodeStatusCallback, BatteryStatusCallback, SDCardStatusCallback,
        OnRecordStatusCallback, OnRecordTimerTask, OnPhotoStatusCallback, LoadingProcessCallback, RenderWorkModeListCallback<WorkMode> {

    private static String TAG = BaseCameraPreviewPresenter.class.getSimpleName();
    /**
     * Retrofit call that stopAllTask cancels if it is set; nothing in this class assigns it, so a
     * subclass that stores a call here gets that cancellation.
     */
    protected Call<ResponseBody> responseLedBodyCall;
    /**
     * True while a work-mode switch or its menu load is running. setCurWorkMode returns at once
     * while it is set. Only the loading callbacks created inside setCurWorkMode set or clear it.
     */
    private boolean setworkmodeing = false;

    protected Context context = ContextHolder.getContext();

    /**
     * Shared singletons fetched once when the presenter is constructed; the presenter holds
     * references to them but does not create them.
     */
    protected IDevManager deviceManager = DevManager.getInstance();
    protected HisiMessageReceiverManager hisiMessageReceiverManager = HisiMessageReceiverManager.getInstance();
    protected IDevConnectManager devConnectManager = DevConnectManager.Companion.getInstance();

    protected Hi3559ComnCGIManager hi3559ComnCGIManager = Hi3559ComnCGIManager.getInstance();
    protected Hi3559ParamsManager hi3559ParamsManager = Hi3559ParamsManager.Companion.getInstance();
    protected Hi3559NewCGIManager hi3559NewCGIManager = Hi3559NewCGIManager.getInstance();
    protected Hi3559OldCGIManager hi3559OldCGIManager = Hi3559OldCGIManager.getInstance();
    protected Hi3559DevWorkingManager hi3559DevWorkingManager = Hi3559DevWorkingManager.Companion.getInstance();


    /**
     * Retrofit service proxies for the three CGI API families, built through ApiHelper at
     * construction.
     */
    protected Hi3559NewCGIService hi3559NewCGIService = ApiHelper.getInstance().getAPIService(Hi3559NewCGIService.class);
    protected Hi3559CommCGIService hi3559CommCGIService = ApiHelper.getInstance().getAPIService(Hi3559CommCGIService.class);
    protected Hi3559OldCGIService hi3559OldCGIService = ApiHelper.getInstance().getAPIService(Hi3559OldCGIService.class);

    /**
     * Holds the one-second record timer subscription. stopRecordTimer clears it rather than
     * disposing it, so the same container can take the next timer.
     */
    protected CompositeDisposable recordTimerTaskDisposable = new CompositeDisposable();
    public BaseCameraPreviewPresenter(BaseCameraContractView contractView) {
        super(contractView);
    }

    @Override
    public void start() {
        // Listeners are registered before the first data request. onDestroy here removes the
        // message receiver and the Wi-Fi listener, and the subclass's onDestroy removes the
        // connection-status listener.
        hisiMessageReceiverManager.addMessageReceiver(this);
        devConnectManager.addWifiLevelListenter(this);
        devConnectManager.addDevConnectStatuListenter(this);
        requestCameraDataMultTask();
    }

    @Override
    public void requestCameraDataMultTask() {
        // The solution type of the alive device decides which managers run, and any type but
        // HISI_3559 falls to default and does nothing. A null type would throw
        // NullPointerException in a String switch.
        String devSolutionType = devConnectManager.getAliveDevSolutionType();
        switch (devSolutionType) {
            case SupportSolutionProviderType.HISI_3559://海思3559设备
                // New-app and old-app firmware use different CGI managers, and the old one takes
                // an extra callback argument. The common CGI task runs after either one.
                boolean isNewAPP = devConnectManager.isHi3559NewAppSolutionType();
                if (isNewAPP) {
                    hi3559NewCGIManager.isHisiNewAppApiProcessTask(this, this, this);
                } else {
                    hi3559OldCGIManager.isHisiOldAppApiProcessTask(this, this, this, this);
                }
                hi3559ComnCGIManager.hisiApiCommTask(this, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void startRecord() {
        // The device manager's SD card state is checked first, and the view is told when there is
        // no card. The command strings "start" and "stop" are the only difference between
        // startRecord and stopRecord.
        if (!DevManager.getInstance().haveSDCard()) {
            mContractView.remindNoSDCard();
        } else {
            String cmd = "start";
            hi3559ComnCGIManager.onRecord(cmd, this, this);
        }
    }

    @Override
    public void stopRecord() {
        if (!DevManager.getInstance().haveSDCard()) {
            mContractView.remindNoSDCard();
        } else {
            String cmd = "stop";
            hi3559ComnCGIManager.onRecord(cmd, this, this);
        }
    }

    @Override
    public synchronized void onPhoto() {
        if (!DevManager.getInstance().haveSDCard()) {
            mContractView.remindNoSDCard();
        } else {
            hi3559ComnCGIManager.onPhoto(this);
        }
    }

    @Override
    public void updateDeviceInfo() {
        // The request's disposable goes through addDispose, so unDispose in stopAllTask cancels
        // it. Only the success callback does any work.
        addDispose(hi3559ComnCGIManager.getDevInfoCGI(devConnectManager.getDevHostIp(), new HttpRequestCallback<DeviceInfoBean>() {
            @Override
            public void requesting() {

            }

            @Override
            public void requestSuccess(DeviceInfoBean deviceInfoBean) {
                Log.i(TAG, "更新设备信息成功:" + deviceInfoBean.toString());
                // Serialises the fresh DeviceInfoBean to JSON with GsonHelper and stores it as the
                // last connected device info.
                devConnectManager.saveLastConnectedDeviceInfo(GsonHelper.toJsonString(deviceInfoBean));  //更新设备信息，很重要
            }

            @Override
            public void requestDataEmpty() {

            }

            @Override
            public void requestError(ApiException apiException) {

            }
        }));
    }

    @Override
    public void callbackDevMessageServiceData(SyncStateMessage syncStateMessage) {
        Log.i(TAG, "receive syncStateMessage : " + syncStateMessage.toString());
    }

    @Override
    public void setCurWorkMode(String supportWorkMode) {
        // Ignores the request while an earlier switch is still loading, so two switches cannot run
        // over each other.
        if (setworkmodeing) {
            return;
        }

        String devSolutionType = devConnectManager.getAliveDevSolutionType();
        switch (devSolutionType) {
            case SupportSolutionProviderType.HISI_3559://海思3559设备
                boolean isNewAPP = devConnectManager.isHi3559NewAppSolutionType();
                if (isNewAPP) {
                    // In the new-app path, the outer callback stops playback and shows loading
                    // when it begins. On completion or error it dismisses loading, restarts the
                    // player and clears the flag, so later switches are not blocked.
                    hi3559NewCGIManager.setCurWorkMode(supportWorkMode, new LoadingProcessCallback() {
                        @Override
                        public void begainLoading() {
                            setworkmodeing = true;
                            mContractView.stopPlay();//模式切换的时候，需要回复播放界面，并且重新播放流。

                            mContractView.showLoading("");
                        }

                        @Override
                        public void continueLoading() {
                            // continueLoading keeps the flag set while it hides the loading
                            // dialog, so the switch stays locked until completeLoading or
                            // loadError.
                            setworkmodeing = true;
                            mContractView.dismissLoading();
                        }

                        @Override
                        public void completeLoading() {
                            setworkmodeing = false;

                            mContractView.dismissLoading();
                            mContractView.startPlayer();
                        }

                        @Override
                        public void loadError(Throwable throwable) {
                            setworkmodeing = false;

                            mContractView.dismissLoading();
                            mContractView.startPlayer();
                        }
                    }, new TaskLoadWorkmodeMenuSupportParams() {
                        @Override
                        public void doLoad(String workmode, List<String> workmodeSupportMenuList) {
                            // Loading the menu parameters for the new mode also holds the flag, so
                            // no switch can start until the menu request ends. Its disposable goes
                            // through addDispose so it can be cancelled.
                            addDispose(hi3559NewCGIManager.requestWorkModeMainMenuSupportParams(workmode, workmodeSupportMenuList, new LoadingProcessCallback() {
                                @Override
                                public void begainLoading() {
                                    setworkmodeing = true;
                                }

                                @Override
                                public void completeLoading() {
                                    setworkmodeing = false;
                                }

                                @Override
                                public void loadError(Throwable throwable) {
                                    setworkmodeing = false;
                                }

                                @Override
                                public void continueLoading() {
                                    setworkmodeing = true;
                                }
                            }));
                        }
                    }, this, this);
                } else {
                    // In the old-app path, progress is reported through a request callback
                    // instead. Loading and the flag are set on requesting, then cleared on
                    // success, on a failure code or on an error.
                    hi3559OldCGIManager.setCurWorkMode(supportWorkMode, new RequestHiCGICallback<Boolean>() {
                        @Override
                        public void requesting() {
                            mContractView.showLoading("");
                            setworkmodeing = true;
                        }

                        @Override
                        public void requestSuccess(Boolean aBoolean) {
                            mContractView.dismissLoading();
                            setworkmodeing = false;
                        }

                        @Override
                        public void requestFailed(int failure) {
                            mContractView.dismissLoading();
                            setworkmodeing = false;
                        }

                        @Override
                        public void requestError(ApiException apiException) {
                            mContractView.dismissLoading();
                            setworkmodeing = false;
                        }
                    }, this, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void stopService() {
        String devSolutionType = devConnectManager.getAliveDevSolutionType();
        switch (devSolutionType) {
            case SupportSolutionProviderType.HISI_3559://海思3559设备
                devConnectManager.isHi3559NewAppSolutionType();
                // Stops the device message service for either app generation.
                hi3559ComnCGIManager.stopMessageService();
                break;
            default:
                break;
        }
    }

    @Override
    public void startSyncTimer() {
        String devSolutionType = devConnectManager.getAliveDevSolutionType();
        switch (devSolutionType) {
            case SupportSolutionProviderType.HISI_3559://海思3559设备
                devConnectManager.isHi3559NewAppSolutionType();
                // Starts the common CGI sync timer with this presenter as both callbacks.
                // stopSyncTimer stops it, and stopAllTask and the subclass's disconnect handling
                // call stopSyncTimer.
                hi3559ComnCGIManager.startSyncTimer(this, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void stopSyncTimer() {
        String devSolutionType = devConnectManager.getAliveDevSolutionType();
        switch (devSolutionType) {
            case SupportSolutionProviderType.HISI_3559://海思3559设备
                devConnectManager.isHi3559NewAppSolutionType();
                hi3559ComnCGIManager.stopSyncTimer();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean updateResolution() {
        // Returns false for any solution type other than HISI_3559. Otherwise it returns the
        // working manager's result, and the resolution value reaches this presenter through
        // UpdateResolutionCallback.
        boolean ret = false;
        String devSolutionType = devConnectManager.getAliveDevSolutionType();
        switch (devSolutionType) {
            case SupportSolutionProviderType.HISI_3559://海思设备
                devConnectManager.isHi3559NewAppSolutionType();
                ret = hi3559DevWorkingManager.updateResolution(this);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * 取消请求、逻辑等等
     */
    @Override
    public void stopAllTask() {
        //取消响应的异步请求
        if (responseLedBodyCall != null && responseLedBodyCall.isExecuted() && !responseLedBodyCall.isCanceled()) {
            // Only a call that has been executed and not yet cancelled is cancelled. The reference
            // is then dropped, so a later stopAllTask skips it.
            responseLedBodyCall.cancel();
            responseLedBodyCall = null;
        }
        // Stops the message service, then the sync timer, then the pooled thread tasks, then every
        // disposable added through addDispose. The record timer has its own container and is not
        // touched here, which is why onDestroy stops it separately.
        stopService();
        stopSyncTimer();
        CachedThreadPool.getInstance().cancelAllTask();
        unDispose();
    }

    /**
     * 开始录像计时器
     */
    @Override
    public void startRecordTimer(long begainTimer) {
        // Any running timer is cleared first, so only one interval updates the display. Example:
        // with begainTimer 75, aLong counts 0, 1, 2 each second starting at once, so the shown
        // values are 75, 76, 77.
        stopRecordTimer();
        recordTimerTaskDisposable.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(RxSchedulersHelper.io_main())
                .subscribe((aLong) -> {
                            long showTicker = begainTimer + aLong;
                            showFormatRecordTimer(showTicker);
                        }, (throwable) -> {
                        }
                ));
    }

    /**
     * 结束录像计时器
     */
    @Override
    public void stopRecordTimer() {
        // clear() disposes the current subscriptions but leaves the container usable; after
        // dispose(), anything added later would be disposed straight away.
        if (recordTimerTaskDisposable != null && !recordTimerTaskDisposable.isDisposed()) {
            recordTimerTaskDisposable.clear();
        }
    }

    @Override
    public void onDestroy() {
        // Runs the base teardown first, then unregisters listeners and stops tasks and the record
        // timer.
        super.onDestroy();
        hisiMessageReceiverManager.removeMessageReceiver(this);
        devConnectManager.removeWifiLevelListenter(this);
        stopAllTask();
        stopRecordTimer();
    }
}
