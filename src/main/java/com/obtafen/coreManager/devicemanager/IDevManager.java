package com.obtafen.coreManager.devicemanager;

/**
 * State kept about the connected camera for the app's screens: whether it has an SD card, and
 * whether the settings scroll guide has been shown.
 */
public interface IDevManager {

    void init();

    boolean guideCommSettingUpDownScroll();

    void haveGuidedCommSettingUpDownScroll();

    void updateSDCard(boolean have);

    boolean haveSDCard();
}
