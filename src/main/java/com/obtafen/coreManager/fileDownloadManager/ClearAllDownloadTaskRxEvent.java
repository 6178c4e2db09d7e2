package com.obtafen.coreManager.fileDownloadManager;

/**
 * Posted on RxBus after every download task has been cleared.
 */
public class ClearAllDownloadTaskRxEvent {
}
