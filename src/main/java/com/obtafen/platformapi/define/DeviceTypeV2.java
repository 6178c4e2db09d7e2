/*
 * Integer device-type codes: one for Android, two for iOS.
 */
package com.obtafen.platformapi.define;

public @interface DeviceTypeV2 {
    int androidV2 = 1;
    int iosV2 = 2;

}
