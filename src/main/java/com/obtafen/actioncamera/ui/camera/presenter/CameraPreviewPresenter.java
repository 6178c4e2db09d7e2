/*
 * Fills in the base presenter's device callbacks, mostly by forwarding each event to the matching
 * view method and showing or dismissing the loading indicator around record, photo and loading
 * phases. On start it also reads the current Wi-Fi signal and maps it to a level icon. Connection
 * status changes drive the device requests: on connect it cancels all work and requests the camera
 * data again, and on disconnect it stops the sync timer and disposes pending requests.
 */
package com.obtafen.actioncamera.ui.camera.presenter;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.obtafen.actioncamera.ui.camera.contract.CameraPreviewVContract;
import com.obtafen.coreManager.dataModel.WorkMode;
import com.obtafen.coreManager.wifi.WiFiLevel;
import com.obtafen.coreManager.wifi.WifiBean;
import com.obtafen.coreManager.wifi.WifiSupport;
import com.talbelia.apemancore.utils.TimeUtil;
import com.talbelia.rxhttp.exception.ApiException;

import java.util.List;

public class CameraPreviewPresenter extends BaseCameraPreviewPresenter<CameraPreviewVContract.Model, CameraPreviewVContract.View>
        implements CameraPreviewVContract.Model {
    private static String TAG = CameraPreviewPresenter.class.getSimpleName();
    public CameraPreviewPresenter(CameraPreviewVContract.View contractView) {
        super(contractView);
    }

    @Override
    public void start() {
        super.start();
        requestWifiLevel();
    }

    @Override
    public void requestWifiLevel() {
        // Reads the RSSI of the connected network and buckets it with calculateSignalLevel(rssi,
        // 5), which gives a level from 0 to 4.
        WifiInfo connectedWifiInfo = WifiSupport.getConnectedWifiInfo(context);
        int rssi = connectedWifiInfo.getRssi();
        int level = WifiManager.calculateSignalLevel(rssi, 5);
        updateWifiLevel(level,rssi);
    }

    @Override
    public synchronized void updateWifiLevel(int level, int rssi) {
        Log.d(TAG, "当前WIFI信号强度rssi：" + rssi + " level：" + level);
        // Levels 0 and 1 count as weak. For example, level 1 picks the weak icon variant and also
        // calls wifiWeaked, while level 2 or higher only updates the icon.
        boolean maybePause = level <= 1;
        int wifiLevelResId = WiFiLevel.getWifiLevelResId(level, maybePause);
        mContractView.updateWifiLevel(wifiLevelResId,level,rssi);
        if (maybePause) {
            mContractView.wifiWeaked();
        }
    }

    @Override
    public void deviceConnectStatusListener(WifiBean wifiBean, int devConnectType) {
        Log.i(TAG, "receive 设备连接状态 : " + devConnectType);
        // Cases -2 and -1 take the same path, and any value not listed is ignored.
        switch (devConnectType) {
            case -2:
            case -1://设备已断开
                stopSyncTimer();//停止同步对时
                unDispose();//取消所有异步请求
                mContractView.deviceNotAlive();
                break;
            case 0://连接中
                mContractView.deviceConneting();
                break;
            case 1://已连接
                mContractView.deviceisAlive();
                stopAllTask();//直接取消所有，避免重复操作
                // Chooses the managers again from the solution type of the device that is now
                // alive.
                requestCameraDataMultTask();
                break;
        }
    }

    @Override
    public void renderWorkModeList(List<WorkMode> modeLableList) {
        mContractView.renderWorkModeList(modeLableList);
    }

    @Override
    public void begainLoading() {
        mContractView.showLoading("");
    }

    @Override
    public void continueLoading() {

    }

    @Override
    public void completeLoading() {
        mContractView.dismissLoading();
    }

    @Override
    public void loadError(Throwable throwable) {
        mContractView.dismissLoading();
        // ApiException.handleException turns the throwable into a code and message for the log. A
        // null throwable only dismisses the loading indicator.
        if (throwable != null) {
            ApiException apiException = ApiException.handleException(throwable);
            Log.e(TAG, "Error code : " + apiException.getCode() + " message：" + apiException.getMessage());
        }
    }


    @Override
    public void showFormatRecordTimer(long showTicker) {
        // Receives the tick value from the base record timer once per second, and TimeUtil formats
        // it for the view.
        String timerFormat = TimeUtil.time2String(showTicker);
        Log.i("showTicker", "showTicker : " + showTicker + " timerFormat:" + timerFormat);
        mContractView.showRecordTimeTiker(timerFormat);
    }

    @Override
    public void callbackResolution(String resolutionValue) {
        mContractView.showResolution(resolutionValue);
    }

    @Override
    public void stopPlayer() {
        mContractView.stopPlay();
    }

    @Override
    public void startPlayer() {
        mContractView.startPlayer();
    }

    @Override
    public void isRecordingVideo(long pasttimeL, boolean needAnimation) {
        mContractView.isRecordingVideo(pasttimeL, needAnimation);
    }

    @Override
    public void onPhotoMode() {
        mContractView.onPhotoMode();
    }

    @Override
    public void updateWorkMode(String curWorkmode) {
        mContractView.updateWorkMode(curWorkmode);
        // A new work mode can change the resolution, so it is read again, and the value comes back
        // through callbackResolution.
        updateResolution();
    }

    @Override
    public void batterayChagering() {
        mContractView.batteryChagering();
    }

    @Override
    public void updateCapacity(int capacity, int showResId) {
        mContractView.updateCapacity(capacity, showResId);
    }

    @Override
    public void batterayError(ApiException apiException) {
        mContractView.batterayError(apiException);
    }

    @Override
    public void startRecording() {
        mContractView.showLoading("");
    }

    @Override
    public void recordSuccess() {
        mContractView.dismissLoading();
        mContractView.recordSuccess();
    }

    @Override
    public void recordFailed() {
        mContractView.dismissLoading();
        mContractView.recordFailed();
    }

    @Override
    public void stopRecordSuccess() {
        mContractView.dismissLoading();
        mContractView.stopRecordSuccess();
        // Playback restarts once recording stops, unlike recordSuccess.
        mContractView.startPlayer();
    }

    @Override
    public void stopRecordFailed() {
        mContractView.dismissLoading();
        mContractView.stopRecordFailed();
    }

    @Override
    public void commandExcuteError(String errorCode, String msg) {
        mContractView.showCGIErrorTips(errorCode,msg);
    }

    @Override
    public void commandNetworkFailed(int code, String msg) {
        // Network failures are only logged, while command errors are shown to the user through
        // showCGIErrorTips.
        Log.i(TAG,"commandNetworkFailed Code : "+code+" msg : "+msg);
    }

    @Override
    public void startPhotoing() {
        mContractView.showLoading("");
    }

    @Override
    public void photoSuccess(String type, String cmd, int f_photoNumber) {
        mContractView.dismissLoading();
        mContractView.onPhotoSuccess(type, cmd, f_photoNumber);
    }

    @Override
    public void onShowSelfTimerDialog(int timer) {
        // A self-timer photo hides the loading indicator so the view can show the countdown
        // dialog.
        mContractView.dismissLoading();
        mContractView.onShowSelfTimerDialog(timer);
    }

    @Override
    public void photoFailed(String type, String cmd) {
        mContractView.dismissLoading();
        mContractView.onPhotoFailed(type, cmd);
    }

    @Override
    public void haveSDCard() {
        mContractView.sdcardAvailable();
    }

    @Override
    public void sdcardCapacity(String total, String used) {

    }

    @Override
    public void noSDCard() {
        // Every SD card fault callback from here down makes the same renderSDFailed view call.
        mContractView.renderSDFailed();
    }

    @Override
    public void sdcardError() {
        mContractView.renderSDFailed();
    }

    @Override
    public void sdcardOnlyRead() {
        mContractView.renderSDFailed();
    }

    @Override
    public void sdcardUnount() {
        mContractView.renderSDFailed();
    }

    @Override
    public void sdcardUnPart() {
        mContractView.renderSDFailed();
    }

    /**
     * 取消请求、逻辑等等
     */
    @Override
    public void stopAllTask() {
        super.stopAllTask();
    }

    @Override
    public void onDestroy() {
        // Removes the connection-status listener that the base start() added and that the base
        // onDestroy leaves in place.
        super.onDestroy();
        devConnectManager.removeDevConnectStatuListenter(this);
        stopAllTask();
    }
}
