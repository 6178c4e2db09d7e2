package com.obtafen.coreManager.callback;

/**
 * Progress of a multi-step camera task.
 */
public interface LoadingProcessCallback {

    void begainLoading();

    void continueLoading();

    void completeLoading();

    void loadError(Throwable throwable);
}
