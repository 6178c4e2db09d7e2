package com.obtafen.coreManager.callback;

/**
 * Receives the resolution of the current work mode ("unknow" when it is not known).
 */
public interface UpdateResolutionCallback {

    void callbackResolution(String resolutionValue);
}
