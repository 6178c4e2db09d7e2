/*
 * A single Room database that holds the download task table. getInstance builds it once from the
 * application context, and allowMainThreadQueries lets the DAO's blocking calls run on the main
 * thread.
 */
package com.obtafen.downloader.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [DownloadTask::class], version = 1, exportSchema = false)
abstract class DownloadTaskDataBase : RoomDatabase() {

	abstract fun dao(): DownloadTaskDao

	companion object {
        const val TABLE_NAME_TASKS = "download_task_table"

        @Volatile
        private var INSTANCE: DownloadTaskDataBase? = null

        fun getInstance(context: Context): DownloadTaskDataBase {
            val appContext = context.applicationContext
            // Double-checked locking: the volatile read skips the lock once the database exists,
            // and the second check inside the lock stops two threads from each building one.
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: Room.databaseBuilder(appContext, DownloadTaskDataBase::class.java, "download_tasks.db")
                        .allowMainThreadQueries()
                        .build()
                INSTANCE = instance
                instance
            }
        }
	}
}
