package com.obtafen.actioncamera.rxEvents;

/**
 * 通知订阅者检查用户分享的待下载文件
 */

public class NotifyUserShareDownloadFiles {
}
