/*
 * Drives the Hisi modules against a local HisiCameraServer over HTTP. Each test starts the server,
 * points DeviceConnectManager at its host and connects through HisConnect before the test body
 * runs. That connect must report a HISI3559 chip, the server's base URL and new-CGI support. Every
 * module call goes through onCamera, which runs the suspend call on one worker thread while the
 * test thread idles the Robolectric main looper, so modules that post to the main thread can
 * finish. The connect also fills HisiSyncData's work mode and menu tables, which the tests later
 * read or edit directly, and each check reads back the server's clock, files, mode or settings.
 */
package com.obtafen.hisicore.component

import android.os.Looper
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.chipCorefactory.model.Battery
import com.obtafen.chipCorefactory.model.ItemFunction
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.hisicore.HisiWorkModeMagic
import com.obtafen.hisicore.WorkModeVariant
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.time.LocalDateTime
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.hisi.HisiCameraServer

/**
 * The Hisi modules (HisConnect, HisiSyncData, SDCardHelper, HisiPreview, HisiSystemSettings,
 * HisiHubSettings) over the real HttpClient / Retrofit transport against the camera stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HisiCameraModulesTest {

    /**
     * Started anew in connect() and stopped in release(), so each test talks to its own server.
     */
    private lateinit var camera: HisiCameraServer
    /**
     * JUnit builds a new test instance for each test, so each test gets its own executor, which
     * release() shuts down.
     */
    private val worker = Executors.newSingleThreadExecutor()

    /** Runs a camera call off the main thread, pumping the main looper the modules post to. */
    private fun <T> onCamera(block: suspend () -> T): T {
        // runBlocking on the worker lets the suspend block run to its end while this thread stays
        // free to pump the main looper that the modules post to.
        val future = worker.submit(Callable { runBlocking { block() } })
        // The loop gives up after 20 seconds; a call still running then makes future.get fail with
        // a TimeoutException one second later.
        val deadline = System.currentTimeMillis() + 20_000
        while (!future.isDone && System.currentTimeMillis() < deadline) {
            // idle() runs every task queued on the paused main looper, so a callback the worker's
            // call waits for can run.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // An exception thrown inside the block comes out here wrapped in an ExecutionException.
        return future.get(1, TimeUnit.SECONDS)
    }

    @Before
    fun connect() {
        camera = HisiCameraServer.start()
        // The override routes the modules' camera address to the local server; release() sets it
        // back to null so it does not reach other tests.
        DeviceConnectManager.cameraHostOverride = camera.host()
        DeviceConnectManager.setActiveWifiInfo("0.0.0.0", null)
        // The connect must succeed here, because every test relies on the work mode and menu state
        // it loads.
        val mode = onCamera { HisConnect.connect() }
        assertNotNull(mode)
        assertEquals(SupportChip.HISI3559, mode!!.chipName)
        assertEquals(camera.baseUrl(), HisConnect.baseUrl)
        assertTrue(HisConnect.supportNewCGI)
    }

    @After
    fun release() {
        // releaseDevice goes through the worker too, and runs while the server is still up, before
        // the override is cleared and the server stopped.
        onCamera { HisConnect.releaseDevice() }
        DeviceConnectManager.cameraHostOverride = null
        camera.stop()
        worker.shutdownNow()
    }

    @Test
    fun clockSyncAndStatusReads() {
        // Puts the camera clock far from now, so only a real sync can bring it within five seconds
        // of the host clock.
        camera.setSystemTime(LocalDateTime.of(2001, 1, 1, 0, 0))
        assertTrue(onCamera { HisiSyncData.syncTime() }.success)
        assertTrue(Duration.between(LocalDateTime.now(), camera.systemTime()).abs().seconds < 5)

        camera.setBattery(42, true)
        // Battery is compared by value, so both the level and the charging flag must come back as
        // they were set.
        assertEquals(Battery(42, true), onCamera { HisiSyncData.getBattery() })

        val card = onCamera { HisiSyncData.checkSDCard() }
        // haveSdcard() must agree with the state the last checkSDCard call read.
        assertTrue(card.exist && HisiSyncData.haveSdcard())
        camera.setSdState(HisiCameraServer.SD_NONE)
        // With SD_NONE the next check reports no card, and haveSdcard follows it.
        assertFalse(onCamera { HisiSyncData.checkSDCard() }.exist)
        assertFalse(HisiSyncData.haveSdcard())
    }

    @Test
    fun modeSwitchPhotoRecordFormat() {
        val preview = HisiPreview()
        // The connect read the active mode; a video mode refuses a photo.
        assertEquals(camera.workMode(), HisiSyncData.getCurAliveMainWorkmodeValue())
        assertFalse(onCamera { preview.capture(-1, -1, emptyMap()) }.success)

        assertTrue(onCamera { HisiSyncData.setWorkMode("NormalPhoto") }.success)
        assertEquals("NormalPhoto", camera.workMode())
        assertTrue(onCamera { preview.capture(-1, -1, emptyMap()) }.success)
        // Exactly one file also shows that the refused capture earlier wrote nothing.
        assertEquals(1, camera.files().size)
        // A setting of the active mode goes through the menu names the connect loaded.
        assertTrue(onCamera { HisiHubSettings.setDateStamp("ON") }.success)
        // The value lands under the NormalPhoto mode's "Data Stamp" item on the server.
        assertEquals("ON", camera.setting("NormalPhoto", "Data Stamp"))

        assertTrue(onCamera { HisiSyncData.setWorkMode("NormalVideo") }.success)
        // Recording needs the video mode set just above; start and stop are both checked against
        // the server's recording flag.
        assertTrue(onCamera { preview.startRecord(-1, -1, emptyMap()) }.success)
        assertTrue(camera.recording())
        assertTrue(onCamera { preview.stopRecord(-1, -1, emptyMap()) }.success)
        assertFalse(camera.recording())
        // last() is the clip that the stop saved, which comes after the single photo.
        assertTrue(camera.files().last().isVideo)

        assertTrue(onCamera { HisiSystemSettings.format() }.success)
        // A successful format empties the server's file list.
        assertTrue(camera.files().isEmpty())
        camera.setSdState(HisiCameraServer.SD_NONE)
        // With no card, format reports a failure.
        assertFalse(onCamera { HisiSystemSettings.format() }.success)
    }

    @Test
    fun menuLoadReportsAnEarlyFailure() {
        // A camera whose "Bad" mode answers without "cur" (a failure, answered first), while the
        // "Good" mode's menu answers fine and last.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Every path gets an answer; the reply depends only on the text of the request URI.
            createContext("/") { exchange ->
                val uri = exchange.requestURI.toString()
                val body = when {
                    // The Bad mode's reply has an item but no cur, which is the failing case.
                    uri.contains("Bad") -> "var item=\"ISO\";"
                    // Second-menu reads for the other mode wait 300 ms, so the Good mode finishes
                    // after the Bad failure is already known.
                    uri.contains("getsecondmenuitem") -> { Thread.sleep(300); "var item=\"100,200\";\r\nvar value=\"100\";" }
                    else -> "var item=\"ISO\";\r\nvar cur=\"100\";"
                }.toByteArray()
                // The content length is the body's byte count, so the client reads exactly this
                // reply.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        val good = WorkModeVariant("Good", HisiWorkModeMagic.NORMAL_VIDEO)
        try {
            // Points HisConnect straight at this server in place of the one the connect set.
            HisConnect.baseUrl = "http://127.0.0.1:${server.address.port}/cgi-bin/hi3510/"
            // The variant list is replaced with Bad first and Good second, so the failure is
            // requested before the slow success.
            SupportWorkModeHelper.supportWorkModeOriginVariantList.apply {
                clear(); add(WorkModeVariant("Bad", HisiWorkModeMagic.NORMAL_PHOTO)); add(good)
            }
            // The load must report false because one mode failed, even though the other mode
            // answered well later.
            assertFalse(onCamera { HisiSyncData.requestNewCGIPrimaryMenuSupportByMultiSubprocess() })
        } finally {
            // The finally block removes Good from workModePrimaryMenuVariant, so a load that added
            // it does not carry into other tests.
            SupportWorkModeHelper.workModePrimaryMenuVariant.remove(good)
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0)
        }
    }

    @Test
    fun settingsOfAModeWithoutLensAngle() {
        // The current mode has neither a Lens Angle nor an FOV entry: the list comes without one.
        HisiSyncData.workModePrimaryMenuSupportParams.remove("${HisiSyncData.getCurAliveMainWorkmodeValue()}@_@Lens Angle")
        val items = onCamera { HisiSetting.getPreferenceItemList() }
        assertTrue(items.any { it.itemFunction == ItemFunction.UI_RESET })
        assertTrue(items.none { it.itemFunction == ItemFunction.UI_LENS_ANGLE })
    }

    @Test
    fun fluorescentWhiteBalancesApart() {
        // Two AWB values that both start with Fluorescent must each map to their own optical type,
        // so two distinct types are expected.
        HisiSyncData.workModePrimaryMenuSupportParams["NormalPhoto@_@AWB"] = listOf("Fluorescent High", "Fluorescent Light")
        HisiSyncData.workModePrimaryMenuActiveValue["NormalPhoto@_@AWB"] = "Fluorescent Light"
        val entries = OpticalHelper.getAWBOpticalParams("NormalPhoto")!!.opticalParamEntry
        assertEquals(2, entries.map { it.type }.toSet().size)
    }
}
