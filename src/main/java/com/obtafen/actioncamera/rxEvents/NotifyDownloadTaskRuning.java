package com.obtafen.actioncamera.rxEvents;

/**
 * 有下载任务正在进行时的事件
 */
public class NotifyDownloadTaskRuning {

}
