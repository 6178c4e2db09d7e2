package com.obtafen.actioncamera.ui.camera.contract;

/**
 * Contract of the live preview screen.
 */
public interface CameraPreviewVContract {

    interface View extends BaseCameraContractView {
        /** Opens the photo adjustment (optics) panel. */
        void showPhotoAdjustmentPanel();
    }

    interface Model extends BaseCameraModel {
        /** Reads the current Wi-Fi signal and reports its level. */
        void requestWifiLevel();
    }
}
