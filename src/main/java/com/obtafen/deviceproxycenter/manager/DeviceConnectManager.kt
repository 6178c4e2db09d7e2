package com.obtafen.deviceproxycenter.manager

/**
 * -1 marks no live connection; the real modes start at zero.
 */
const val ALIVE_CONNECTED_MODE_NONE = -1
const val ALIVE_CONNECTED_MODE_WIFI = 0
const val ALIVE_CONNECTED_MODE_BLE = 1
