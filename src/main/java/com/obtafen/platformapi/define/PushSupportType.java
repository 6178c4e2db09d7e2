/*
 * Integer codes 1 to 5 selecting a push provider, separate from PushSupportName.
 */
package com.obtafen.platformapi.define;

public @interface PushSupportType {
    /**
     * 1 JPUSH
     */
    int Jpush = 1;
    /**
     * 2 Firebase
     */
    int FCM = 2;
    /**
     * 3 APNS
     */
    int APNS = 3;
    /**
     * 4 Getui
     */
    int getui = 4;
    /**
     * umeng
     */
    int umeng = 5;
}
