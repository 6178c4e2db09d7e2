/*
 * Keeps MediaStore rows in an insertion-ordered map keyed by ids that count up from 1, with each
 * row's content in a cache file named after its id. insert registers stream suppliers on the
 * Robolectric resolver for the new item's URI, so later opens read and write that file. query
 * filters rows on exact string equality of each selected column. It fills each projected column
 * from the row, the file length or a fixed value. Every data method is synchronized, so callers on
 * different threads share one consistent map and counter.
 */
package com.obtafen.downloader

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import org.robolectric.Shadows.shadowOf

/**
 * In-memory stand-in for the system MediaStore ("media" authority), enough for the DCIM helpers:
 * insert / update / delete rows, queries of the form "col=? AND col=?", and a file behind each row.
 */
class FakeMediaStoreProvider : ContentProvider() {
    private val rows = linkedMapOf<Long, ContentValues>()
    private var nextId = 1L

    override fun onCreate() = true

    /**
     * The backing file for a row. delete removes it, and SIZE is read from its length.
     */
    private fun fileOf(id: Long) = File(context!!.cacheDir, "media-$id")

    @Synchronized
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Ids start at 1 and only ever increase, so an id is not reused within one provider
        // instance.
        val id = nextId++
        rows[id] = ContentValues(values)
        fileOf(id).createNewFile()
        // streams through Robolectric's resolver (a ParcelFileDescriptor would need java.io opened to reflection)
        val itemUri = ContentUris.withAppendedId(uri, id)
        shadowOf(context!!.contentResolver).registerOutputStreamSupplier(itemUri) { FileOutputStream(fileOf(id)) }
        shadowOf(context!!.contentResolver).registerInputStreamSupplier(itemUri) { FileInputStream(fileOf(id)) }
        return itemUri
    }

    @Synchronized
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        // 'a=? AND b=?' gives the columns [a, b], matched by position against selectionArgs. A
        // null or blank selection gives no columns, so every row matches.
        val columns = selection.orEmpty().split(" AND ").filter { it.isNotBlank() }.map { it.substringBefore("=").trim() }
        val cursor = MatrixCursor(projection)
        // Values are compared as strings, so a column stored as a number matches its decimal text.
        rows.filter { (_, v) -> columns.withIndex().all { (i, c) -> v.getAsString(c) == selectionArgs!![i] } }.forEach { (id, v) ->
            cursor.addRow(projection!!.map { c ->
                when (c) {
                    MediaStore.MediaColumns._ID -> id
                    MediaStore.MediaColumns.SIZE -> fileOf(id).length()
                    // DATE_ADDED is always reported as 0.
                    MediaStore.MediaColumns.DATE_ADDED -> 0L
                    else -> v.get(c)
                }
            }.toTypedArray())
        }
        return cursor
    }

    @Synchronized
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        // Finds the row by the id at the end of the URI and ignores the selection. An unknown id
        // updates nothing and returns 0.
        val row = rows[ContentUris.parseId(uri)] ?: return 0
        row.putAll(values)
        return 1
    }

    @Synchronized
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // The file is deleted whether or not a row had that id. The count returned reports only
        // whether a row existed.
        val id = ContentUris.parseId(uri)
        fileOf(id).delete()
        return if (rows.remove(id) != null) 1 else 0
    }

    override fun getType(uri: Uri): String? = null
}
