/*
 * Stand-in for: the iCatch camera SDK's file playback client (the SDK is not served by any registry). Plain stand-in: no camera is ever connected.
 * The card holds no files and has no thumbnails.
 */
package com.icatchtek.control.customer;

import com.icatchtek.reliant.customer.exception.IchNoSuchFileException;
import com.icatchtek.reliant.customer.type.ICatchFile;
import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;

import java.util.ArrayList;
import java.util.List;

public class ICatchCameraPlayback {
    private boolean fileTransChannelOpen;

    public List<ICatchFile> listFiles(int fileType) {
        return new ArrayList<>();
    }

    public ICatchFrameBuffer getThumbnail(ICatchFile file) throws IchNoSuchFileException {
        throw new IchNoSuchFileException("no such file: " + file.getFileHandle());
    }

    public boolean openFileTransChannel() {
        fileTransChannelOpen = true;
        return true;
    }

    public boolean closeFileTransChannel() {
        fileTransChannelOpen = false;
        return true;
    }

    public boolean downloadFile(ICatchFile file, String path) throws IchNoSuchFileException {
        throw new IchNoSuchFileException("no such file: " + file.getFileHandle());
    }

    public boolean deleteFile(ICatchFile file) throws IchNoSuchFileException {
        throw new IchNoSuchFileException("no such file: " + file.getFileHandle());
    }

    public boolean cancelFileDownload() {
        return true;
    }
}
