package com.obtafen.downloader

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.obtafen.downloader.excute.DownloaderExecutor
import java.io.File
import java.io.FileInputStream

// ---------------------------------
//  Downloads in the shared gallery: DCIM/<app name>/<file name>. From API 29 through MediaStore
//  (RELATIVE_PATH), below it as a plain file under the public DCIM directory plus a media scan.
// ---------------------------------

private fun dcimRelativePath(parent: String) = "${Environment.DIRECTORY_DCIM}/$parent/"

private fun legacyDcimFile(parent: String, fileName: String) =
    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "$parent/$fileName")

private fun mimeTypeOf(fileName: String): String =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substringAfterLast('.', "").lowercase())
        ?: "application/octet-stream"

/** MediaStore.Files.FileColumns.MEDIA_TYPE code from the file name: image 1, video 3, else 0. */
private fun mediaTypeOf(fileName: String): Int {
    val mime = mimeTypeOf(fileName)
    return when {
        mime.startsWith("image/") -> MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        mime.startsWith("video/") -> MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
        else -> MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
    }
}

/** Images or Video collection by media type; other files go to Files. */
private fun collectionOf(mediaType: Int): Uri = when (mediaType) {
    MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    else -> MediaStore.Files.getContentUri("external")
}

/**
 * Finds DCIM/[parent]/[fileName] in the shared storage; null when it is not there. mediaType of the
 * result is the MEDIA_TYPE code (image 1, video 3).
 */
fun queryExternalDCIMDirFile(context: Context, parent: String, fileName: String): MediaStoreFileProperty? {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        val file = legacyDcimFile(parent, fileName)
        if (!file.isFile) return null
        return MediaStoreFileProperty(0, Uri.fromFile(file), file.lastModified(), file.name, file.length(), mediaTypeOf(fileName))
    }
    val collection = collectionOf(mediaTypeOf(fileName))
    val projection = arrayOf(
        MediaStore.MediaColumns._ID,
        MediaStore.MediaColumns.DATE_ADDED,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.SIZE
    )
    val selection = "${MediaStore.MediaColumns.RELATIVE_PATH}=? AND ${MediaStore.MediaColumns.DISPLAY_NAME}=?"
    context.contentResolver.query(collection, projection, selection, arrayOf(dcimRelativePath(parent), fileName), null)?.use { cursor ->
        if (cursor.moveToFirst()) {
            val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
            return MediaStoreFileProperty(
                id,
                ContentUris.withAppendedId(collection, id),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)),
                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)),
                mediaTypeOf(fileName)
            )
        }
    }
    return null
}

/**
 * Deletes the shared-storage item at [uri] (a file:// uri below API 29); returns the rows deleted
 * (0 or 1 for a file).
 */
fun deleteFileByUri(context: Context, uri: Uri): Int {
    if (uri.scheme == "file") {
        val path = uri.path ?: return 0
        val deleted = File(path).delete()
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
        return if (deleted) 1 else 0
    }
    return context.contentResolver.delete(uri, null, null)
}

/**
 * Copies a finished download into DCIM/<app name>/[fileName] so the system gallery shows it; the
 * file itself stays where it is. Returns the new item's uri, or null when the copy failed.
 */
fun copyFileToDCIMDir(file: File, fileName: String): Uri? {
    val context = DownloaderExecutor.appContext
    val parent = context.getAppName()
    return try {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val target = legacyDcimFile(parent, fileName)
            target.parentFile?.mkdirs()
            file.copyTo(target, overwrite = true)
            MediaScannerConnection.scanFile(context, arrayOf(target.path), arrayOf(mimeTypeOf(fileName)), null)
            Uri.fromFile(target)
        } else {
            val resolver = context.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, mimeTypeOf(fileName))
                put(MediaStore.MediaColumns.RELATIVE_PATH, dcimRelativePath(parent))
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
            val uri = resolver.insert(collectionOf(mediaTypeOf(fileName)), values) ?: return null
            try {
                val output = resolver.openOutputStream(uri) ?: throw IllegalStateException("no output stream for $uri")
                output.use { out -> FileInputStream(file).use { it.copyTo(out) } }
            } catch (e: Exception) {
                resolver.delete(uri, null, null)
                throw e
            }
            // Visible to other apps only once the bytes are in.
            resolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
            uri
        }
    } catch (e: Exception) {
        Logger.print("copyFileToDCIMDir 失败：$fileName $e")
        null
    }
}

/**
 * Every image and video in DCIM/[parent] of the shared storage (the app's downloads), newest first;
 * an empty list when there are none. Video durations are in ms, dates in seconds.
 */
fun loadExternalDCIMPathMediaFiles(context: Context, parent: String): List<MediaItem> {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), parent)
        return dir.listFiles().orEmpty()
            .filter { it.isFile && mediaTypeOf(it.name) != MediaStore.Files.FileColumns.MEDIA_TYPE_NONE }
            .sortedByDescending { it.lastModified() }
            .map {
                MediaItem(0, it.path, Uri.fromFile(it), it.name, it.length(), it.lastModified() / 1000,
                    mediaTypeOf(it.name) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, 0)
            }
    }
    val items = mutableListOf<MediaItem>()
    listOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI to false, MediaStore.Video.Media.EXTERNAL_CONTENT_URI to true)
        .forEach { (collection, isVideo) ->
            val projection = mutableListOf(
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_ADDED
            )
            if (isVideo) projection += MediaStore.Video.VideoColumns.DURATION
            context.contentResolver.query(
                collection, projection.toTypedArray(),
                "${MediaStore.MediaColumns.RELATIVE_PATH}=?", arrayOf(dcimRelativePath(parent)), null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
                    val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)) ?: continue
                    val type = mediaTypeOf(name)
                    // each collection answers for its own kind only
                    if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_NONE ||
                        (type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) != isVideo) continue
                    val duration = if (isVideo) {
                        val index = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)
                        if (cursor.isNull(index)) 0L else cursor.getLong(index)
                    } else 0L
                    items += MediaItem(
                        id,
                        null,
                        ContentUris.withAppendedId(collection, id),
                        name,
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)),
                        isVideo,
                        duration
                    )
                }
            }
        }
    return items.sortedByDescending { it.date }
}
