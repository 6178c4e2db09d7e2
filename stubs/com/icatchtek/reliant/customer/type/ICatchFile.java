/*
 * Stand-in for: the iCatch SDK's camera file descriptor (the SDK is not served by any registry).
 */
package com.icatchtek.reliant.customer.type;

public class ICatchFile {
    private final int fileHandle;
    private final int fileType;
    private final String filePath;
    private final String fileName;
    private final long fileSize;
    private final String fileDate;
    private final int fileDuration;
    private final long fileWidth;
    private final long fileHeight;
    private final double frameRate;

    public ICatchFile(int fileHandle) {
        this(fileHandle, 0, "", "", 0L, "");
    }

    public ICatchFile(int fileHandle, int fileType, String fileName, long fileSize) {
        this(fileHandle, fileType, fileName, fileName, fileSize, "");
    }

    public ICatchFile(int fileHandle, int fileType, String filePath, String fileName, long fileSize) {
        this(fileHandle, fileType, filePath, fileName, fileSize, "");
    }

    public ICatchFile(int fileHandle, int fileType, String filePath, String fileName, long fileSize, String fileDate) {
        this(fileHandle, fileType, filePath, fileName, fileSize, fileDate, 0, 0L, 0L, 0.0);
    }

    /** A file with its media description: duration in ms, frame size and frame rate (the in-memory camera's files). */
    public ICatchFile(int fileHandle, int fileType, String filePath, String fileName, long fileSize, String fileDate,
                      int fileDuration, long fileWidth, long fileHeight, double frameRate) {
        this.fileHandle = fileHandle;
        this.fileType = fileType;
        this.filePath = filePath == null ? "" : filePath;
        this.fileName = fileName == null ? "" : fileName;
        this.fileSize = fileSize;
        this.fileDate = fileDate == null ? "" : fileDate;
        this.fileDuration = fileDuration;
        this.fileWidth = fileWidth;
        this.fileHeight = fileHeight;
        this.frameRate = frameRate;
    }

    public int getFileHandle() {
        return fileHandle;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileDate() {
        return fileDate;
    }

    public int getFileDuration() {
        return fileDuration;
    }

    public long getFileWidth() {
        return fileWidth;
    }

    public long getFileHeight() {
        return fileHeight;
    }

    public double getFrameRate() {
        return frameRate;
    }

    @Override
    public String toString() {
        return "ICatchFile{handle=" + fileHandle + ", type=" + fileType + ", name=" + fileName + ", size=" + fileSize + "}";
    }
}
