/*
 * Event carrying the account and password to log in with after a password reset.
 */
package com.obtafen.actioncamera.rxEvents;

/***
 * 用户重置密码后去登录
 */
public class PasswdResetToLogin {
    public String account;
    public String pasaswd;

    public PasswdResetToLogin(String account,String pasaswd){
        this.account = account;
        this.pasaswd = pasaswd;
    }
}
