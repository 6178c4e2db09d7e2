/*
 * Deletes a batch of media items from the app's folder under the public DCIM directory and sorts
 * each into a success or failure list. Before Q a file is removed by path; from Q on it is found
 * through a MediaStore query and deleted by uri, with progress reported on the main thread after
 * each item. Afterwards the scanner gets the deleted paths, and result receives both lists on the
 * main thread, also when an exception ends the batch early.
 */
package com.solvafen.gallery.fileoperation

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.util.Log
import com.android.utilkit.AppInfoUtil
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.downloader.deleteFileByUri
import com.obtafen.downloader.queryExternalDCIMDirFile
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object MediaStorageDelete {
    suspend fun deleteFile(
        context: Context,
        waitDeleteList: List<MediaInfo>,
        progress: (failedFiles: List<MediaInfo>, successFiles: List<MediaInfo>) -> Unit,
        result: (failedFiles: List<MediaInfo>, successFiles: List<MediaInfo>) -> Unit
    ) {
        // 待删除的文件成功列表
        val deleteSuccessList = mutableListOf<MediaInfo>()

        // 待删除的文件失败列表
        val deleteFailedList = mutableListOf<MediaInfo>()
        // Set just before result runs, so the catch block does not call result a second time if
        // result itself throws.
        var resultDelivered = false

        try {

            // 遍历 waitDeleteList 进行删除
            waitDeleteList.forEach { mediaInfo ->
                val appName = AppInfoUtil.getAppName(context)
                // 删除时仅使用文件名称，用于在 Android MediaStore 中查询
                var filename = mediaInfo.name
                // Before Q the path is DCIM/<appName>/<name>, and these items return early, so
                // progress is never called for them.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    var filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath+"/${appName}/"
                    val storePath = filePath + filename
                    val file = File(storePath)
                    // A file that does not exist counts as failed, not as already deleted.
                    if (file.exists() && file.delete()) {
                        deleteSuccessList.add(mediaInfo)
                    } else {
                        deleteFailedList.add(mediaInfo)
                    }
                    // 旧版本直接删除文件，不回调进度
                    return@forEach
                }else {
                    // From Q on, the file is looked up in MediaStore. A missing file counts as
                    // failed and the rest of the batch goes on.
                    val storedFile = appName.let {
                        queryExternalDCIMDirFile(
                            context = context,
                            parent = it,
                            fileName = filename
                        ) ?: run {
                            Log.e("Delete", "-----待删除的文件：$mediaInfo -------待删除的文件不存在鸭!------")
                            deleteFailedList.add(mediaInfo)
                            // Skips to the next item, so no progress is reported for an item that
                            // was not found.
                            return@forEach
                        }
                    }
                    val deleteRows = deleteFileByUri(
                        context,
                        storedFile.uri
                    )
                    Log.i("Delete", "deleteRows == $deleteRows")
                    // Any non-negative row count, including 0, counts as success.
                    if (deleteRows >= 0) {
                        deleteSuccessList.add(mediaInfo)
                    } else {
                        deleteFailedList.add(mediaInfo)
                    }
                }
                withContext(Dispatchers.Main) {
                    // Both callbacks get the same growing mutable lists, not copies.
                    progress(deleteFailedList, deleteSuccessList)
                }
            }
            if(deleteSuccessList.isNotEmpty()){
                // The scan uses each item's source field, not the DCIM path used for deletion.
                val deleteSuccessPath = deleteSuccessList.map { mediaInfo -> mediaInfo.source }.toTypedArray<String>()
                MediaScannerConnection.scanFile(context, deleteSuccessPath, null, null)
                // The scan is started without a completion callback, so this only waits a fixed
                // 500 ms.
                delay(500)
            }

            withContext(Dispatchers.Main) {
                // With deletions, the batch waits about one second in total before result runs.
                delay(500)
                resultDelivered = true
                result(deleteFailedList, deleteSuccessList)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (!resultDelivered) {
                withContext(Dispatchers.Main) {
                    result(deleteFailedList, deleteSuccessList)
                }
            }
        }
    }
}
