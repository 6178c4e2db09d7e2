/*
 * Runs an MStar camera job through MStarFactory's chip against a local MStarCameraServer over
 * HTTP, then checks the three response converters on hand-written replies. Setup points
 * DeviceConnectManager at the server's host before any chip is built. onCamera runs each suspend
 * module call on one worker thread while the test thread idles the Robolectric main looper for the
 * modules' main-thread posts. After each call the test reads the server's menu values, recording
 * flag and file list to confirm what the modules sent; the converter test needs no server.
 */
package com.obtafen.mstarcore

import android.os.Looper
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.mstarcore.component.MStarSetting
import com.obtafen.mstarcore.component.MStartGallery
import com.obtafen.mstarcore.convert.MediaFilesConverter
import com.obtafen.mstarcore.convert.MenuConverter
import com.obtafen.mstarcore.convert.MsCgiResponseConverter
import com.obtafen.mstarcore.create.MStarFactory
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.mstar.MStarCameraServer

/**
 * An MStar camera job through the app's own MStar modules (the chip ChipManager / HomeViewModel
 * build with MStarFactory) over HTTP against the camera stand-in, and the converters' branches.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MStarCameraJobTest {

    /**
     * Started anew in start() for each test.
     */
    private lateinit var camera: MStarCameraServer
    private val worker = Executors.newSingleThreadExecutor()

    /** Runs a camera call off the main thread, pumping the main looper the modules post to. */
    private fun <T> onCamera(block: suspend () -> T): T {
        val future = worker.submit(Callable { runBlocking { block() } })
        // Waits at most 20 seconds; a call still unfinished then fails at future.get with a
        // TimeoutException one second later.
        val deadline = System.currentTimeMillis() + 20_000
        while (!future.isDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return future.get(1, TimeUnit.SECONDS)
    }

    @Before
    fun start() {
        // ChipCoreModuleContext gets the Robolectric application before any chip is built.
        ChipCoreModuleContext.init(RuntimeEnvironment.getApplication())
        camera = MStarCameraServer.start()
        // The override aims the modules at the local server; stop() clears it again.
        DeviceConnectManager.cameraHostOverride = camera.host()
        DeviceConnectManager.setActiveWifiInfo("0.0.0.0", null)
    }

    @After
    fun stop() {
        DeviceConnectManager.cameraHostOverride = null
        camera.stop()
        worker.shutdownNow()
    }

    @Test
    fun probeSettingRecordPhotoAndFiles() {
        val chip = MStarFactory.create().createChip()
        val mode = onCamera { chip.connectModule.connect() }
        assertNotNull(mode)
        assertEquals(SupportChip.MStart, mode!!.chipName)
        // The version and mode come from the server's answer to the connect probe.
        assertEquals("MS-STANDIN-1.0", mode.version)
        assertEquals("VIDEO_PREVIEW", mode.mode)

        // a menu value reaches the camera; one it does not offer is refused with its code
        val setting = chip.settingModule as MStarSetting
        assertTrue(onCamera { setting.setWhiteBalance("", "CLOUDY") }.success)
        assertEquals("CLOUDY", camera.menuValue("AWB"))
        // The server rejects an AWB value it does not offer, and the result carries the server's
        // ERR_VALUE code, not just a failure flag.
        val refused = onCamera { setting.setWhiteBalance("", "PURPLE") }
        assertFalse(refused.success)
        assertEquals(MStarCameraServer.ERR_VALUE, refused.code)

        // record toggles on the camera; a stop saves the clip; a photo adds a file
        val preview = chip.previewModule
        assertTrue(onCamera { preview.startRecord() }.success)
        assertTrue(camera.recording())
        assertTrue(onCamera { preview.stopRecord() }.success)
        assertFalse(camera.recording())
        assertTrue(onCamera { preview.capture() }.success)
        // Two files: the clip that the stop saved, and the photo.
        assertEquals(2, camera.files().size)

        // the file lists, then a delete through the gallery
        val gallery = chip.galleryModule as MStartGallery
        // Type 2 lists only the one clip, whose type is 2 and whose path is an http URL under the
        // server's /SD/ folder; type 0 below lists both files.
        val videos = onCamera { gallery.getMediaFiles(2, 0) }
        assertEquals(1, videos.size)
        assertEquals(2, videos[0].type)
        assertTrue(videos[0].path.startsWith("http://${camera.host()}/SD/"))
        assertEquals(2, onCamera { gallery.getMediaFiles(0, 0) }.size)
        val deleted = mutableListOf<Int>()
        // The last callback gets the deleted and failed lists; sizes 1 and 0 mean the one video
        // went and nothing failed.
        onCamera { gallery.deleteCameraMediaFiles(videos, { _, _ -> }) { ok, failed -> deleted += ok.size; deleted += failed.size } }
        assertEquals(listOf(1, 0), deleted)
        assertTrue(camera.files().none { it.isVideo })
        onCamera { gallery.releaseGalleryData() }

        // no camera at the address: the probe gives no mode
        camera.stop()
        // With the server stopped, the same probe through a fresh chip gives null instead of
        // throwing.
        assertNull(onCamera { MStarFactory.create().createChip().connectModule.connect() })
    }

    @Test
    fun convertersBranches() {
        val cgi = MsCgiResponseConverter()
        // A null reply converts to code -1.
        assertEquals(-1, cgi.onConvert(null).code)
        // The first line is the code and the second the status; ERROR gives a failure that carries
        // code 724.
        val error = cgi.onConvert("724\nERROR\n")
        assertFalse(error.success)
        assertEquals(724, error.code)
        // Only lines with exactly one '=' enter the map, so b=2=3 and noequals are dropped,
        // leaving a=1.
        assertEquals(mapOf("a" to "1"), cgi.onConvert("0\nOK\na=1\nb=2=3\nnoequals").map)

        val files = MediaFilesConverter("http://h")
        // An empty DCIM listing yields no files.
        assertTrue(files.onConvert("<DCIM></DCIM>").isEmpty())
        // a video in a photo listing discards the listing
        assertTrue(files.onConvert("<Photo><file><name>/SD/A.MOV</name></file></Photo>").isEmpty())
        // A size that is not a number becomes 0, and the JPG gets type 1.
        val photo = files.onConvert("<Photo><file><name>/SD/P/B.JPG</name><size>x</size></file></Photo>").single()
        assertEquals(1, photo.type)
        assertEquals(0L, photo.size)

        val menu = MenuConverter()
        // Malformed XML gives an empty list rather than an exception.
        assertTrue(menu.onConvert("not xml <<<").isEmpty())
        // The menu id becomes the key, and the text of sel becomes the value.
        val item = menu.onConvert("<camera><menu id=\"EV\"><item id=\"EV0\">0</item><sel>EV0</sel></menu></camera>").single()
        assertEquals("EV", item.key)
        assertEquals("EV0", item.value)
    }
}
