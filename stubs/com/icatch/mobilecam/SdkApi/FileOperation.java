/*
 * Stand-in for: the iCatch sample app library's FileOperation (not served by any registry). Plain stand-in: no camera is ever connected.
 * Passes to the playback client; SDK exceptions become false.
 */
package com.icatch.mobilecam.SdkApi;

import com.icatchtek.control.customer.ICatchCameraPlayback;
import com.icatchtek.reliant.customer.type.ICatchFile;

public class FileOperation {
    private final ICatchCameraPlayback playback;

    public FileOperation(ICatchCameraPlayback playback) {
        this.playback = playback;
    }

    public boolean downloadFile(ICatchFile file, String path) {
        if (file == null) {
            return false;
        }
        try {
            return playback.downloadFile(file, path);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean deleteFile(ICatchFile file) {
        try {
            return playback.deleteFile(file);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean cancelDownload() {
        return playback.cancelFileDownload();
    }
}
