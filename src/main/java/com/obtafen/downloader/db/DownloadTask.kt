/*
 * A Room row for one download, keyed by the remote resource path, so inserting a second task for
 * the same path replaces the first. The secondary constructor copies a RemoteFile's fields and
 * tags the row with an owner flag, by default DownloaderExecutor.ownerFlag, which the DAO uses to
 * filter tasks by owner.
 */
package com.obtafen.downloader.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.obtafen.downloader.define.RemoteFile
import com.obtafen.downloader.excute.DownloaderExecutor

@Entity(
	tableName = DownloadTaskDataBase.TABLE_NAME_TASKS
)
class DownloadTask() {
	@ColumnInfo(name = "ownerFlag")
	var ownerFlag = ""
    @ColumnInfo(name = "name")
	var name = ""
	@PrimaryKey(autoGenerate = false)
	@ColumnInfo(name = "resourcePath")
	var resourcePath = ""
	@ColumnInfo(name = "size")
	var size: Long = 0
	@ColumnInfo(name = "fileSize")
	var fileSize: String? = null
	@ColumnInfo(name = "coverUrl")
	var coverUrl = ""
	/**
	 * New tasks start at 1. The repository rewrites this value when it reads rows back, and the
	 * DAO's count queries treat 5 as complete.
	 */
	@ColumnInfo(name = "status")
	var status = 1
	@ColumnInfo(name = "type")
	var type: Int = -1
	@ColumnInfo(name = "receiveLength")
	var receiveLength: Long = 0
	@ColumnInfo(name = "receiveSize")
	var receiveSize: String? = null
	@ColumnInfo(name = "downloadingSpeed")
	var downloadingSpeed: String = ""
	@ColumnInfo(name = "progress")
	var progress: Int = 0
	/** Local file path of the download (RemoteFile.localPath); not a column, so empty on rows read back. */
	@Ignore
	var storagePath: String = ""


	constructor(remoteFile: RemoteFile, uniqueFlag:String = DownloaderExecutor.ownerFlag): this() {
		this.ownerFlag = uniqueFlag
		name = remoteFile.name
		resourcePath = remoteFile.path
		size = remoteFile.size
		coverUrl = remoteFile.coverUrl
		type = remoteFile.fileType
		storagePath = remoteFile.localPath
	}

	/**
	 * Builds a multi-line dump of the columns. It prints status twice and leaves out ownerFlag and
	 * storagePath.
	 */
	override fun toString(): String {
		return " name:${name}\nstatus:$status\nresourcePath:$resourcePath\nsize:$size\n" +
				"fileSize:$fileSize\n" +
				"coverUrl:$coverUrl\n" +
				"status:$status\n" +
				"type:$type\n" +
				"receiveLength:$receiveLength\n" +
				"receiveSize:$receiveSize\n" +
				"downloadingSpeed:$downloadingSpeed\n" +
				"progress:$progress\n"
	}
}
