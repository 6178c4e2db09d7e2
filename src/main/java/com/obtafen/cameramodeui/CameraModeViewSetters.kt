package com.obtafen.cameramodeui

import com.obtafen.cameramodeui.base.BaseCameraModeView

/** Whether the shutter may work (a usable SD card is in). */
fun BaseCameraModeView.setSdcardEnable(enable: Boolean) {
    sdcardEnable = enable
}

/** The SD-card action (SDCardAction) a tap reports while the card is unusable. */
fun BaseCameraModeView.setSdCardAction(@SDCardAction action: Int) {
    sdCardAction = action
}

/** While false the mode strip ignores swipes (during recording and time-lapse). */
fun com.obtafen.cameramodeui.base.BaseModeView.setCanTouchMove(canMove: Boolean) {
    canTouchMove = canMove
}
