/*
 * Process-wide IDevManager holding an in-memory SD card flag and a persisted one-time guide flag;
 * getInstance hands out the single instance built by the nested holder class.
 */
package com.obtafen.coreManager.devicemanager;

import android.content.Context;

import com.obtafen.coreManager.connectManager.DevConnectManager;
import com.obtafen.coreManager.connectManager.IDevConnectManager;
import com.talbelia.fastdev.ContextHolder;
import com.talbelia.fastdev.helper.SharedPreferencesHelper;
import com.tencent.mmkv.MMKV;

public class DevManager implements IDevManager {
    private static String TAG = DevManager.class.getSimpleName();
    /**
     * Not persisted, so it is false after every process start until updateSDCard is called.
     */
    private boolean haveSDCard = false;


    /**
     * Read once when the singleton is built, so ContextHolder must already hold a context before
     * the first getInstance call.
     */
    private Context context = ContextHolder.getContext();
    private IDevConnectManager devConnectManager = DevConnectManager.Companion.getInstance();
    private MMKV mmkv = MMKV.defaultMMKV();

    public static IDevManager getInstance() {
        return DeviceHolder.INSTANCE;
    }

    @Override
    public void init() {
    }

    @Override
    public boolean guideCommSettingUpDownScroll() {
        // Returns false when the key has never been written; haveGuidedCommSettingUpDownScroll
        // sets it to true.
        return SharedPreferencesHelper.getBooleanValuewithField(context, "GuidedCommSettingUpDownScroll", false);
    }

    @Override
    public void haveGuidedCommSettingUpDownScroll() {
        SharedPreferencesHelper.savefieldtoSharePre(context, "GuidedCommSettingUpDownScroll", true);
    }

    @Override
    public void updateSDCard(boolean have) {
        haveSDCard = have;
    }

    @Override
    public boolean haveSDCard() {
        return haveSDCard;
    }

    /**
     * JVM class initialization builds INSTANCE once, on the first access to DeviceHolder, which
     * happens in getInstance.
     */
    private static class DeviceHolder {
        private static final IDevManager INSTANCE = new DevManager();
    }
}
