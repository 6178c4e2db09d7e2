/*
 * Room DAO over chat_table with suspend insert, update and delete of RecordDataBean rows. It also
 * reads one account's rows, the row with the highest id, a row by msgId, and the first row whose
 * contentType is 6.
 */
package com.obtafen.customerservice.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * Chat history of RecordDatabase. Rows come back in the order they were written (date, then id).
 */
@Dao
interface ChatRecordDao {

    /**
     * Returns the row id SQLite assigns to the new row.
     */
    @Insert
    suspend fun insert(record: RecordDataBean): Long

    @Update
    suspend fun update(record: RecordDataBean)

    @Delete
    suspend fun delete(record: RecordDataBean)

    @Query("SELECT * FROM chat_table WHERE userAccount = :userAccount ORDER BY date ASC, id ASC")
    suspend fun queryAllRecord(userAccount: String): List<RecordDataBean>

    @Query("SELECT * FROM chat_table ORDER BY id DESC LIMIT 1")
    suspend fun queryLastRecord(): RecordDataBean

    @Query("SELECT * FROM chat_table WHERE msgId = :msgId LIMIT 1")
    suspend fun isExistInDatabase(msgId: Int): RecordDataBean?

    @Query("SELECT * FROM chat_table WHERE contentType = 6 LIMIT 1")
    suspend fun isExistHotQuestion(): RecordDataBean
}
