/*
 * Asks the user to confirm deletion of gallery media and then deletes it, either from local
 * storage or from a connected camera. Each public method builds a confirmation dialog. Its
 * positive action starts work on Dispatchers.IO within the caller's scope, pushes the outcome into
 * the album data managers, and reports back through the caller's callbacks and a tip or the
 * dialog's text. For camera files the same dialog turns into a progress view. Pending downloads of
 * the selected files are cancelled before DeviceProxy is asked to delete them.
 */
package com.solvafen.gallery.fileoperation

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.FragmentManager
import com.solvafen.core.dialog.DialogTheme
import com.solvafen.core.dialog.showTips
import com.solvafen.gallery.R
import com.solvafen.gallery.manager.CameraAlbumDataManager
import com.solvafen.gallery.manager.LocalAlbumDataManager
import com.obtafen.chipCorefactory.CameraGalleryTabDataManager
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.fastui.dialog.AwesomeDialog
import com.obtafen.fastui.dialog.AwesomeDialogBuilder
import com.obtafen.fastui.dialog.AwesomeIOSDialog
import com.obtafen.fastui.dialog.DialogGravity
import com.obtafen.frame.builder.LoadingBuilder
import com.camera.resource.GlobalThemeConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object Delete {
    /**
     * Main-looper handler used by deleteRemoteFile to post the final progress update. Posts
     * through it are not tied to the caller's coroutine scope, so they still run if that scope is
     * cancelled.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Builds a themed confirmation dialog whose positive button hands its view, progress bar and
     * dialog to agree. The negative handler is empty.
     */
    private fun showDeleteFileRemindDialog(manager: FragmentManager, subHead: String, agree: ((ImageView, ContentLoadingProgressBar, AwesomeDialog) -> Unit)) {
        DialogTheme.getThemeConfigAwesomeDialog(manager).setTitle("Delete file")
            .setSubHead("Deleted files cannot be recovered, please make sure whether you need to delete them?")
            .setYesButtonText("Delete")
            .setNoButtonText("No")
            .setOnPositiveShowAnimation { v, progressBar, dialog ->
                agree(v, progressBar, dialog)
            }
            .setOnNegative {}.show(DialogGravity.CENTER_CENTER)
    }

    //根据本地路径删除文件
    fun deleteLocalFile(context: Context, scope: CoroutineScope, manager: FragmentManager, selectDeleteList: List<MediaInfo>, actionOver: (() -> Unit)) {
        val builder = AwesomeDialogBuilder()
        builder.manager = manager
        builder.headerImage = R.drawable.tips_dialog_prompt
        builder.contentText = "Deleted files cannot be recovered, please make sure whether you need to delete them?"
        builder.negativeText = "Cancel"
        builder.postiveText = "Delete"
        val dialog = AwesomeIOSDialog.build(builder)
        // Closes the confirmation, shows a global loading indicator, then deletes on
        // Dispatchers.IO. The loading indicator is removed only in the completion callback below.
        dialog.addPostiveEvent { dialog, iconHeaderImageView, viewTextTitle, viewTextContent, progressBarFrame, bottomPanel, contentPanel, progressBar, animationView ->
            dialog.dismissAllowingStateLoss()

            LoadingBuilder.loadingFactory.showLoading(context)
            scope.launch(Dispatchers.IO) {
                // Only the second callback's lists are acted on. It removes succeeded files from
                // the local album data, calls actionOver, hides the loading indicator and shows a
                // tip.
                MediaStorageDelete.deleteFile(context, selectDeleteList, { delFailedList, delSucList ->
                }) { delFailedList, delSucList ->
                    Log.i("DeleteFile", "删除失败的文件回调: ${delFailedList.size} | 成功的回调：delSucList ：${delSucList.size}")
                    if (delSucList.isNotEmpty()) {
                        LocalAlbumDataManager.deleteLocalMediaFiles(delSucList.toMutableList())
                    }
                    if (delFailedList.isNotEmpty()) {

                    }
                    // Success requires every selected file to be deleted: with 5 selected, 5
                    // deleted gives the success tip and 4 gives the partial-failure tip. An empty
                    // selection also counts as failure because delSucList is empty.
                    val isSuccess = delSucList.isNotEmpty() && delSucList.size == selectDeleteList.size
                    // actionOver runs before the loading indicator is dismissed and before the tip
                    // is shown.
                    actionOver()
                    LoadingBuilder.loadingFactory.dismissLoading()
                    if (isSuccess) {
                        manager.showTips(context, "Delete success", delayMillis = 2000, topTipIcon = R.drawable.tips_dialog_success)
                    } else {
                        manager.showTips(context, "Part of files delete failed", delayMillis = 2000, topTipIcon = R.drawable.tips_dialog_error)
                    }

                }
            }
        }
        dialog.addNegativeEvent { dialog, iconHeaderImageView, viewTextTitle, viewTextContent, progressBarFrame, bottomPanel, contentPanel, progressBar, animationView ->
            dialog.dismissAllowingStateLoss()
        }
        dialog.show()


    }

    /**
     * The dialog's text and buttons are chosen from the selection before it is shown. The positive
     * button then either just closes the dialog (locked files) or turns it into a progress view
     * and runs the deletion. blockProcess receives intermediate lists and blockFinish the final
     * ones; both are optional and are invoked on the main dispatcher.
     */
    fun deleteRemoteFile(context: Context, scope: CoroutineScope, manager: FragmentManager, selectMediaList: List<MediaInfo>, blockProcess: ((successList: List<MediaInfo>, failedList: List<MediaInfo>) -> Unit)? = null, blockFinish: ((successList: List<MediaInfo>, failedList: List<MediaInfo>) -> Unit)? = null) {
        // Captured before the dialog opens. It is the final progress value and the count that
        // decides full success.
        val filesCount = selectMediaList.size
        val builder = AwesomeDialogBuilder()
        builder.manager = manager
        builder.headerImage = R.drawable.tips_dialog_prompt
        var containDownloadFile = false
        var containLockFile = false
        var contentText = ""
        // Any locked file blocks the whole batch. The dialog then only informs, with a single
        // positive text and no negative text set.
        if (selectMediaList.firstOrNull { it.isLock } != null) {
            containLockFile = true
            contentText = "Locked media file cannot delete"
            builder.postiveText = "I Know"
        }

        if (!containLockFile) {
            // Statuses 1 through 4 count as an active download. Only the message changes here; the
            // cancellation itself happens after confirmation.
            val downloadingFiles = selectMediaList.filter { it.downloadStatus == 1 || it.downloadStatus == 2 || it.downloadStatus == 3 || it.downloadStatus == 4 }
            if (downloadingFiles.isEmpty()) {
                containDownloadFile = false
                contentText = "Deleted files cannot be recovered, please make sure whether you need to delete them?"
            } else {
                containDownloadFile = true
                contentText = "Some files are being downloaded. Deleting files will cancel the download task"
            }
            builder.negativeText = "Cancel"
            builder.postiveText = "Delete"
        }
        builder.contentText = contentText
        val dialog = AwesomeIOSDialog.build(builder)
        dialog.addPostiveEvent { alterDialog, iconHeaderImageView, viewTextTitle, viewTextContent, progressBarFrame, bottomPanel, contentPanel, progressBar, animationView ->
            if (containLockFile) {
                dialog.dismissAllowingStateLoss()
                return@addPostiveEvent
            }
            Log.i("Delete","delete selectMediaList == "+selectMediaList)
            // Re-evaluated at click time; this is the list whose downloads are cancelled below.
            val downloadingFiles = selectMediaList.filter { it.downloadStatus == 1 || it.downloadStatus == 2 || it.downloadStatus == 3 || it.downloadStatus == 4 }
            containDownloadFile = downloadingFiles.isNotEmpty()
            // Reuses the open dialog as a progress view instead of opening a new one, hiding
            // bottomPanel while the work runs.
            contentPanel.visibility = View.VISIBLE
            bottomPanel.visibility = View.GONE
            progressBarFrame.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
            viewTextContent.text = "Please waiting to delete"
            progressBar.isIndeterminate = true
            // Max is the selection size, so progress counts deleted files, e.g. 2 of 5.
            progressBar.max = selectMediaList.size
            scope.launch(Dispatchers.IO) {
                if (containDownloadFile) {
                    val cancelFileNames = downloadingFiles.map {
                        it.name
                    }
                    // Downloads are cancelled by file name before the delete request is issued.
                    DeviceProxy.batchRemoveDownloadByFileNames(cancelFileNames)
                }
                // Intermediate callback: switches to Dispatchers.Main because the progress bar and
                // caller views must be touched on the UI thread.
                val callbackProcess: (successList: List<MediaInfo>, failedList: List<MediaInfo>) -> Unit = { successList, failedList ->
                    scope.launch(Dispatchers.Main) {
                        blockProcess?.invoke(successList, failedList)
                        progressBar.progress = successList.size
                    }
                }
                val callback: (successList: List<MediaInfo>, failedList: List<MediaInfo>) -> Unit = { successList, failedList ->
                    handler.post {
                        // Fills the bar to filesCount however many files succeeded.
                        progressBar.progress = filesCount
                    }
                    if (successList.size > 0) {
                        // Succeeded files are removed from both camera album caches on the
                        // callback's thread, before any result is shown.
                        CameraAlbumDataManager.deleteRemoteMediaFiles(successList)
                        CameraGalleryTabDataManager.removeAllCateFile(successList)
                    }
                    if (successList.isEmpty() || failedList.size > 0) {
                        //part file is deleted failed
                        scope.launch(Dispatchers.Main) {
                            // Reached when nothing succeeded or anything failed, e.g. 3 selected
                            // with 2 succeeded and 1 failed, or an empty selection. blockFinish
                            // runs before the 1500 ms pause, and the dialog closes after it.
                            viewTextContent.text = "Part of files delete failed"
                            iconHeaderImageView.setImageResource(GlobalThemeConfig.dialog_tip_failed_icon)
                            progressBar.hide()
                            blockFinish?.invoke(successList, failedList)
                            delay(1500)
                            dialog.dismissAllowingStateLoss()
                        }
                    } else {
                        // All selected files were deleted with no failures, e.g. 3 of 3: shows the
                        // success text and icon, then closes after 1500 ms.
                        if (successList.size == filesCount) {
                            scope.launch(Dispatchers.Main) {
                                viewTextContent.text = "Delete success"
                                iconHeaderImageView.setImageResource(GlobalThemeConfig.dialog_tip_success_icon)
                                progressBar.hide()
                                blockFinish?.invoke(successList, failedList)
                                delay(1500)
                                dialog.dismissAllowingStateLoss()
                            }
                        } else {
                            // Remaining case: some succeeded and none were reported failed, yet
                            // fewer than filesCount succeeded, e.g. 2 of 3. No result text is
                            // shown. blockFinish runs after 1000 ms, and the dialog is closed with
                            // dismiss rather than dismissAllowingStateLoss.
                            scope.launch(Dispatchers.Main) {
                                delay(1000)
                                blockFinish?.invoke(successList, failedList)
                                dialog.dismiss()
                            }
                        }
                    }

                }
                // Issues the delete with both callbacks; every UI change after this point comes
                // from those callbacks.
                DeviceProxy.deleteCameraMediaFiles(selectMediaList, callbackProcess, callback)
            }


        }
        // Cancel only closes the dialog; no deletion or download cancellation happens.
        dialog.addNegativeEvent { dialog, iconHeaderImageView, viewTextTitle, viewTextContent, progressBarFrame, bottomPanel, contentPanel, progressBar, animationView ->
            dialog.dismissAllowingStateLoss()
        }
        dialog.show()
    }

}
