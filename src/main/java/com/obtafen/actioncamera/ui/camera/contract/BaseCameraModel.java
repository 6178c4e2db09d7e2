package com.obtafen.actioncamera.ui.camera.contract;

import com.talbelia.fastdev.mvp.IModel;

/**
 * Model contract of the camera preview screens: the device jobs the presenter runs.
 */
public interface BaseCameraModel extends IModel {

    /** Starts the device's data tasks for the connected solution type. */
    void requestCameraDataMultTask();

    void startRecord();

    void stopRecord();

    void onPhoto();

    void updateDeviceInfo();

    /** Switches the device to a work mode; ignored while a switch is in progress. */
    void setCurWorkMode(String supportWorkMode);

    void stopService();

    void startSyncTimer();

    void stopSyncTimer();

    /** Reads the resolution of the current work mode; false when it can't be shown. */
    boolean updateResolution();

    /** Shows the recording time; showTicker is the seconds recorded so far. */
    void showFormatRecordTimer(long showTicker);

    /** Stops the message service, timers and pending requests. */
    void stopAllTask();
}
