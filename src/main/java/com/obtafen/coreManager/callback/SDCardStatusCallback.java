package com.obtafen.coreManager.callback;

/**
 * States of the camera's SD card.
 */
public interface SDCardStatusCallback {

    void haveSDCard();

    void sdcardCapacity(String total, String used);

    void noSDCard();

    void sdcardError();

    void sdcardOnlyRead();

    void sdcardUnount();

    void sdcardUnPart();
}
