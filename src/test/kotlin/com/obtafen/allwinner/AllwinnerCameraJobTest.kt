package com.obtafen.allwinner

import android.os.Looper
import com.obtafen.allwinner.core.AllwBase
import com.obtafen.allwinner.core.AllwProtocol
import com.obtafen.allwinner.create.AllWinnerFactory
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.SupportChip
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import java.time.Duration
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
import standin.allwinner.AllwinnerCameraServer

/**
 * An Allwinner camera job through the app's own modules (the chip ChipManager / HomeViewModel
 * build with AllWinnerFactory) over the com.rp.api SDK stand-in and the camera's file service, and
 * the failure branches (a refused command's -1, a hung camera's time-out).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AllwinnerCameraJobTest {

    private lateinit var camera: AllwinnerCameraServer
    private val worker = Executors.newSingleThreadExecutor()

    /**
     * Runs a camera call off the main thread, pumping the main looper (advancing its clock by
     * step each turn, which is what lets a TimeOutCall fire).
     */
    private fun <T> onCamera(step: Duration = Duration.ZERO, block: suspend () -> T): T {
        val future = worker.submit(Callable { runBlocking { block() } })
        val deadline = System.currentTimeMillis() + 20_000
        while (!future.isDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(5)
        }
        return future.get(1, TimeUnit.SECONDS)
    }

    @Before
    fun start() {
        ChipCoreModuleContext.init(RuntimeEnvironment.getApplication())
        camera = AllwinnerCameraServer.start()
        DeviceConnectManager.cameraHostOverride = camera.host()
        DeviceConnectManager.setActiveWifiInfo("0.0.0.0", null)
    }

    @After
    fun stop() {
        onCamera { AllWinnerFactory.create().createChip().connectModule.releaseDevice() }
        DeviceConnectManager.cameraHostOverride = null
        camera.stop()
        worker.shutdownNow()
    }

    @Test
    fun searchConnectCommandsSettingsAndMediaList() {
        val chip = AllWinnerFactory.create().createChip()
        val mode = onCamera { chip.connectModule.connect() }
        assertNotNull(mode)
        assertEquals(SupportChip.AllWV5, mode!!.chipName)

        // a command and its result code: photo mode, a photo; a recording refused there (-1)
        val preview = chip.previewModule
        assertTrue(onCamera { preview.changeToPreviewMode("4") }.success)
        assertEquals(4, camera.workMode())
        assertTrue(onCamera { preview.capture() }.success)
        val refused = onCamera { preview.startRecord() }
        assertFalse(refused.success)
        assertEquals(-1, refused.code)
        assertTrue(onCamera { preview.changeToPreviewMode("0") }.success)
        assertTrue(onCamera { preview.startRecord() }.success)
        assertTrue(camera.recording())
        assertTrue(onCamera { preview.stopRecord() }.success)
        assertEquals(2, camera.files().size)

        // a parameter reaches the camera and reads back through the settings XML it serves
        val base = chip.connectModule as AllwBase
        assertEquals("0", onCamera { base.getCurrentParam("2", "ml_record_length") })
        assertTrue(onCamera { base.setParameterValue("2", "ml_record_length", "1") }.success)
        assertEquals(1, camera.parameter(2, "ml_record_length"))
        assertEquals(180, base.loopVideoLength)
        assertEquals("1", onCamera { base.getCurrentParam("2", "ml_record_length") })
        assertFalse(onCamera { base.setParameterValue("2", "ml_record_length", "9") }.success)

        // the media list from the downloaded database, newest first; a delete and a refused one
        val media = onCamera { chip.galleryModule.getMediaFiles(0, 0, 0) }
        assertEquals(camera.files().map { "http://${camera.host()}${it.path}" }.toSet(), media.map { it.path }.toSet())
        assertEquals(setOf(1, 2), media.map { it.type }.toSet())
        val protocol = AllwProtocol.getInstance()
        assertTrue(onCamera { protocol.deleteMediaFile(media[0].path) }.success)
        assertFalse(onCamera { protocol.deleteMediaFile(media[0].path) }.success)
        assertEquals(1, camera.files().size)
    }

    @Test
    fun hungCameraTimesOutAndAbsentCameraIsNotPicked() {
        val chip = AllWinnerFactory.create().createChip()
        assertNotNull(onCamera { chip.connectModule.connect() })
        val protocol = AllwProtocol.getInstance()
        assertTrue(onCamera { protocol.getWorkState(true) }.sdcard_state == 0 && protocol.hasSdcard)

        // the camera stops answering: the state query is ended by TimeOutCall with no data
        camera.setSilent(true)
        val state = onCamera(Duration.ofMillis(200)) { protocol.getWorkState(true) }
        assertEquals(-1, state.mode)
        assertFalse(protocol.hasSdcard)

        // switched off: the search finds nothing and the probe gives no mode
        onCamera { chip.connectModule.releaseDevice() }
        camera.stop()
        assertNull(onCamera { AllWinnerFactory.create().createChip().connectModule.connect() })
    }
}
