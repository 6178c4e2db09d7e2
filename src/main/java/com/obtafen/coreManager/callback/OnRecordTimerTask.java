package com.obtafen.coreManager.callback;

/**
 * Starts and stops the on-screen recording timer.
 */
public interface OnRecordTimerTask {

    /**
     * begainTimer is the time already recorded, in seconds.
     */
    void startRecordTimer(long begainTimer);

    void stopRecordTimer();
}
