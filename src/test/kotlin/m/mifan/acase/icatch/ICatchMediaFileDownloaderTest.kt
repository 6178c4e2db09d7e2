/*
 * Drives ICatchMediaFileDownloader end to end under Robolectric: the in-memory camera is powered
 * on and takes one photo, the iCatch case connects to it and lists that photo, and the downloader
 * copies it into a temporary folder. A second download, of a path the camera does not hold, must
 * end in error and leave no file behind. Each task is found in mapStatus by its target path and
 * polled, while the Event listener records every status it is told. tearDown releases CameraCompat
 * and resets the camera, so the next test starts from a fresh camera.
 */
package m.mifan.acase.icatch

import android.app.Application
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.coreManager.Chip
import com.obtafen.platformapi.ShadowMMKV
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import m.mifan.acase.core.CameraCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.icatch.ICatchStandInCamera
import java.io.File
import java.nio.file.Files

/** Downloads of the iCatch album through the iCatch module, on the in-memory iCatch camera. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMMKV::class])
class ICatchMediaFileDownloaderTest {

    @After
    fun tearDown() {
        CameraCompat.release()
        ICatchStandInCamera.reset()
    }

    /**
     * Polls every 20 ms until the task is completed or in error, giving up after 10 s. On timeout
     * it returns the status at that moment, so the assertion fails with it instead of hanging.
     */
    private fun ICatchMediaFileDownloader.Task.await(): Int {
        val deadline = System.currentTimeMillis() + 10_000
        while (status != FileDownloadStatus.completed.toInt() && status != FileDownloadStatus.error.toInt() &&
            System.currentTimeMillis() < deadline) Thread.sleep(20)
        return status
    }

    @Test
    fun aCardFileIsSavedAndAFileNotOnTheCardFails() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        ChipCoreModuleContext.init(app)
        val camera = ICatchStandInCamera.reset()
        camera.powerOn("icatch-standin.local")
        // Kept equal to the host given to powerOn above.
        ConnectProvider.ipString = "icatch-standin.local"
        camera.changePreviewMode(ICatchStandInCamera.PREVIEW_CAPTURE)
        assertTrue(camera.capturePhoto())

        val case = CameraCompat.getCase(Chip.Icatch, app)
        val connected = CompletableDeferred<DeviceMode?>()
        // The callback completes the deferred, and await suspends until it does; a null mode fails
        // the assertion below.
        case.connectTo(this) { connected.complete(it) }
        assertNotNull(connected.await())
        // single fails unless exactly one file is listed, the photo captured above.
        val photo = case.getMediaFiles(-1, 0).single()

        val updates = mutableListOf<Int>()
        val downloader = ICatchMediaFileDownloader()
        downloader.setEvent(object : ICatchMediaFileDownloader.Event {
            override fun onUpdate(task: ICatchMediaFileDownloader.Task) {
                // Locked because onUpdate may run on a downloader thread.
                synchronized(updates) { updates.add(task.status) }
            }
        })
        val dir = Files.createTempDirectory("icatch-dl").toFile()
        val target = File(dir, "photo.JPG").path
        downloader.add(photo.source, target)
        // Tasks are keyed by target path; the !! fails if add registered none.
        val task = downloader.mapStatus[target]!!
        assertEquals(FileDownloadStatus.completed.toInt(), task.await())
        assertTrue(File(target).length() > 0)
        // The progress counter must end at the number of bytes written.
        assertEquals(File(target).length(), task.sofar)
        assertEquals(FileDownloadStatus.pending.toInt(), updates.first())
        assertEquals(FileDownloadStatus.completed.toInt(), updates.last())

        val missing = File(dir, "gone.JPG").path
        // A path that is not on the camera's card.
        downloader.add("/DCIM/NOT_THERE.JPG", missing)
        assertEquals(FileDownloadStatus.error.toInt(), downloader.mapStatus[missing]!!.await())
        // A failed download must not leave a partial file at its target.
        assertTrue(!File(missing).exists())
    }
}
