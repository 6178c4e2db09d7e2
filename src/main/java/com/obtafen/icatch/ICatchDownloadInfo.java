/*
 * Carries the state of one file download: the camera file, a cover URL, total and received byte
 * counts, a progress value and a done flag.
 */
package com.obtafen.icatch;

import com.icatchtek.reliant.customer.type.ICatchFile;

import java.io.Serializable;

public class ICatchDownloadInfo implements Serializable {

    public ICatchFile file;
    public long fileSize;
    public long curFileLength;
    public int progress;
    public boolean done;
    public String cover_url;

    public ICatchDownloadInfo(ICatchFile file, String cover_url, long fileSize, long curFileLength, int progress, boolean done) {
        this.file = file;
        this.fileSize = fileSize;
        this.cover_url = cover_url;
        this.curFileLength = curFileLength;
        // Progress is stored as given and is not computed from curFileLength and fileSize.
        this.progress = progress;
        this.done = done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isDone() {
        return done;
    }
}
