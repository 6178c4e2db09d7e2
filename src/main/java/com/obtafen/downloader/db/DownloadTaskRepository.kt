/*
 * Wraps the DAO so that writes report success as a Boolean instead of throwing. safeExecute runs
 * each block, prints any exception and returns false. Rows are addressed by resourcePath, which
 * each update wraps in the matching Opt holder. Reads of the current owner's tasks normalise the
 * stored status and progress before callers see them.
 */
package com.obtafen.downloader.db

import android.os.Handler
import android.os.Looper
import com.obtafen.downloader.excute.DownloaderExecutor
import kotlinx.coroutines.flow.Flow

/**
 * 下载任务仓库
 */
class DownloadTaskRepository(private val dao: DownloadTaskDao) {
	private val handler = Handler(Looper.getMainLooper())

	/**
	 * Normalises the rows in memory only and writes nothing back. For example, progress 100 with
	 * status 3 becomes status 2 and progress 0, status 4 stays 4, and any other unfinished status
	 * becomes 2. A failed query returns an empty list.
	 */
	fun getDownloadAllTasks(): List<DownloadTask> {
		return try {
            val downloadTasks = dao.getDownloadTasks(DownloaderExecutor.ownerFlag)
            downloadTasks.forEach { task ->
                if (task.progress==100 && task.status == 5) {
                    task.status = 5
                } else if(task.progress==100 && task.status != 5) {
                    //防止任务完成了，但是数据库里面未更新状态
                    task.status = 2
                    task.progress = 0
                } else {
                    if(task.status==4) {
                        task.status = 4
                    }else if(task.status==1) {
                        task.status = 2
                    }else {
                        task.status = 2
                    }
                }
			}
			downloadTasks
		} catch (e: Exception) {
			e.printStackTrace()
			listOf()
		}
	}

	fun insert(task: DownloadTask): Boolean {
		return safeExecute {
			dao.insert(task)
		}
	}

	fun insert(tasks: List<DownloadTask>): Boolean {
		return safeExecute {
			dao.insert(tasks)
		}
	}

	fun remove(task: DownloadTask): Boolean {
		return safeExecute {
			dao.remove(task)
		}
	}

	fun remove(remotePath: String): Boolean {
		return safeExecute {
			dao.remove(OptRemove(remotePath))
		}
	}

	fun updateState(remotePath: String, state: Int): Boolean {
		return safeExecute {
			dao.updateState(OptState(remotePath, state))
		}
	}

	/**
	 * Unlike the other writes, this drops the success flag from safeExecute.
	 */
	fun updateAllState(state: Int) {
		safeExecute {
			dao.updateAllState(state)
		}
	}

	fun updateReceiveLength(remotePath: String, receiveLength: Long): Boolean {
		return safeExecute {
			dao.updateReceiveLength(OptReceiveLength(remotePath,receiveLength))
		}
	}

    fun updateReceiveSize(remotePath: String, receiveSize: String): Boolean {
        return safeExecute {
            dao.updateReceiveSize(OptReceiveSize(remotePath,receiveSize))
        }
    }

    fun updateProgress(remotePath: String, progress: Int): Boolean {
        return safeExecute {
            dao.updateProgress(OptProgress(remotePath,progress))
        }
    }

	fun updateSize(remotePath: String, size: Long): Boolean {
		return safeExecute {
			dao.updateSize(OptSize(remotePath,size))
		}
	}

	/**
	 * This String overload writes the formatted fileSize column, not the numeric size column.
	 */
	fun updateSize(remotePath: String, size: String): Boolean {
		return safeExecute {
			dao.updateFileSize(OptSizeFormat(remotePath, size))
		}
	}

	fun clear(): Boolean {
		return safeExecute {
			dao.clearDBTasksData()
		}
	}

	fun getSize(): Flow<Int> {
		return dao.getSize()
	}

	fun getUnDownloadCompleteSize(): Flow<Int> {
		return dao.getUnCompleteSize()
	}

	/**
	 * Not wrapped in safeExecute, so a query exception reaches the caller. It also ignores the
	 * owner flag.
	 */
	fun getNotDownloadCompleteTasks(): List<DownloadTask> {
		return dao.getNotDownloadCompleteTasks()
	}

	private fun safeExecute(block: () -> Unit): Boolean {
        return try {
            block()
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
