package com.obtafen.coreManager.callback;

/**
 * The camera's current work state.
 */
public interface WorkmodeStatusCallback {

    void updateWorkMode(String curWorkmode);

    /**
     * pasttimeL is the time already recorded, in seconds.
     */
    void isRecordingVideo(long pasttimeL, boolean needAnimation);

    void onPhotoMode();

    void startPlayer();

    void stopPlayer();
}
