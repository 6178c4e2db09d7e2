package com.obtafen.actioncamera.ui.camera.contract;

import com.obtafen.coreManager.dataModel.WorkMode;
import com.talbelia.fastdev.mvp.IContractView;
import com.talbelia.rxhttp.exception.ApiException;

import java.util.List;

/**
 * View contract of the camera preview screens: what the camera presenter reports back about the
 * device (connection, battery, SD card, Wi-Fi), the work mode, recording and photos.
 */
public interface BaseCameraContractView extends IContractView {

    void showLoading(String tips);

    void dismissLoading();

    /** The work modes the device supports, for the mode strip. */
    void renderWorkModeList(List<WorkMode> modeLableList);

    void updateWorkMode(String workmodeAlias);

    void showResolution(String resolution);

    void deviceNotAlive();

    void deviceisAlive();

    void deviceConneting();

    void updateCapacity(int capacity, int flagResDrawableId);

    void batterayError(ApiException apiException);

    void batteryChagering();

    void sdcardAvailable();

    void renderSDFailed();

    void remindNoSDCard();

    void updateWifiLevel(int wifiLevelResId, int level, int rssi);

    /** The signal is weak enough that the live preview may stall. */
    void wifiWeaked();

    void stopPlay();

    void startPlayer();

    /** The device is recording; pasttime is the time recorded so far. */
    void isRecordingVideo(long pasttime, boolean needAnimation);

    void onPhotoMode();

    void recordSuccess();

    void recordFailed();

    void stopRecordSuccess();

    void stopRecordFailed();

    void showRecordTimeTiker(String timeTiker);

    void onPhotoSuccess(String type, String cmd, int photoNumber);

    void onShowSelfTimerDialog(int seltTime);

    void onPhotoFailed(String type, String cmd);

    void showCGIErrorTips(String code, String codeDesc);
}
