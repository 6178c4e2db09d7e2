package com.obtafen.coreManager.callback;

/**
 * Progress and result of a take-photo command.
 */
public interface OnPhotoStatusCallback {

    void startPhotoing();

    /**
     * photoNumber is how many photos the command took.
     */
    void photoSuccess(String type, String cmd, int photoNumber);

    void photoFailed(String type, String cmd);

    /**
     * The camera runs a self-timer of the given seconds before it shoots.
     */
    void onShowSelfTimerDialog(int timer);

    void startPlayer();

    void commandNetworkFailed(int code, String msg);
}
