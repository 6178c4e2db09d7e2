package com.obtafen.actioncamera.rxEvents;

/***
 * 登录成功后的广播事件
 */
public class LoginSuccessRxEvent {
}
