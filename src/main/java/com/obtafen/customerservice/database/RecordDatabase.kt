/*
 * Builds one shared Room database file, record_database, for RecordDataBean rows, reached through
 * ChatRecordDao.
 */
package com.obtafen.customerservice.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [RecordDataBean::class], version = 1, exportSchema = false)
abstract class RecordDatabase : RoomDatabase() {

    abstract fun chatRecordDao(): ChatRecordDao

    companion object {

        // 使用Volatile生成一个单例对象
        @Volatile
        private var INSTANCE: RecordDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context): RecordDatabase {
            // The volatile field is read once without a lock so the common path skips
            // synchronization.
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(this) {
                // The check is repeated inside the lock so that two threads that both passed the
                // first check build only one database.
                INSTANCE?.let { return it }
                // The application context is used so that the singleton does not keep a caller's
                // Activity alive.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    RecordDatabase::class.java,
                    "record_database"
                ).build()

                INSTANCE = instance
                return instance
            }
        }
    }
}
