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
    private final int fileWidth;
    private final int fileHeight;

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
        this.fileHandle = fileHandle;
        this.fileType = fileType;
        this.filePath = filePath == null ? "" : filePath;
        this.fileName = fileName == null ? "" : fileName;
        this.fileSize = fileSize;
        this.fileDate = fileDate == null ? "" : fileDate;
        this.fileDuration = 0;
        this.fileWidth = 0;
        this.fileHeight = 0;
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

    public int getFileWidth() {
        return fileWidth;
    }

    public int getFileHeight() {
        return fileHeight;
    }

    @Override
    public String toString() {
        return "ICatchFile{handle=" + fileHandle + ", type=" + fileType + ", name=" + fileName + ", size=" + fileSize + "}";
    }
}
