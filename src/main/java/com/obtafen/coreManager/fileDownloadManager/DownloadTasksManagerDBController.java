/*
 * Stores download task records in one SQLite table and reads them back as
 * DownloadTasksManagerModel objects. The constructor opens a writable database through
 * TasksManagerDBOpenHelper, which creates or upgrades the table. addTask builds a model, derives
 * its id from the URL and path, and inserts it through the model's toContentValues. getAllTasks
 * reads every row back into models, and deleteCompletedTask removes rows by URL. All three methods
 * share the one db handle opened in the constructor.
 */
package com.obtafen.coreManager.fileDownloadManager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.talbelia.fastdev.ContextHolder;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadTasksManagerDBController {

    /**
     * TasksManagerDBOpenHelper creates and alters the table under this name, and SQLiteOpenHelper
     * runs onCreate only for a new database file, so renaming it would not create a table in an
     * existing database.
     */
    public static final String TABLE_NAME = "downloadasksmanger" ;
    private final SQLiteDatabase db;

    public DownloadTasksManagerDBController() {
        final TasksManagerDBOpenHelper openHelper = new TasksManagerDBOpenHelper(ContextHolder.getContext());
        // The first getWritableDatabase call may create the file or run onUpgrade, so constructing
        // a controller can do disk work.
        db = openHelper.getWritableDatabase();
    }

    //get all the tasks
    public List<DownloadTasksManagerModel> getAllTasks() {
        final Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        List<DownloadTasksManagerModel> list = new ArrayList<>();

        try {
            // Reading starts at the last row and steps back with moveToPrevious, so rows come out
            // in reverse of the cursor's order, which has no ORDER BY; an empty table makes
            // moveToLast false and an empty list is returned.
            if (c.moveToLast()) {
                do {
                    DownloadTasksManagerModel model = new DownloadTasksManagerModel();
                    // Each column is found through the model's name constants, so these must match
                    // the columns that onCreate and onUpgrade made.
                    model.setId(c.getInt(c.getColumnIndex(DownloadTasksManagerModel.ID)));
                    model.setCreate(c.getString(c.getColumnIndex(DownloadTasksManagerModel.CREATE)));
                    model.setPath(c.getString(c.getColumnIndex(DownloadTasksManagerModel.PATH)));
                    model.setDownLoadUrl(c.getString(c.getColumnIndex(DownloadTasksManagerModel.DOWNLOAD_URL)));
                    model.setFileSize(c.getString(c.getColumnIndex(DownloadTasksManagerModel.FILESIZE)));
                    model.setFiletime(c.getString(c.getColumnIndex(DownloadTasksManagerModel.FILETIME)));
                    model.setThumbUrl(c.getString(c.getColumnIndex(DownloadTasksManagerModel.THUMBURL)));
                    model.setType(c.getInt((c.getColumnIndex(DownloadTasksManagerModel.TYPE))));
                    list.add(model);
                } while (c.moveToPrevious());
            }
        } finally {
            // Closing in finally frees the cursor even when a read throws.
            if (c != null)
                c.close();
        }
        return list;
    }

    public DownloadTasksManagerModel addTask(String create, String SDPath, String downloadUrl, String createpath,
                                     String fileSize, String fileTime, String thumbUrl, int type) {


        // Both the path and the URL feed the id, so if either is empty nothing is written and null
        // is returned.
        if (!TextUtils.isEmpty(createpath) && !TextUtils.isEmpty(downloadUrl)) {
            // The id is a hash of the URL and path pair, so the same pair always gives the same
            // id, and a second insert of that pair collides on the primary key.
            final int id = FileDownloadUtils.generateId(downloadUrl, createpath);
            final DownloadTasksManagerModel model = new DownloadTasksManagerModel();
            model.setId(id);
            model.setCreate(create);
            model.setPath(createpath);
            model.setDownLoadUrl(downloadUrl);
            model.setFileSize(fileSize);
            model.setFiletime(fileTime);
            model.setThumbUrl(thumbUrl);
            model.setType(type);

            // insert returns -1 on failure, such as that duplicate id, and the method then falls
            // through to return null.
            final long rowId = db.insert(TABLE_NAME, null, model.toContentValues());

            if (rowId != -1) {
                return model;
            }
        }

        return null;
    }


    public void deleteCompletedTask(String modelURL) {
        // Removes every row whose download_url equals modelURL, whatever its path; the returned
        // count is only logged.
        final int deleteSuc = db.delete(TABLE_NAME, "download_url=?", new String[]{modelURL});
        Log.i("DELETE", "deleteSuc:" + deleteSuc);

    }

}
