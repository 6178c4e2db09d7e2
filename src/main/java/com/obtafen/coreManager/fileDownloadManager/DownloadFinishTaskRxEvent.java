/*
 * Holds the event posted on RxBus after a download completes, carrying the file name and whether
 * the name was matched as an image.
 */
package com.obtafen.coreManager.fileDownloadManager;

public class DownloadFinishTaskRxEvent {
    public String fileName;
    public boolean isImage=false;

    public DownloadFinishTaskRxEvent(String fileName, boolean isImage) {
        this.fileName = fileName;
        this.isImage = isImage;
    }
}
