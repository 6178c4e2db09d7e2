/*
 * Integer login-method codes, with email login as zero.
 */
package com.obtafen.platformapi.define;

/***
 * 登录类型
 */
public @interface LoginType {
    int EMAIL_LOGIN_TYPE = 0;
    int GOOGLE_LOGIN_TYPE = 1;
    int FACEBOOK_LOGIN_TYPE = 2;

}
