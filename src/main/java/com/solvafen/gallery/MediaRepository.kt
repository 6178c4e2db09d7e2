/*
 * Lists the images and videos found under one directory, newest first. It queries the MediaStore
 * Files collection with a path-prefix LIKE. It then keeps only files that sit directly in that
 * directory and still exist on disk. Each result is copied into a shared cached list that
 * getAllMedia returns.
 */
package com.solvafen.gallery

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import java.io.File

/**
 * The single placeholder is bound to the directory prefix. The media type test limits rows to
 * images and videos.
 */
private const val SELECTION = (MediaStore.Files.FileColumns.DATA
    + " like ? AND ("
    + MediaStore.Files.FileColumns.MEDIA_TYPE
    + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
    + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE
    + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")")

private const val SORT_ORDER = MediaStore.Files.FileColumns.DATE_ADDED + " desc"

object MediaRepository {
    private val TAG = MediaRepository::class.java.simpleName

    /**
     * Cleared and refilled on every getAllMedia call. The same instance is returned each time, so
     * a later call also changes lists handed out earlier.
     */
    private val localAlbumData = mutableListOf<MediaItem>()


    fun getAllMedia(context: Context, path: String): List<MediaItem> {
        val collectionQ = MediaStore.Files.getContentUri("external")

        val mediaList = query(context, collectionQ, path)
        localAlbumData.clear()
        localAlbumData.addAll(mediaList)
        return localAlbumData
    }

    private fun query(context: Context, collectionUri: Uri, dir: String): List<MediaItem> {
        val pathColumn = MediaStore.Files.FileColumns.DATA //路径
        val idColumn = MediaStore.Files.FileColumns._ID
        val nameColumn = MediaStore.Files.FileColumns.DISPLAY_NAME
        val sizeColumn = MediaStore.Files.FileColumns.SIZE
        val dateColumn = MediaStore.Files.FileColumns.DATE_ADDED //生成时间
        val typeColumn = MediaStore.Files.FileColumns.MEDIA_TYPE //是视频还是图片
        val durationColumn = MediaStore.Files.FileColumns.DURATION //视频时长

        val projection = arrayOf(
            idColumn,
            pathColumn,
            durationColumn, //视频时长
            dateColumn,
            nameColumn,
            sizeColumn,
            typeColumn //是视频还是图片
        )

        // A trailing percent makes LIKE match by prefix. For example, /sdcard/App matches both
        // /sdcard/App/a.jpg and /sdcard/AppOther/b.jpg, and the direct-child check below sorts
        // them out.
        val selectionArgs = if (dir.isEmpty()) null else arrayOf("$dir%")

        val cursor =
            context.contentResolver.query(collectionUri, projection, SELECTION, selectionArgs,
                SORT_ORDER)
                ?: return emptyList()

        val list = ArrayList<MediaItem>()

        try {
            while (cursor.moveToNext()) {

                // Rows without a file path are skipped, because the filter and the MediaItem both
                // depend on the path.
                val filePath: String = cursor.getString(cursor.getColumnIndex(pathColumn)) ?: continue
                val createDate = cursor.getLong(cursor.getColumnIndex(dateColumn))
                // Falls back to the last path segment when MediaStore has no display name.
                val fileName: String = cursor.getString(cursor.getColumnIndex(nameColumn))
                    ?: File(filePath).name
                val length = cursor.getLong(cursor.getColumnIndex(sizeColumn))
                val isVideo =
                    cursor.getInt(cursor.getColumnIndex(typeColumn)) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                var videoDuration = 0L

                if (isVideo) videoDuration = getVideoDuration(filePath)

                // 只保留 dir 目录下直接存在的文件，不包含子目录
                if (!filePath.substringAfterLast("$dir/")
                        .contains("/") && File(filePath).exists()
                ) {
                    // The check above keeps /sdcard/App/a.jpg, since the remainder a.jpg has no
                    // slash. It drops /sdcard/App/sub/c.jpg, whose remainder is sub/c.jpg. It also
                    // drops /sdcard/AppOther/b.jpg, because the delimiter is absent and the whole
                    // path remains. DATE_ADDED is in seconds, so 1700000000 becomes 1700000000000
                    // ms.
                    val returnMedia = MediaItem(filePath, fileName, length,
                        1000 * createDate, isVideo, videoDuration)

                    list.add(returnMedia)

                }
            }
        } catch (e: Exception) {
            // A failure mid-scan is only printed, and the rows gathered so far are still returned.
            e.printStackTrace()
        } finally {
            // Errors from close are swallowed so they cannot hide the result.
            try {
                cursor.close()
            } catch (e: Exception) {
            }
        }
        Log.i(TAG, "获取到 $dir 下本地相册列表 -- ${list.size}")
        return list
    }

    /**
     * One gallery entry. Date is in milliseconds, and length is the MediaStore size in bytes.
     */
    data class MediaItem(
        val path: String,
        val name: String,
        val length: Long,
        val date: Long,
        val isVideo: Boolean,
        val videoDuration: Long,
    )


    // 视频时长暂不读取，固定返回 0
    private fun getVideoDuration(videoPath: String): Long {
        return 0
    }

}
