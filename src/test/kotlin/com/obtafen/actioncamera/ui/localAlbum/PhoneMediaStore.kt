package com.obtafen.actioncamera.ui.localAlbum

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri

/**
 * The phone's MediaStore ("media" authority) as the local album uses it: MediaStore.Files rows
 * answering "media_type IN (?,..) AND _size>0[ AND bucket_id=?]" from its arguments, one row by
 * its item URI (.../images/media/<id>, its type), and a gallery delete by "_data like ?" on the
 * images or video table.
 */
class PhoneMediaStore : ContentProvider() {
    override fun onCreate() = true

    private fun byId(uri: Uri) = uri.lastPathSegment?.toLongOrNull()?.let { id -> rows.firstOrNull { it["_id"] == id } }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
        val cursor = MatrixCursor(projection)
        if (uri.lastPathSegment?.toLongOrNull() != null) {
            byId(uri)?.let { row -> cursor.addRow(projection!!.map { row[it] }.toTypedArray()) }
            return cursor
        }
        val sel = selection.orEmpty()
        val typeCount = sel.substringAfter("IN (").substringBefore(")").count { it == '?' }
        val types = args!!.take(typeCount)
        val bucket = if (sel.contains("bucket_id=?")) args.last() else null
        rows.filter { it["media_type"].toString() in types && (it["_size"] as Long) > 0 && (bucket == null || it["bucket_id"] == bucket) }
            .sortedByDescending { it["datetaken"] as Long }
            .forEach { row -> cursor.addRow(projection!!.map { row[it] }.toTypedArray()) }
        return cursor
    }

    override fun getType(uri: Uri): String? = byId(uri)?.get("mime_type") as String?

    @Synchronized
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val type = if (uri.pathSegments.contains("video")) 3 else 1
        val prefix = selectionArgs!!.single().removeSuffix("%")
        val gone = rows.filter { it["media_type"] == type && (it["_data"] as String?)?.startsWith(prefix) == true }
        rows.removeAll(gone)
        return gone.size
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        val rows: MutableList<Map<String, Any?>> = java.util.Collections.synchronizedList(mutableListOf())

        /** A row of the app's album (bucket b1 "Obtafen") or another (b2), taken at noon UTC of 2024-03-<day>. */
        fun row(id: Long, name: String, mime: String, day: Int, bucket: String = "b1", size: Long = 100, data: String? = null) = mapOf(
            "_id" to id, "bucket_id" to bucket, "bucket_display_name" to if (bucket == "b1") "Obtafen" else "Camera",
            "media_type" to if (mime.startsWith("video")) 3 else 1, "mime_type" to mime, "_size" to size,
            "duration" to if (mime.startsWith("video")) 65400L else 0L, "_display_name" to name,
            "datetaken" to 1709208000000L + day * 86400000L, "date_modified" to 0L, "_data" to data)
    }
}
