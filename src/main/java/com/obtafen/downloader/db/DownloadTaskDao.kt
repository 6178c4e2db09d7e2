/*
 * Room queries for the task table: reads with or without an owner filter, inserts that replace any
 * row with the same resourcePath, deletes, and single-column updates. Each update takes a small
 * Opt holder. Its resourcePath selects the row by primary key, and its other field names the
 * column to write. The two count queries return Flows, which Room emits again when the table
 * changes.
 */
package com.obtafen.downloader.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface DownloadTaskDao {


	@Query("SELECT * FROM ${DownloadTaskDataBase.TABLE_NAME_TASKS} WHERE ownerFlag=:owner")
	fun getDownloadTasks(owner: String): List<DownloadTask>

	@Query("SELECT * FROM ${DownloadTaskDataBase.TABLE_NAME_TASKS}")
	fun getDownloadTasks(): List<DownloadTask>


	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insert(tasks: List<DownloadTask>)

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insert(task: DownloadTask)

	@Delete
	fun remove(task: DownloadTask)

	/**
	 * Deletes the row whose primary key equals OptRemove.resourcePath. If no row matches, nothing
	 * is deleted.
	 */
	@Delete(entity = DownloadTask::class)
	fun remove(remotePath: OptRemove)

	@Query("DELETE FROM ${DownloadTaskDataBase.TABLE_NAME_TASKS}")
	fun clearDBTasksData()

	@Update(entity = DownloadTask::class)
	fun updateState(state: OptState)

	/**
	 * There is no WHERE clause, so this rewrites status on every row, for all owners.
	 */
	@Query("UPDATE ${DownloadTaskDataBase.TABLE_NAME_TASKS} SET status = :state")
	fun updateAllState(state: Int)

	@Update(entity = DownloadTask::class)
	fun updateReceiveLength(receiveLength: OptReceiveLength)

	@Update(entity = DownloadTask::class)
	fun updateReceiveSize(receiveSize: OptReceiveSize)

	@Update(entity = DownloadTask::class)
	fun updateFileSize(fileSize: OptSizeFormat)

	@Update(entity = DownloadTask::class)
	fun updateSize(size: OptSize)

	@Update(entity = DownloadTask::class)
	fun updateProgress(progress: OptProgress)


	@Query("SELECT count(*) FROM ${DownloadTaskDataBase.TABLE_NAME_TASKS}")
	fun getSize(): Flow<Int>

	// status 5 marks a finished download
	@Query("SELECT count(*) FROM ${DownloadTaskDataBase.TABLE_NAME_TASKS} WHERE status !=:status")
	fun getUnCompleteSize(status: Int = 5): Flow<Int>

	@Query("SELECT * FROM ${DownloadTaskDataBase.TABLE_NAME_TASKS} WHERE status !=:status")
	fun getNotDownloadCompleteTasks(status: Int = 5): List<DownloadTask>

}
