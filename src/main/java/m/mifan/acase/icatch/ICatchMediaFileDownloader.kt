package m.mifan.acase.icatch

import android.util.Log
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.icatchtek.reliant.customer.type.ICatchFile
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.icatch.core.ICatchCore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import m.mifan.acase.core.CameraCompat
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * Downloads files of the attached iCatch camera through the iCatch module (ICatchCore), one at a
 * time in the order they were added. A file is named by its address on the camera (the source the
 * album read, see [CameraCompat.getCase] loadedMedia) and saved to a local path; its state is kept
 * in [mapStatus] under that local path, with FileDownloadStatus values, so the download list reads
 * iCatch tasks as it reads FileDownloader ones. Every change of a task goes to the [Event].
 */
class ICatchMediaFileDownloader {

    interface Event {
        /** A task changed: queued, progressed, completed, paused (cancelled) or failed. */
        fun onUpdate(task: Task)
    }

    class Task(val url: String, val path: String) {
        @Volatile
        var status: Int = FileDownloadStatus.pending.toInt()
            internal set

        /** Bytes of the whole file; 0 until the camera's description of it is known. */
        @Volatile
        var total: Long = 0
            internal set

        @Volatile
        var sofar: Long = 0
            internal set

        /** Bytes per second over the last progress step, in KB/s as FileDownloader reports it. */
        @Volatile
        var speed: Int = 0
            internal set

        @Volatile
        var error: Throwable? = null
            internal set
    }

    /** Tasks by local path. */
    val mapStatus: MutableMap<String, Task> = ConcurrentHashMap()

    private var event: Event? = null

    private val dispatcher = Executors.newSingleThreadExecutor { r ->
        Thread(r, "icatch-download").apply { isDaemon = true }
    }.asCoroutineDispatcher()
    private val scope = CoroutineScope(SupervisorJob() + dispatcher)
    private val jobs = ConcurrentHashMap<String, Job>()
    private val lock = Mutex()

    fun setEvent(event: Event?) {
        this.event = event
    }

    /**
     * Queues the camera file at url for download to path. A path already queued or downloading is
     * not queued twice; a completed one is fetched again.
     */
    fun add(url: String, path: String) {
        val old = mapStatus[path]
        if (old != null && jobs[path]?.isActive == true) return
        val task = Task(url, path)
        mapStatus[path] = task
        notify(task)
        jobs[path] = scope.launch { lock.withLock { download(task) } }
    }

    private suspend fun download(task: Task) {
        val info = findFile(task.url)
        if (info == null) {
            fail(task, IllegalStateException("${task.url} is not on the camera's card"))
            return
        }
        task.total = info.size
        task.status = FileDownloadStatus.started.toInt()
        notify(task)
        val target = File(task.path)
        target.parentFile?.mkdirs()
        if (target.exists()) target.delete()
        val file = ICatchFile(info.fileId.toInt(), info.type, info.name, info.size)
        val done = withContext(Dispatchers.IO) {
            // The SDK writes the file while downloadFile blocks: its length is the progress.
            val watcher = launch { watch(task, target) }
            try {
                ICatchCore.startDownload(file, task.path)
            } finally {
                watcher.cancel()
            }
        }
        if (task.status == FileDownloadStatus.paused.toInt()) return
        if (done && target.exists()) {
            task.sofar = target.length()
            if (task.total <= 0) task.total = task.sofar
            task.status = FileDownloadStatus.completed.toInt()
            notify(task)
        } else {
            target.delete()
            fail(task, IllegalStateException("download of ${task.url} failed"))
        }
    }

    private suspend fun watch(task: Task, target: File) {
        var last = 0L
        while (isActiveTask(task)) {
            delay(PROGRESS_MS)
            val now = if (target.exists()) target.length() else 0L
            if (now != last && task.status != FileDownloadStatus.paused.toInt()) {
                task.speed = ((now - last) * 1000 / PROGRESS_MS / 1024).toInt()
                task.sofar = now
                task.status = FileDownloadStatus.progress.toInt()
                last = now
                notify(task)
            }
        }
    }

    private suspend fun isActiveTask(task: Task) = kotlin.coroutines.coroutineContext.isActive &&
        task.status != FileDownloadStatus.paused.toInt()

    private fun fail(task: Task, e: Throwable) {
        Log.w(TAG, "${task.url}: $e")
        task.error = e
        task.status = FileDownloadStatus.error.toInt()
        notify(task)
    }

    /** The camera's description of the file at url, from the album the case loaded last. */
    private fun findFile(url: String): MediaInfo? =
        CameraCompat.getCase().loadedMedia.firstOrNull { it.source == url || it.path == url }
            ?.takeIf { it.fileId.toIntOrNull() != null }

    /**
     * Stops the running download and drops the queued ones: every unfinished task reads paused and
     * its partial file is deleted.
     */
    fun cancel() {
        val unfinished = mapStatus.values.filter {
            it.status != FileDownloadStatus.completed.toInt() && it.status != FileDownloadStatus.error.toInt() &&
                it.status != FileDownloadStatus.paused.toInt()
        }
        if (unfinished.isEmpty()) return
        unfinished.forEach { it.status = FileDownloadStatus.paused.toInt() }
        jobs.values.forEach { it.cancel() }
        jobs.clear()
        runBlocking(Dispatchers.IO) {
            try {
                ICatchCore.cancelDownload()
            } catch (e: Throwable) {
                Log.w(TAG, "cancel: $e")
            }
        }
        unfinished.forEach {
            File(it.path).delete()
            it.sofar = 0
            notify(it)
        }
    }

    private fun notify(task: Task) {
        event?.onUpdate(task)
    }

    private companion object {
        const val TAG = "ICatchDownloader"
        const val PROGRESS_MS = 500L
    }
}
