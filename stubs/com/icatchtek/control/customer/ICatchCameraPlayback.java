/*
 * Stand-in for: the iCatch camera SDK's file playback client (the SDK is not served by any registry).
 * Lists, serves thumbnails of, downloads and deletes the in-memory camera's card files
 * (standin.icatch.ICatchStandInCamera); a file not on the card throws IchNoSuchFileException.
 */
package com.icatchtek.control.customer;

import com.icatchtek.reliant.customer.exception.IchInvalidSessionException;
import com.icatchtek.reliant.customer.exception.IchNoSuchFileException;
import com.icatchtek.reliant.customer.exception.IchSocketException;
import com.icatchtek.reliant.customer.type.ICatchFile;
import com.icatchtek.reliant.customer.type.ICatchFrameBuffer;

import java.util.List;

import standin.icatch.ICatchStandInCamera;

public class ICatchCameraPlayback {
    private boolean fileTransChannelOpen;
    private volatile boolean downloadCancelled;

    private static ICatchStandInCamera camera() throws IchInvalidSessionException, IchSocketException {
        ICatchStandInCamera camera = ICatchStandInCamera.get();
        camera.checkSession();
        return camera;
    }

    /** fileType is a mask of file types (1 photo, 2 video; 15 all). */
    public List<ICatchFile> listFiles(int fileType) throws IchSocketException, IchInvalidSessionException {
        return camera().listFiles(fileType);
    }

    public ICatchFrameBuffer getThumbnail(ICatchFile file)
            throws IchNoSuchFileException, IchSocketException, IchInvalidSessionException {
        return new ICatchFrameBuffer(camera().thumbnail(file.getFileHandle()));
    }

    public boolean openFileTransChannel() {
        fileTransChannelOpen = true;
        return true;
    }

    public boolean closeFileTransChannel() {
        fileTransChannelOpen = false;
        return true;
    }

    public boolean downloadFile(ICatchFile file, String path)
            throws IchNoSuchFileException, IchSocketException, IchInvalidSessionException {
        downloadCancelled = false;
        ICatchStandInCamera camera = camera();
        if (downloadCancelled) {
            return false;
        }
        return camera.download(file.getFileHandle(), path);
    }

    public boolean deleteFile(ICatchFile file) throws IchNoSuchFileException, IchSocketException, IchInvalidSessionException {
        return camera().delete(file.getFileHandle());
    }

    public boolean cancelFileDownload() {
        downloadCancelled = true;
        return true;
    }
}
