/*
 * Builds the label and value rows shown in a file information dialog from one MediaInfo.
 * getFileInfo reads every field up front and formats the size, creation date and duration. It then
 * appends a row only for each value that is present, in a fixed order: name, path, width, height,
 * frame rate, size, duration, date. Subclasses get this alongside the album operations of
 * BaseAlbumOperationViewModel.
 */
package com.solvafen.gallery.base

import android.content.Context
import android.text.format.Formatter

import androidx.lifecycle.LifecycleOwner

import com.solvafen.gallery.dialog.FileInfoDialog
import com.android.utilkit.TimeFormat
import com.obtafen.chipCorefactory.define.MediaType
import com.obtafen.chipCorefactory.model.MediaInfo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class BaseFilePreviewViewModel(
    lifecycleOwner: LifecycleOwner,
    context: Context
) : BaseAlbumOperationViewModel(lifecycleOwner, context) {

    fun getFileInfo(mediaInfo: MediaInfo): List<FileInfoDialog.MenuItem> {
        val list = mutableListOf<FileInfoDialog.MenuItem>()
        val name = mediaInfo.name
        val size = mediaInfo.size
        val time = mediaInfo.time
        val fileWidth = mediaInfo.fileWidth
        val fileHeight = mediaInfo.fileHeight
        val frameRate = mediaInfo.frameRate
        val type = mediaInfo.type

        // Local media shows its source and other media shows its path; if the chosen string is
        // empty, no Path row is added.
        val path = if (mediaInfo.isLocal) {
            mediaInfo.source
        } else {
            mediaInfo.path
        }
        val create_date = mediaInfo.create_date
        // Formatter.formatFileSize formats the byte count using the locale of the supplied
        // context.
        val formattedSize = Formatter.formatFileSize(context, size)
        // create_date is in seconds
        val createTime = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.getDefault()
        ).format(Date(create_date * 1000))
        val timeFormatValue = TimeFormat.getTimeFormatValue(time)

        if (name.isNotEmpty())
            list.add(
                FileInfoDialog.MenuItem(
                    "File name",
                    name
                )
            )
        if (path.isNotEmpty())
            list.add(
                FileInfoDialog.MenuItem(
                    "Path",
                    path
                )
            )
        if (fileWidth > 0)
            list.add(
                FileInfoDialog.MenuItem(
                    "Width",
                    fileWidth.toString()
                )
            )
        if (fileHeight > 0)
            list.add(
                FileInfoDialog.MenuItem(
                    "Height",
                    fileHeight.toString()
                )
            )
        if (frameRate > 0)
            list.add(
                FileInfoDialog.MenuItem(
                    "Frame rate",
                    frameRate.toString()
                )
            )
        // A zero size is skipped even though Formatter would still print a value for it.
        if (size != 0L && formattedSize.isNotEmpty())
            list.add(
                FileInfoDialog.MenuItem(
                    "Size",
                    formattedSize
                )
            )
        // Duration is listed only for video with a nonzero time; photos never get this row.
        if (type == MediaType.media_type_video && time != 0 && timeFormatValue.isNotEmpty())
            list.add(
                FileInfoDialog.MenuItem(
                    "Duration",
                    timeFormatValue
                )
            )
        if (createTime.isNotEmpty())
            list.add(
                FileInfoDialog.MenuItem(
                    "Date",
                    createTime
                )
            )
        return list
    }
}
