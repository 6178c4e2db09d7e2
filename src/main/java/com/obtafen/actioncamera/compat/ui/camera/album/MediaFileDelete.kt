/*
 * Confirms and runs deletion of selected camera-card files. delete shows a tips dialog; its delete
 * button calls deleteMediaFiles. That method turns the same dialog into a progress view, asks the
 * case to delete the source URLs, drops download tasks for deleted files and gives the deleted
 * file names to the caller's block.
 */
package com.obtafen.actioncamera.compat.ui.camera.album

import androidx.lifecycle.LifecycleOwner
import android.content.Context
import androidx.fragment.app.FragmentManager
import android.view.View

import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.compat.ui.viewmodel.CaseViewModel
import com.obtafen.actioncamera.dialogFactory.ShowTipsDialog
import com.obtafen.coreManager.dataModel.FileInfoBean
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager
import com.ly.genjidialog.GenjiDialog

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MediaFileDelete(lifecycleOwner: LifecycleOwner, context: Context) : CaseViewModel(lifecycleOwner, context) {

    /**
     * Reuses the open confirmation dialog: the buttons are hidden and progress is shown at 30 of
     * 100 until the result arrives.
     */
    private fun deleteMediaFiles(files: List<FileInfoBean>, tipsDialog: GenjiDialog, showTipsDialog: ShowTipsDialog, block:(fileNames: List<String>) -> Unit) {
        showTipsDialog.tv_content.text = context.getString(R.string.tips_deleting)
        showTipsDialog.group_button.visibility = View.GONE;
        showTipsDialog.labProgressLayout.visibility = View.VISIBLE;
        showTipsDialog.labProgressLayout.maxProgress = 100
        showTipsDialog.labProgressLayout.currentProgress = 30
        val fileList = files.map { it.sourceUrl }
        scope.launch {
            // The result maps each source URL to whether it was deleted.
            val result = case.deleteMediaFiles(fileList)

            val successList = arrayListOf<String>()
            files.forEach {
                // Only entries mapped to true count; missing or false entries are treated as
                // failures.
                if(result[it.sourceUrl] == true) {
                    //删除成功 移除任务队列
                    DownloadTasksManager.getInstance().removeDownloadTask(it.sourceUrl)
                    println("====================删除成功：${it.sourceUrl}")
                    it.path?.let {
                        // Only the last path segment is kept, so "DCIM/100/a.mp4" becomes "a.mp4";
                        // files with a null path are not reported.
                        successList.add(it.split("/").last())
                    }

                }
            }

            // Success is shown if at least one file was deleted, even if others failed.
            if (successList.isEmpty()) {
                showTipsDialog.tv_content.text = context.getString(R.string.tips_delete_failed)
            } else {
                showTipsDialog.tv_content.text = context.getString(R.string.tips_delete_success)
                showTipsDialog.labProgressLayout.currentProgress = 100
            }

            // Keeps the result message visible for one second before the callback runs and the
            // dialog closes.
            delay(1000)

            // The block is skipped when nothing was deleted.
            if (successList.isNotEmpty()) {
                block.invoke(successList)
            }

            tipsDialog.dismiss()
        }
    }

    /**
     * The dialog is built with setDismiss(false), so it stays open after the delete button is
     * pressed and deleteMediaFiles can show progress in it.
     */
    fun delete(fragmentManager: FragmentManager, itemSelectTreeSet: ArrayList<FileInfoBean>, block:(fileNames: List<String>) -> Unit){
        val tips: String = context.getString(R.string.tips_delete_camera_sd_file)
        ShowTipsDialog.Builder()
            .setContext(context)
            .setTitle(null)
            .setTips_content(tips)
            .setLeftActionText(context.getString(R.string.delete))
            .setRightActionText(context.getString(R.string.cancel))
            .setRightActionText_color(R.color.colorAccent)
            .setDismiss(false)
            .setFragmentManager(fragmentManager)
            .setTipsDialogEventsListener(object : ShowTipsDialog.TipsDialogEventsListener {
                // The right button is Cancel and only closes the dialog.
                override fun onRightAction(tipsDialog: GenjiDialog, showTipsDialog: ShowTipsDialog) {
                    tipsDialog.dismiss()
                }

                // The left button is Delete and starts the deletion with the selected items.
                override fun onLeftAction(tipsDialog: GenjiDialog, showTipsDialog: ShowTipsDialog) {
                    deleteMediaFiles(itemSelectTreeSet,tipsDialog,showTipsDialog, block)
                }
            })
            .create().show()
    }

}
