/*
 * Runs the gallery's camera-album jobs against a HisiCameraServer started for each test: listing
 * and grouping the camera's files by day, downloading one into the phone's DCIM album, deleting
 * one on the camera through the confirm dialog, and sharing the local copy, plus a selection check
 * that needs no camera call. Setup registers FakeMediaStoreProvider under the "media" authority,
 * clears two downloader statics by reflection, and connects DeviceProxy. Teardown pauses downloads
 * and clears CameraAlbumDataManager's shared list. Camera calls run as suspend blocks on one
 * worker thread through onCamera(), while pumpUntil() advances the Robolectric main looper until a
 * condition holds or 20 seconds pass.
 */
package com.solvafen.gallery

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.MediaInfo
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.downloader.FakeMediaStoreProvider
import com.obtafen.downloader.db.DownloadTaskDataBase
import com.obtafen.downloader.excute.DownloaderExecutor
import com.obtafen.downloader.getAppName
import com.obtafen.downloader.loadExternalDCIMPathMediaFiles
import com.obtafen.downloader.queryExternalDCIMDirFile
import com.obtafen.fastui.dialog.AwesomeIOSDialog
import com.obtafen.hisicore.create.HisFactory
import com.solvafen.gallery.datamodel.DateItem
import com.solvafen.gallery.fileoperation.Delete
import com.solvafen.gallery.fileoperation.Share
import com.solvafen.gallery.manager.CameraAlbumDataManager
import java.net.URL
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.hisi.HisiCameraServer

