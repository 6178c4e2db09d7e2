/*
 * String constants naming the two interface versions, V1 and V2.
 */
package com.obtafen.platformapi.define;

/**
 * 接口版本
 */
public @interface ApiVersion {
    String V1 = "V1";
    String V2 = "V2";
}
