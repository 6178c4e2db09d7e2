/*
 * Queries MediaStore's external files table for images and videos, newest first, and builds folder
 * views from that list: getMediaInFolder keeps the files whose parent directory matches, and
 * getFolderBeans groups the files by parent directory. Each call runs a fresh query, so results
 * reflect the store at call time.
 */
package com.obtafen.customerservice.utils

import android.content.Context
import android.provider.MediaStore
import com.obtafen.customerservice.databean.FolderBean
import com.obtafen.customerservice.databean.MediaData
import java.io.File

/**
 * Reads pictures and videos from MediaStore, newest first. Calls without a context use
 * Util.context (set through CustomerServiceConfigure.setApplication).
 */
object MediaUtils {

    /**
     * When no context is passed, Util.context!! is evaluated on each call and throws if it is
     * still null.
     */
    @JvmStatic
    fun getMedia(context: Context = Util.context!!): MutableList<MediaData> {
        val result = mutableListOf<MediaData>()
        val projection = arrayOf(
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.Video.VideoColumns.DURATION
        )
        val selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?)"
        val args = arrayOf(
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
        )
        context.contentResolver.query(
            MediaStore.Files.getContentUri("external"), projection, selection, args,
            MediaStore.Files.FileColumns.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows with a null DATA column are skipped; indexes 0, 1 and 2 follow the
                // projection order.
                val path = cursor.getString(0) ?: continue
                val isVideo = cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                result.add(MediaData(path, isVideo, if (isVideo) cursor.getLong(2) else 0))
            }
        }
        return result
    }

    /**
     * The media of one folder (its path as in FolderBean.name).
     */
    @JvmStatic
    fun getMediaInFolder(folder: String, context: Context = Util.context!!): MutableList<MediaData> =
        getMedia(context).filterTo(mutableListOf()) { File(it.path).parent == folder }

    /**
     * One FolderBean per folder holding media, in the order of each folder's newest file.
     */
    @JvmStatic
    fun getFolderBeans(context: Context = Util.context!!): MutableList<FolderBean> {
        // Insertion order plus the newest-first list make the first file seen in a folder its
        // cover: /a/1.jpg, /b/2.jpg, /a/3.jpg give (/a, 2, /a/1.jpg) then (/b, 1, /b/2.jpg).
        val folders = LinkedHashMap<String, FolderBean>()
        getMedia(context).forEach {
            val parent = File(it.path).parent ?: return@forEach
            val folder = folders[parent]
            if (folder == null) folders[parent] = FolderBean(parent, 1, it.path) else folder.size++
        }
        return folders.values.toMutableList()
    }
}
