/*
 * Runs the downloader end to end against an HTTP server bound to a free loopback port, polling the
 * Room rows and listener events from the test thread until each download settles. setUp resets the
 * singleton database and executor by reflection, sets the task limit to one and registers a fake
 * media provider so gallery copies can be checked. tearDown unregisters the listener, pauses
 * everything and stops the server. The server logs every request path with its Range header, which
 * the tests use to prove what was fetched and what was not.
 */
package com.obtafen.downloader

import android.os.Looper
import com.obtafen.downloader.callback.DownloaderEvent
import com.obtafen.downloader.db.DownloadTask
import com.obtafen.downloader.db.DownloadTaskDataBase
import com.obtafen.downloader.define.RemoteFile
import com.obtafen.downloader.excute.DownloaderExecutor
import com.obtafen.downloader.observable.DownloaderObservableExcutor
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The download queue (DownloaderExecutor over Room and the Retrofit/OkHttp request) against a
 * loopback HTTP server: states persisted in Room, pause / resume from the partial file, cancel,
 * errors and files already in the gallery.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DownloadQueueTest {

    /**
     * A getter, so each use reads the application of the current Robolectric test.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private lateinit var base: String
    /** Paths the server was asked for, with the Range header sent ("" when none). */
    private val requests = Collections.synchronizedList(mutableListOf<Pair<String, String>>())
    /**
     * Volatile because the test thread sets it while server threads read it. When true, the server
     * replies 200 with the whole file whatever Range asks for.
     */
    @Volatile private var ignoreRange = false
    /**
     * Listener callbacks run off the test thread, so a copy-on-write list lets the test read it
     * while they append.
     */
    private val events = java.util.concurrent.CopyOnWriteArrayList<String>()
    /**
     * Fixed content served for every path, 262144 bytes, which the server sends as 32 pieces of 8
     * KiB. Each finished file is compared byte for byte against it.
     */
    private val fileBytes = ByteArray(256 * 1024) { (it * 31 % 251).toByte() }

    /**
     * Records only the callbacks the tests assert on. Progress, ready and start are ignored.
     */
    private val listener = object : DownloaderEvent {
        override fun onDownloadComplete(task: DownloadTask) { events += "complete ${task.name}" }
        // The boolean records whether an exception came with the error, and the 404 case expects
        // true.
        override fun onDownloadError(task: DownloadTask, exception: Exception?) { events += "error ${task.name} ${exception != null}" }
        override fun onDownloadingSpeedProgress(task: DownloadTask, progress: Int, receiveSize: String, totalSize: String, path: String, downloadingSpeed: String) {}
        override fun onReadyDownload(task: DownloadTask) {}
        override fun onDownloadCancel(task: DownloadTask) { events += "cancel ${task.name}" }
        override fun onDownloadPause(task: DownloadTask) { events += "pause ${task.name}" }
        override fun onStartDownload(task: DownloadTask) {}
    }

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port. The real port is read back into base after
        // start.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val range = exchange.requestHeaders.getFirst("Range").orEmpty()
            requests += exchange.requestURI.path to range
            try {
                // Paths starting with /missing get a 404 with no body (length -1).
                if (exchange.requestURI.path.startsWith("/missing")) {
                    exchange.sendResponseHeaders(404, -1)
                } else {
                    // A header of 'bytes=131072-' gives from = 131072, so the reply is 206 with
                    // the remaining 131072 bytes. With no header, or with ignoreRange set, from is
                    // 0 and the reply is 200 with all 262144 bytes.
                    val from = if (!ignoreRange && range.startsWith("bytes=")) range.removePrefix("bytes=").removeSuffix("-").toInt() else 0
                    exchange.sendResponseHeaders(if (from > 0) 206 else 200, (fileBytes.size - from).toLong())
                    // slow files come in 8 KiB pieces, so a pause or cancel lands half way
                    val slow = exchange.requestURI.path.startsWith("/slow")
                    // Each 8 KiB slice is flushed on its own, so the client sees the cache file
                    // grow before the transfer ends.
                    fileBytes.copyOfRange(from, fileBytes.size).asList().chunked(8 * 1024).forEach {
                        exchange.responseBody.write(it.toByteArray()); exchange.responseBody.flush()
                        if (slow) Thread.sleep(40)
                    }
                }
            } catch (e: IOException) { // the client went away
            } finally { exchange.close() }
        }
        server.start()
        base = "http://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}"

        // Registers FakeMediaStoreProvider under the "media" authority, so the gallery inserts and
        // queries land in memory.
        Robolectric.setupContentProvider(FakeMediaStoreProvider::class.java, "media")
        // DownloaderExecutor and the database are process singletons: drop the previous test's ones
        DownloadTaskDataBase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        DownloaderExecutor::class.java.getDeclaredField("taskRepository").apply { isAccessible = true }.set(null, null)
        DownloaderExecutor.initialize(context).setDownloadMaxTask(1)
        // Runs the main-looper work posted during initialization before the test begins.
        shadowOf(Looper.getMainLooper()).idle()
        DownloaderObservableExcutor.addEventListener(listener)
    }

    @After
    fun tearDown() {
        // Unregisters first, so pause events that pauseAll may cause are not recorded.
        DownloaderObservableExcutor.releaseAllRegister()
        DownloaderExecutor.pauseAll()
        server.stop(0)
    }

    /**
     * Reads every Room row, keyed by file name. With duplicate names the later row wins, which is
     * why the two clip.mp4 tasks are counted through the dao directly.
     */
    private fun rows() = DownloadTaskDataBase.getInstance(context).dao().getDownloadTasks().associateBy { it.name }

    /**
     * Polls every 20 ms for up to 20 s. On timeout, the error carries the rows and events so it
     * shows where the download stopped.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; rows=${rows().values} events=$events")
            Thread.sleep(20)
        }
    }

    /**
     * Builds a RemoteFile for a path on this test's loopback server.
     */
    private fun remote(path: String) = RemoteFile("$base$path")

    @Test
    fun downloadLandsInRoomAndGallery_existingFileIsNotFetchedAgain_serverErrorIsPersisted() {
        DownloaderExecutor.startDownload(listOf(remote("/a/clip.mp4")))
        // Status 5 is the row state this test waits on as complete.
        waitFor("clip.mp4 complete") { rows()["clip.mp4"]?.status == 5 }
        val row = rows().getValue("clip.mp4")
        assertEquals(fileBytes.size.toLong(), row.size)
        assertEquals(100, row.progress)
        // The finished file sits in the cache directory under its plain name and holds the full
        // content.
        assertArrayEquals(fileBytes, File(context.cacheDir, "clip.mp4").readBytes())
        // The completed file must also be copied to the gallery under DCIM/<app name>, and it is
        // found there through the fake provider.
        val inGallery = queryExternalDCIMDirFile(context, context.getAppName(), "clip.mp4")
        assertNotNull("copied to DCIM/<app>/", inGallery)
        assertArrayEquals(fileBytes, context.contentResolver.openInputStream(inGallery!!.uri)!!.readBytes())
        // The complete event is awaited separately from the row update.
        waitFor("complete clip.mp4") { events.contains("complete clip.mp4") }

        // same file name from another camera path: already in the gallery, so no request, and done
        DownloaderExecutor.startDownload(listOf(remote("/b/clip.mp4")))
        waitFor("second clip.mp4 task complete") { DownloadTaskDataBase.getInstance(context).dao().getDownloadTasks().count { it.status == 5 } == 2 }
        // The server saw one request, for /a only. The /b task completed without a request because
        // the name was already in the gallery.
        assertEquals(listOf("/a/clip.mp4"), requests.map { it.first })

        // a server error leaves the task in the error state, with the exception passed on
        DownloaderExecutor.startDownload(listOf(remote("/missing/photo.jpg")))
        // Status 4 is the row state this test waits on as the error state.
        waitFor("photo.jpg error") { rows()["photo.jpg"]?.status == 4 }
        waitFor("error photo.jpg true") { events.contains("error photo.jpg true") }
        // A failed download leaves nothing in the gallery.
        assertNull(queryExternalDCIMDirFile(context, context.getAppName(), "photo.jpg"))
    }

    @Test
    fun pauseKeepsThePartialFileAndResumeFinishesIt_withAndWithoutRangeSupport() {
        // Runs the same pause and resume twice: once with the server honouring Range, and once
        // with it sending the whole file every time.
        for ((name, serverIgnoresRange) in listOf("ranged.mp4" to false, "unranged.mp4" to true)) {
            ignoreRange = serverIgnoresRange
            val file = remote("/slow/$name")
            DownloaderExecutor.startDownload(listOf(file))
            // The partial download is written to <name>.cache beside the final file.
            val cache = File(context.cacheDir, "$name.cache")
            // Slow paths take 40 ms per 8 KiB, so the whole file needs about 32 × 40 = 1280 ms.
            // Waiting only for the first bytes makes the pause land mid-transfer.
            waitFor("$name under way") { cache.length() > 0 }
            DownloaderExecutor.pause(file.path)
            waitFor("$name paused") { events.contains("pause $name") }
            // Status 2 is the paused row state.
            assertEquals(2, rows().getValue(name).status)
            val partial = cache.length()
            // Between 1 and 262143 bytes, so the file is truly partial.
            assertTrue("partial file kept: $partial", partial in 1 until fileBytes.size)

            DownloaderExecutor.resumeDownload(file.path)
            waitFor("$name complete") { rows()[name]?.status == 5 }
            // Resume asks to start from the partial length. In the unranged pass the server
            // ignores that and sends all bytes, yet the next assertion still expects an exact
            // copy.
            assertEquals("bytes=$partial-", requests.last { it.first == "/slow/$name" }.second)
            assertArrayEquals(fileBytes, File(context.cacheDir, name).readBytes())
            // Once the download completes, the cache file no longer exists.
            assertFalse(cache.exists())
        }

        // a cache of exactly half the file: the other half is fetched, the cache is not the file
        ignoreRange = false
        // Pre-seeds a cache of 131072 bytes, half of 262144, so a download that was never paused
        // still starts with 'bytes=131072-'.
        File(context.cacheDir, "half.mp4.cache").writeBytes(fileBytes.copyOf(fileBytes.size / 2))
        DownloaderExecutor.startDownload(listOf(remote("/half.mp4")))
        waitFor("half.mp4 complete") { rows()["half.mp4"]?.status == 5 }
        assertEquals("bytes=${fileBytes.size / 2}-", requests.last { it.first == "/half.mp4" }.second)
        assertArrayEquals(fileBytes, File(context.cacheDir, "half.mp4").readBytes())
    }

    @Test
    fun removingARunningDownloadCancelsItAndDropsItsRow() {
        val file = remote("/slow/cancelled.mp4")
        DownloaderExecutor.startDownload(listOf(file))
        waitFor("cancelled.mp4 under way") { File(context.cacheDir, "cancelled.mp4.cache").length() > 0 }
        // Removing the task while bytes are still arriving.
        DownloaderExecutor.removeDownload(file.path)
        // Waits until the cancel event for this one removal has been seen twice.
        waitFor("cancel event from the request") { events.count { it == "cancel cancelled.mp4" } == 2 }
        // Removal deletes the task's Room row.
        assertNull(rows()["cancelled.mp4"])
        // With its only task removed, the executor reports nothing downloading.
        assertFalse(DownloaderExecutor.isDownloading())
        assertFalse(File(context.cacheDir, "cancelled.mp4").exists())
        assertNull(queryExternalDCIMDirFile(context, context.getAppName(), "cancelled.mp4"))
    }
}
