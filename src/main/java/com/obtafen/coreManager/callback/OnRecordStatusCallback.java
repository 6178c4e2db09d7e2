package com.obtafen.coreManager.callback;

/**
 * Progress and result of the start/stop record commands.
 */
public interface OnRecordStatusCallback {

    void startRecording();

    void recordSuccess();

    void recordFailed();

    void stopRecordSuccess();

    void stopRecordFailed();

    /**
     * The camera answered with an error code.
     */
    void commandExcuteError(String errorCode, String msg);

    void commandNetworkFailed(int code, String msg);
}
