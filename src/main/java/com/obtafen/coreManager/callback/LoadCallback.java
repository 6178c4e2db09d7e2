package com.obtafen.coreManager.callback;

/**
 * Told when a load has finished successfully.
 */
public interface LoadCallback {

    void loadSucess();
}
