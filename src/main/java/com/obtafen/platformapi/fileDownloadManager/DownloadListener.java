/*
 * Callback contract for a download's start, percent progress, saved path, or failure.
 */
package com.obtafen.platformapi.fileDownloadManager;

public interface DownloadListener {
    //下载开始
    void onStart();

    //下载progress
    void onProgress(int progress);

    //下载结束
    void onFinish(String storegePath);

    void onFailure();


}
