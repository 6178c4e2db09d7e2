package com.obtafen.coreManager.callback;

import com.talbelia.rxhttp.exception.ApiException;

/**
 * Results of the camera's battery poll.
 */
public interface BatteryStatusCallback {

    void batterayChagering();

    /**
     * showResId is the battery icon for the capacity (BatteryLevel.getBatteryLevelResId).
     */
    void updateCapacity(int capacity, int showResId);

    void batterayError(ApiException apiException);
}
