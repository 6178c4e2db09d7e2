package m.mifan.acase.ui

import android.content.Intent
import android.media.MediaScannerConnection
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.obtafen.coreManager.fileDownloadManager.DownLoadUpdateRxEvent
import com.obtafen.coreManager.fileDownloadManager.DownloadFinishTaskRxEvent
import com.obtafen.coreManager.fileDownloadManager.DownloadTasksManager
import com.talbelia.fastdev.ContextHolder
import com.talbelia.rxhttp.rx.RxBus
import m.mifan.acase.icatch.ICatchMediaFileDownloader
import java.io.File

/**
 * Tells Program A's download screens about iCatch downloads as they hear of FileDownloader ones:
 * a DownLoadUpdateRxEvent per change (status 1 pending, 2 progress, 3 completed, 4 paused,
 * 5 error), and on completion the task leaves the download list, a DownloadFinishTaskRxEvent goes
 * out and the file is handed to the media scanner.
 */
class ICatchDownloadCompat : ICatchMediaFileDownloader.Event {

    override fun onUpdate(task: ICatchMediaFileDownloader.Task) {
        val status = when (task.status.toByte()) {
            FileDownloadStatus.completed -> 3
            FileDownloadStatus.paused -> 4
            FileDownloadStatus.error -> 5
            FileDownloadStatus.progress -> 2
            else -> 1
        }
        val event = DownLoadUpdateRxEvent()
        event.downloadUrl = task.url
        event.downLoadStatu = status
        event.soFarBytes = task.sofar.toInt()
        event.totalBytes = task.total.toInt()
        event.speed = task.speed
        if (task.total > 0) event.formatPercent = (task.sofar * 100 / task.total).toInt()
        task.error?.let { if (status == 5) event.download_Throwable = it }
        if (status == 3) DownloadTasksManager.getInstance().removeDownloadTask(task.url)
        RxBus.getDefault().post(event)
        if (status != 3) return

        val fileName = File(task.path).name
        val isImage = fileName.endsWith(".JPG", true)
        val mimeType = when {
            isImage -> arrayOf("image/jpeg")
            fileName.endsWith(".MP4", true) -> arrayOf("video/mp4")
            else -> null
        }
        RxBus.getDefault().post(DownloadFinishTaskRxEvent(fileName, isImage))
        val context = ContextHolder.getContext()
        MediaScannerConnection.scanFile(context, arrayOf(task.path), mimeType) { _, uri ->
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(uri))
        }
    }
}
