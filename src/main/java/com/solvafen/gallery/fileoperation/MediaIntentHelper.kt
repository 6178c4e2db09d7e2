/*
 * Builds Android intents that open or share a media file given by its filesystem path. view and
 * both share methods resolve the path through getUri(Context, String). From API 24 on, that method
 * looks the path up in the MediaStore Files table and returns a content Uri built from the row id;
 * below API 24 it wraps the file as a file Uri. The resolved Uri becomes the data of an
 * ACTION_VIEW intent or the stream of a ShareCompat chooser intent.
 */
package com.solvafen.gallery.fileoperation

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.app.ShareCompat
import java.io.File

object MediaIntentHelper {
    private fun getUri(cr: ContentResolver, path: String): Uri? {
        var c: Cursor? = null
        try {
            // Only the _ID column is fetched, for the row whose DATA column equals the path
            // exactly.
            c = cr.query(
                MediaStore.Files.getContentUri("external"),
                arrayOf(MediaStore.Files.FileColumns._ID), MediaStore.Files.FileColumns.DATA + "=?",
                arrayOf(path), null
            )
            // Only the first matching row is used; no row, a null cursor or any exception gives
            // null.
            if (c != null && c.moveToFirst()) {
                val id = c.getInt(c.getColumnIndex(MediaStore.Files.FileColumns._ID))
                // For example, id 42 gives the external Files content Uri with 42 appended.
                return MediaStore.Files.getContentUri("external", id.toLong())
            }
            return null
        } catch (e: Exception) {
            return null
        } finally {
            // The cursor is closed on every path, including the early returns.
            c?.close()
        }
    }

    fun getUri(context: Context, path: String): Uri? {
        // From API 24 the platform rejects file Uris exposed to other apps with
        // FileUriExposedException, so a MediaStore content Uri is used instead.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            getUri(context.contentResolver, path)
        } else {
            Uri.fromFile(File(path))
        }
    }

    fun view(context: Context, path: String, isVideo: Boolean) {
        // A path with no MediaStore row leaves uri null, and the intent is then built with no
        // data.
        val uri = getUri(context, path)
        //setting the intent
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            // The read grant lets the receiving app open the content Uri.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            setDataAndType(uri, if (isVideo) "video/*" else "image/*")
        }
        context.startActivity(intent)
    }

    fun shareVideo(activity: Activity, filePath: String) {
        // An empty path returns without starting anything.
        if (filePath.isEmpty()) {
            return
        } else {
            // 跳转到分享界面
            val builder: ShareCompat.IntentBuilder = ShareCompat.IntentBuilder.from(activity).setType("video/*")
            builder.setStream(getUri(activity, filePath))
            // createChooserIntent shows the system share chooser rather than sending straight to
            // one app.
            activity.startActivity(builder.createChooserIntent())
        }
    }

    fun shareImage(activity: Activity, filePath: String) {
        if (filePath.isEmpty()) {
            return
        } else {
            // 跳转到分享界面
            val builder: ShareCompat.IntentBuilder = ShareCompat.IntentBuilder.from(activity).setType("image/*")
            builder.setStream(getUri(activity, filePath))
            activity.startActivity(builder.createChooserIntent())
        }
    }
}
