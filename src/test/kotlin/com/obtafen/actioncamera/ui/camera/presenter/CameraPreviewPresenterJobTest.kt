package com.obtafen.actioncamera.ui.camera.presenter

import android.os.Looper
import com.obtafen.actioncamera.ui.camera.contract.CameraPreviewVContract
import com.obtafen.coreManager.connectManager.DevConnectManager
import com.obtafen.coreManager.hisi.Hi3559ComnCGIManager
import com.obtafen.coreManager.hisi.Hi3559DevWorkingManager
import com.obtafen.coreManager.devicemanager.DevManager
import com.obtafen.coreManager.hisi.Hi3559NewCGIManager
import com.obtafen.platformapi.ShadowMMKV
import com.talbelia.apemancore.net.callback.HttpRequestCallback
import com.talbelia.fastdev.ContextHolder
import com.talbelia.rxhttp.exception.ApiException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.hisi.HisiCameraServer
import java.lang.reflect.Proxy
import java.time.Duration
import java.time.LocalDateTime
import java.util.Collections

/**
 * Program A's camera screen job on the Hisi stand-in: the presenter the preview fragment drives
 * (status, record, mode switch), the clock sync and a setting through the Hi3559 managers,
 * and the SD file count the camera album starts from.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowMMKV::class])
class CameraPreviewPresenterJobTest {

    private lateinit var camera: HisiCameraServer
    private val calls: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CameraPreviewVContract.View::class.java)) { _, m, _ ->
        calls.add(m.name); null
    } as CameraPreviewVContract.View

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what; view calls: $calls", done())
    }

    private class Result<T> : HttpRequestCallback<T> {
        @Volatile var value: T? = null
        @Volatile var failed = false
        override fun requesting() {}
        override fun requestSuccess(t: T) { value = t }
        override fun requestDataEmpty() { failed = true }
        override fun requestError(apiException: ApiException) { failed = true }
    }

    @Before
    fun connect() {
        ContextHolder.initial(RuntimeEnvironment.getApplication())
        camera = HisiCameraServer.start(true)
        val dev = DevConnectManager.getInstance()
        dev.setDevHostIp(camera.host())
        dev.setAliveDevSolutionType("3559")
        dev.saveLastConnectedDeviceInfo("{\"hardversion\":\"H1NewAPP\"}")
    }

    @After
    fun stop() {
        camera.stop()
    }

    @Test
    fun cameraJobOverTheHisiCamera() {
        // hardversion "NewAPP" picks the new CGI set; another one the old set.
        val dev = DevConnectManager.getInstance()
        assertTrue(dev.isHi3559NewAppSolutionType())

        // Clock sync on connect.
        camera.setSystemTime(LocalDateTime.of(2001, 1, 1, 0, 0))
        val synced = Result<Boolean>()
        Hi3559ComnCGIManager.getInstance().setsystime(synced)
        waitFor("setsystime") { synced.value != null || synced.failed }
        assertTrue(Duration.between(camera.systemTime(), LocalDateTime.now()).abs().seconds < 120)

        // The preview presenter loads the modes and the SD / battery state.
        val presenter = CameraPreviewPresenter(view)
        presenter.start()
        waitFor("SD card and the camera state") { "sdcardAvailable" in calls && "dismissLoading" in calls }
        assertTrue(calls.toString(), "updateCapacity" in calls)

        // Mode switch. The stand-in names its modes "Normal Photo", ..., Program A's parser
        // "NormalPhoto", ..., so the start-up load leaves the current mode unset: the test sets
        // the one Program A's photo command reads.
        val switched = Result<Boolean>()
        Hi3559NewCGIManager.getInstance().setCurWorkMode("Normal Photo", switched)
        waitFor("mode switch") { switched.value != null || switched.failed }
        assertEquals("Normal Photo", camera.workMode())
        Hi3559DevWorkingManager.getInstance().cur_work_mode = "NormalPhoto"
        Hi3559NewCGIManager.getInstance().setCurWorkMode("Normal Video", Result<Boolean>())
        waitFor("video mode") { camera.workMode() == "Normal Video" }

        val before = camera.files().size
        presenter.startRecord()
        waitFor("record start") { "recordSuccess" in calls || "recordFailed" in calls }
        assertTrue(camera.recording())
        presenter.stopRecord()
        waitFor("record stop") { "stopRecordSuccess" in calls || "stopRecordFailed" in calls }
        assertFalse(camera.recording())
        assertEquals(before + 1, camera.files().size)

        // A setting change as the settings screens send it.
        val set = Result<Boolean>()
        Hi3559NewCGIManager.getInstance().setCurParameter("Normal Video", "Encode Mode", "H.265", set)
        waitFor("setting") { set.value != null || set.failed }
        assertEquals("H.265", camera.setting("Normal Video", "Encode Mode"))

        // The SD album counts what the camera holds.
        val count = Result<Int>()
        Hi3559ComnCGIManager.getInstance().getFileCount(count)
        waitFor("file count") { count.value != null || count.failed }
        assertEquals(camera.files().size, count.value)
        presenter.onDestroy()
    }

    @Test
    fun oldHardwareAndNoCardRules() {
        val dev = DevConnectManager.getInstance()
        dev.saveLastConnectedDeviceInfo("{\"hardversion\":\"H1\"}")
        assertFalse(dev.isHi3559NewAppSolutionType())
        dev.saveLastConnectedDeviceInfo("{\"hardversion\":\"H1_NewAPP\"}")
        assertFalse(dev.isHi3559NewAppSolutionType())
        dev.saveLastConnectedDeviceInfo("{\"hardversion\":\"H1NewAPP\"}")

        // Without a card the presenter sends no photo or record command and tells the view.
        DevManager.getInstance().updateSDCard(false)
        val presenter = CameraPreviewPresenter(view)
        presenter.onPhoto()
        presenter.startRecord()
        assertEquals(listOf("remindNoSDCard", "remindNoSDCard"), calls.toList())
        assertTrue(camera.requests().toString(), camera.requests().none { it.contains("photo.cgi") || it.contains("record") })
        presenter.onDestroy()
    }
}
