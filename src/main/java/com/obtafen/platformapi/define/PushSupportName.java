/*
 * String push-provider names, each equal to its constant's own name.
 */
package com.obtafen.platformapi.define;

public @interface PushSupportName {
    /**
     * 友盟
     */
    String Umeng = "Umeng";
    /**
     * firebase
     */
    String FCM = "FCM";
}
