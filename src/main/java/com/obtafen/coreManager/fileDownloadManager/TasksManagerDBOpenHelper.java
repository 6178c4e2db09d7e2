/*
 * Creates and versions the SQLite database file that holds the download task table.
 * SQLiteOpenHelper calls onCreate for a new database, and it calls onUpgrade when the stored
 * version is lower than DATABASE_VERSION. Both build their SQL from the controller's table name
 * and the model's column constants.
 */
package com.obtafen.coreManager.fileDownloadManager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TasksManagerDBOpenHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "tasksmanager.db";
    /**
     * Version 2 added the thumburl and type columns. A fresh install gets them from onCreate, and
     * an existing version 1 file gets them from onUpgrade.
     */
    public static final int DATABASE_VERSION = 2;

    public TasksManagerDBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All eight columns are declared VARCHAR, with id as the primary key; IF NOT EXISTS keeps
        // the statement from failing when the table is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DownloadTasksManagerDBController.TABLE_NAME +
                String.format("(%s VARCHAR PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR )",
                        DownloadTasksManagerModel.ID,
                        DownloadTasksManagerModel.CREATE,
                        DownloadTasksManagerModel.PATH,
                        DownloadTasksManagerModel.DOWNLOAD_URL,
                        DownloadTasksManagerModel.FILESIZE,
                        DownloadTasksManagerModel.FILETIME,
                        DownloadTasksManagerModel.THUMBURL,
                        DownloadTasksManagerModel.TYPE));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from 1 to 2 is handled; any other version pair leaves the schema as it is.
        if (oldVersion == 1 && newVersion == 2){
            // An error from either ALTER is printed and swallowed, so the version is still
            // recorded as 2; if the first ALTER fails, the second never runs.
            try {
                String sql = "Alter table "+ DownloadTasksManagerDBController.TABLE_NAME +" add column "+ DownloadTasksManagerModel.THUMBURL + " VARCHAR ";
                db.execSQL(sql);
                String sql2 = "Alter table "+ DownloadTasksManagerDBController.TABLE_NAME +" add column "+ DownloadTasksManagerModel.TYPE + " VARCHAR ";
                db.execSQL(sql2);
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }
    }
}
