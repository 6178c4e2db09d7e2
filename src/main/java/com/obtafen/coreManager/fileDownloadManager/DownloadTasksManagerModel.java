/*
 * Holds one download task. Its persisted fields map to table columns through the public name
 * constants. Progress, status and speed live only in memory. toContentValues turns the persisted
 * fields into a row for insert, and the DB controller fills a model back from a cursor using the
 * same constants.
 */
package com.obtafen.coreManager.fileDownloadManager;

import android.content.ContentValues;

public class DownloadTasksManagerModel implements Comparable<DownloadTasksManagerModel> {

    /**
     * These are the column names the controller reads and the open helper creates, so they must
     * stay in step with the table already on disk.
     */
    public static final String ID = "id";
    public static final String CREATE = "create_time";
    public static final String PATH = "path";
    public static final String DOWNLOAD_URL = "download_url";
    public static final String FILESIZE = "file_size";
    public static final String FILETIME = "file_time";
    public static final String THUMBURL = "thumburl";
    public static final String TYPE = "type";

    /**
     * Set from FileDownloadUtils.generateId in addTask, not assigned by SQLite.
     */
    private int id;
    private String create;
    private String path;
    private String download_url;
    private String fileSize;
    private String filetime;
    private String thumbUrl;
    private int type;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Left out of toContentValues, so every model read from the database starts with progress 0
     * and status -1.
     */
    int download_progress = 0;
    int downLoadStatus = -1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreate() {
        return create;
    }

    public void setCreate(String create) {
        this.create = create;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDownloadUrl() {
        return download_url;
    }

    public void setDownLoadUrl(String download_url) {
        this.download_url = download_url;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFiletime() {
        return filetime;
    }

    public void setFiletime(String filetime) {
        this.filetime = filetime;
    }


    /**
     * Writes every persisted field, id included, so the insert sets the primary key itself; a null
     * string is stored as SQL NULL.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(ID, id);
        cv.put(CREATE, create);
        cv.put(PATH, path);
        cv.put(DOWNLOAD_URL, download_url);
        cv.put(FILESIZE, fileSize);
        cv.put(FILETIME, filetime);
        cv.put(THUMBURL, thumbUrl);
        cv.put(TYPE, type);

        return cv;
    }

    @Override
    public int compareTo(DownloadTasksManagerModel p) {
        // Orders by download URL alone, giving 0 when the URLs are equal. p's URL must be non-null
        // or this throws NullPointerException.
        String url = this.getDownloadUrl();
        // A null URL on this side gives -1 without reading p; otherwise String.compareTo orders by
        // UTF-16 code units, so "a" against "b" gives a negative result.
        return url == null ? -1 : url.compareTo(p.getDownloadUrl());

    }

    public int getDownload_progress() {
        return download_progress;
    }

    public void setDownload_progress(int download_progress) {
        this.download_progress = download_progress;
    }

    public int getDownLoadStatus() {
        return downLoadStatus;
    }

    public void setDownLoadStatus(int downLoadStatus) {
        this.downLoadStatus = downLoadStatus;
    }

    /**
     * Like progress and status, speed is not persisted and starts at 0 for models loaded from the
     * database.
     */
    int speed = 0;

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
