/*
 * Stores an integer auto-or-profession mode in shared preferences for each device, keyed by the
 * currently connected device's unique flag, so switching devices reads and writes a separate
 * value.
 */
package com.obtafen.coreManager.hisi;

import android.content.Context;

import com.obtafen.coreManager.connectManager.DevConnectManager;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.helper.SharedPreferencesHelper;

/**
 * 用于设置camera相关的一些状态
 */


public class CameraControlManager {
    /**
     * Holder idiom: the instance is built on the first getInstance call, and class loading makes
     * that creation thread-safe.
     */
    private static class CameraControlManagerHolder {
        private final static CameraControlManager INSTANCE = new CameraControlManager();
    }

    public static CameraControlManager getInstance() {
        return CameraControlManagerHolder.INSTANCE;
    }


    /**
     * Both fields are captured once when the singleton is created; the device flag itself is read
     * fresh on each call.
     */
    private Context context = ContextHolder.getContext();
    private DevConnectManager devConnectManager = DevConnectManager.Companion.getInstance();


    public void setAutoOrProfession(int autoOrProfessionType) {
        String field = devConnectManager.getAliveDevUniqueFlag() + "_autoOrProfessionType";

        SharedPreferencesHelper.saveIntfieldtoSharePre(context, field, autoOrProfessionType);
    }


    public int getAutoOrProfessionType() {
        String field = devConnectManager.getAliveDevUniqueFlag() + "_autoOrProfessionType";

        // Returns 1 when nothing has been saved yet for this device.
        return SharedPreferencesHelper.getIntValuewithField(context, field, 1);
    }

}
