package com.obtafen.coreManager.fileDownloadManager;

import com.obtafen.coreManager.dataModel.FileInfoBean;

/**
 * Posted on RxBus for each step of a camera-file download. downLoadStatu: 1 pending, 2 progress,
 * 3 completed, 4 paused, 5 error, 6 started/connected, as DownloadTasksManager sets them.
 */
public class DownLoadUpdateRxEvent {
    private String downloadUrl;
    private int downLoadStatu;
    private int soFarBytes;
    private int totalBytes;
    private int speed;
    private int formatPercent;
    private FileInfoBean downLoad_fileInfoBean;
    private Throwable download_Throwable;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getDownLoadStatu() {
        return downLoadStatu;
    }

    public void setDownLoadStatu(int downLoadStatu) {
        this.downLoadStatu = downLoadStatu;
    }

    public int getSoFarBytes() {
        return soFarBytes;
    }

    public void setSoFarBytes(int soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getFormatPercent() {
        return formatPercent;
    }

    public void setFormatPercent(int formatPercent) {
        this.formatPercent = formatPercent;
    }

    public FileInfoBean getDownLoad_fileInfoBean() {
        return downLoad_fileInfoBean;
    }

    public void setDownLoad_fileInfoBean(FileInfoBean downLoad_fileInfoBean) {
        this.downLoad_fileInfoBean = downLoad_fileInfoBean;
    }

    public Throwable getDownload_Throwable() {
        return download_Throwable;
    }

    public void setDownload_Throwable(Throwable download_Throwable) {
        this.download_Throwable = download_Throwable;
    }
}