/**
 * The camera album jobs of Program B on the Hisi camera stand-in, through DeviceProxy and the
 * gallery's data manager and file operations: the camera's files listed and grouped by day, one
 * downloaded into the phone album with the camera's bytes, one deleted on the camera through the
 * confirm dialog, the downloaded one shared.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GalleryCameraJobTest {

    /**
     * A getter, so each test reads its own application.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    private lateinit var camera: HisiCameraServer
    /**
     * One thread, so camera calls made through onCamera() never overlap.
     */
    private val worker = Executors.newSingleThreadExecutor()

    /** Runs a camera call off the main thread, pumping the main looper (and its clock) meanwhile. */
    private fun <T> onCamera(block: suspend () -> T): T {
        // The suspend block runs inside runBlocking on the worker, so the test thread stays free
        // to pump.
        val future = worker.submit(Callable { runBlocking { block() } })
        // The main looper is pumped meanwhile in case the call posts work there.
        pumpUntil("camera call") { future.isDone }
        // The future is already done, so the timeout never waits; get rethrows a failure from the
        // block wrapped in ExecutionException.
        return future.get(1, TimeUnit.SECONDS)
    }

    /**
     * what names the wait in the timeout message.
     */
    private fun pumpUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            // The condition is tested before any pump, so one that already holds returns at once;
            // the deadline is checked before each pass.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            // Each pass moves the looper clock 50 ms and then sleeps 10 ms of real time for the
            // worker, the downloader and the server.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Before
    fun connect() {
        // A new server per test, so the files one test adds never reach the next.
        camera = HisiCameraServer.start()
        DeviceConnectManager.cameraHostOverride = camera.host()
        DeviceConnectManager.setActiveWifiInfo("0.0.0.0", null)
        // "media" is the authority MediaStore uris use, so the downloader's and the queries'
        // MediaStore reads and writes go to this provider.
        Robolectric.setupContentProvider(FakeMediaStoreProvider::class.java, "media")
        // Sets the static INSTANCE field to null by reflection, so no database object left by an
        // earlier test remains; taskRepository is cleared the same way on the next line.
        DownloadTaskDataBase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        DownloaderExecutor::class.java.getDeclaredField("taskRepository").apply { isAccessible = true }.set(null, null)
        // At most one download task at a time.
        DownloaderExecutor.initialize(context).setDownloadMaxTask(1)
        // The chip support and factory are set before connect() runs.
        DeviceProxy.support = SupportChip.HISI3559
        DeviceProxy.chipFactory = HisFactory.create()
        assertNotNull(onCamera { DeviceProxy.connect() })
    }

    @After
    fun release() {
        DownloaderExecutor.pauseAll()
        // allMediaSource is shared static state that listDownloadDeleteShare fills, so it is
        // emptied for the next test.
        CameraAlbumDataManager.allMediaSource.clear()
        DeviceConnectManager.cameraHostOverride = null
        camera.stop()
        worker.shutdownNow()
    }

    @Test
    fun listDownloadDeleteShare() {
        val photo = camera.addFile(false, 0)
        val video = camera.addFile(true, 3)

        // browse: every camera file, grouped under its day
        val files = onCamera { DeviceProxy.getMediaFiles(-1, 1, 0, 21) }
        // Compared as sets, so the order of the listing does not matter.
        assertEquals(setOf(photo.name(), video.name()), files.map { it.name }.toSet())
        // The grouping puts a DateItem header first.
        val grouped = FileFilter.filterGroupCategory(files)
        assertTrue(grouped.first() is DateItem)
        // Filled so that the delete below can be seen removing the video from this list.
        CameraAlbumDataManager.allMediaSource.addAll(grouped)
        val photoInfo = files.first { it.name == photo.name() }
        val videoInfo = files.first { it.name == video.name() }
        assertEquals(1, photoInfo.type)
        assertEquals(2, videoInfo.type)

        // download: the photo lands in DCIM/<app> (the local album) with the camera's bytes
        DeviceProxy.download(context.cacheDir.path, listOf(photoInfo))
        // Polls the folder named after the app under DCIM in the fake media store until the photo
        // shows up.
        pumpUntil("photo in the phone album") { queryExternalDCIMDirFile(context, context.getAppName(), photo.name()) != null }
        val local = queryExternalDCIMDirFile(context, context.getAppName(), photo.name())!!
        // photoInfo.path is read straight from the server to get the reference bytes, whose length
        // must equal photo.size.
        val cameraBytes = URL(photoInfo.path).readBytes()
        assertEquals(photo.size, cameraBytes.size.toLong())
        assertArrayEquals(cameraBytes, context.contentResolver.openInputStream(local.uri)!!.readBytes())
        val album = loadExternalDCIMPathMediaFiles(context, context.getAppName())
        // The local album holds the photo and nothing else.
        assertEquals(listOf(photo.name()), album.map { it.name })
        assertTrue(!album.single().isVideo)

        // delete on the camera: confirm in the dialog, the file goes from the camera and the album
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // Set before setup() creates the activity, since AppCompat views need a Theme.AppCompat
        // theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val screen = controller.setup().get()
        var deleted: List<MediaInfo>? = null
        // Work launched on this scope runs only when the main looper is pumped; the scope is never
        // cancelled here.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        // blockFinish's first argument is the list of files deleted.
        Delete.deleteRemoteFile(screen, scope, screen.supportFragmentManager, listOf(videoInfo), blockFinish = { success, _ -> deleted = success })
        // Runs the posted work so that the confirm dialog fragment is added.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = screen.supportFragmentManager.fragments.filterIsInstance<AwesomeIOSDialog>().single()
        // Confirms the delete; nothing reaches the camera before this click.
        dialog.requireView().findViewById<View>(R.id.iosDialogPositive).performClick()
        pumpUntil("delete finished") { deleted != null }
        assertEquals(listOf(video.name()), deleted!!.map { it.name })
        // Only the photo is left on the camera.
        assertEquals(listOf(photo.name()), camera.files().map { it.name() })
        // The deleted video is also gone from the shared album list filled earlier.
        assertTrue(CameraAlbumDataManager.allMediaSource.filterIsInstance<MediaInfo>().none { it.name == video.name() })

        // share the downloaded photo: a chooser around ACTION_SEND with its content uri
        val shared = MediaInfo().apply { name = photo.name(); uri = local.uri; isLocal = true }
        Share.shareLocalFile(screen, listOf(shared))
        // nextStartedActivity returns the intent and takes it off the queue.
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(local.uri, send.getParcelableExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun selectAllTwiceThenDeselectingTheDayLeavesNoDateSelected() {
        // Both items carry the same dateYmd, so they make up one day.
        val day = mutableListOf(MediaInfo().apply { name = "A.JPG"; dateYmd = 57600L },
            MediaInfo().apply { name = "B.JPG"; dateYmd = 57600L })
        CameraAlbumDataManager.updateSelectMediaInfosByAllSelect(day.toMutableList<Any>(), true)
        // Selecting everything a second time, with the same items.
        CameraAlbumDataManager.updateSelectMediaInfosByAllSelect(day.toMutableList<Any>(), true)
        CameraAlbumDataManager.updateSelectMediaInfosByGroup(day, false)
        // Copied before releaseSelectData clears the shared selection.
        val dates = CameraAlbumDataManager.selectDateCategory.toList()
        // Cleared before the assertion, so a failure does not leave the selection behind for other
        // tests.
        CameraAlbumDataManager.releaseSelectData()
        assertEquals(emptyList<Long>(), dates)
    }
}
