/*
 * Pages through a read-only SQLite table of media files, newest first, and turns each row into a
 * MediaInfo with its path, creation time and photo-or-video type. open must run before
 * getMediaFiles or close, because db is only assigned there.
 */
package com.obtafen.allwinner.data

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.obtafen.chipCorefactory.define.MediaType
import com.obtafen.chipCorefactory.model.MediaInfo

class AMediaFilesDB {
    private lateinit var db: SQLiteDatabase
    private var pageSize = 20

    fun open(path: String, pageSize: Int) {
        Log.e("allw--", "AMediaFilesDB----open()--path" + path)
        this.pageSize = pageSize
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)
    }

    fun close() {
        db.close()
    }

    fun getMediaFiles(page: Int): List<MediaInfo> {
        Log.e("allw--", "AMediaFilesDB----getMediaFiles()--page" + page)
        // page is zero-based: with pageSize 20, page 0 reads rows 1–20, and page 2 gives "limit
        // 40,20", which reads rows 41–60.
        val sql = "select * from MediaFile100 order by time desc limit ${pageSize * page},$pageSize"
        val list = ArrayList<MediaInfo>()
        var c: Cursor? = null
        try {
            c = db.rawQuery(sql, null)
            while (c.moveToNext()) {
                val path = c.getString(c.getColumnIndex("file")) ?: ""
                val type = c.getInt(c.getColumnIndex("type"))
                val createDate = c.getLong(c.getColumnIndex("time"))
                // A stored type of 1 maps to video (2); every other value maps to photo (1).
                val isVideo = type == 1
                list.add(MediaInfo().apply {
                    this.path = path
                    create_date = createDate
                    this.type = if (isVideo) MediaType.media_type_video else MediaType.media_type_photo
                })
            }
        } catch (e: Exception) {
            Log.e("getMediaFiles", "getMediaFiles" + "--Exception---" + e)
        } finally {
            c?.close()
        }
        Log.e("allw--", "AMediaFilesDB----getMediaFiles()--result" + list)
        return list
    }
}
