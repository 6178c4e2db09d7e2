package com.obtafen.platformapi.define;

/***
 * 设备类型
 */
public @interface DeviceType {
    /** android */
    String android = "1";
    /** ios */
    String ios = "2";
}
