package com.obtafen.coreManager.callback;

/**
 * Told when the camera has taken a parameter value.
 */
public interface SetParamsCallback {

    void setParamSuccess(String effectiveParam);

    /**
     * The camera refused the value or could not be reached.
     */
    void setParamError(String errorMsg);
}
