package com.obtafen.coreManager

/**
 * Posted on RxBus when the camera's effective settings have been refreshed, so screens re-read them.
 */
class RxbusEventUpdateEffectiveSetting
