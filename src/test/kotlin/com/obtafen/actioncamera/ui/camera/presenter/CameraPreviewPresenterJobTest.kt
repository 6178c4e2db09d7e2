package com.obtafen.actioncamera.ui.camera.presenter

import android.os.Looper
import com.obtafen.actioncamera.ui.camera.contract.CameraPreviewVContract
import com.obtafen.coreManager.connectManager.DevConnectManager
import com.obtafen.coreManager.hisi.Hi3559ComnCGIManager
import com.obtafen.coreManager.hisi.Hi3559DevWorkingManager
import com.obtafen.coreManager.dataModel.FileInfoBean
import com.obtafen.coreManager.devicemanager.DevManager
import com.obtafen.coreManager.hisi.Hi3559NewCGIManager
import com.obtafen.coreManager.user.CameraUserManager
import com.obtafen.coreManager.user.UserConfig
import com.obtafen.coreManager.user.UserManager
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.serviceApi.UserInfo
import com.obtafen.serviceApi.UserToken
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
import java.util.concurrent.ConcurrentHashMap

/**
 * Program A's camera screen job on the Hisi stand-in: the presenter the preview fragment drives
 * (status, mode switch, photo and self-timer photo, record), the clock sync and a setting through
 * the Hi3559 managers, and the SD file count and list the camera album reads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, shadows = [ShadowMMKV::class])
class CameraPreviewPresenterJobTest {

    private lateinit var camera: HisiCameraServer
    private val calls: MutableList<String> = Collections.synchronizedList(mutableListOf())
    private val args = ConcurrentHashMap<String, List<Any?>>()
    private val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CameraPreviewVContract.View::class.java)) { _, m, a ->
        args[m.name] = a?.toList() ?: emptyList()
        calls.add(m.name); null
    } as CameraPreviewVContract.View

    /** Switches the camera's mode through the preview presenter and waits for its menus to load. */
    private fun switchMode(presenter: CameraPreviewPresenter, mode: String) {
        calls.clear()
        presenter.setCurWorkMode(mode)
        waitFor("mode $mode") { "dismissLoading" in calls && "updateWorkMode" in calls }
        assertEquals(mode, camera.workMode())
        assertEquals(mode, Hi3559DevWorkingManager.getInstance().cur_work_mode)
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // the clock runs on with the wall clock, for the presenter's delayed reports
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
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
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.initial(app)
        // what Program A's Application sets up: the user manager the mode names' language comes from
        UserManager.init(CameraUserManager(UserConfig(app, null, UserInfo::class.java, UserToken::class.java, "", "")))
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

        // The start-up load read the camera's mode; the preview switches modes through the presenter.
        val working = Hi3559DevWorkingManager.getInstance()
        waitFor("current mode") { working.cur_work_mode == "NormalVideo" }
        switchMode(presenter, "NormalPhoto")

        // Photo: one shot, reported a second later.
        var before = camera.files().size
        calls.clear()
        presenter.onPhoto()
        waitFor("photo") { "onPhotoSuccess" in calls || "onPhotoFailed" in calls }
        assertEquals(listOf("photo", "start", 1), args["onPhotoSuccess"])
        assertEquals(before + 1, camera.files().size)

        // Self-timer photo: the dialog counts the mode's self-timer, the camera shoots when it runs out.
        switchMode(presenter, "TimerPhoto")
        assertEquals("3S", working.cur_timerPhoto_selfTimer_value)
        before = camera.files().size
        calls.clear()
        presenter.onPhoto()
        waitFor("self-timer photo") { "onPhotoSuccess" in calls || "onPhotoFailed" in calls }
        assertEquals(listOf(3), args["onShowSelfTimerDialog"])
        assertEquals(listOf("timer", "start", 1), args["onPhotoSuccess"])
        waitFor("timer shot on the card") { camera.files().size == before + 1 }

        switchMode(presenter, "NormalVideo")
        before = camera.files().size
        // A setting change as the settings screens send it.
        val set = Result<Boolean>()
        Hi3559NewCGIManager.getInstance().setCurParameter("NormalVideo", "Encode Mode", "H.265", set)
        waitFor("setting") { set.value != null || set.failed }
        assertEquals("H.265", camera.setting("NormalVideo", "Encode Mode"))

        // The SD album counts what the camera holds.
        val count = Result<Int>()
        Hi3559ComnCGIManager.getInstance().getFileCount(count)
        waitFor("file count") { count.value != null || count.failed }
        assertEquals(camera.files().size, count.value)

        // The SD album's list: file names, and the details (path, size, date) it renders.
        val names = Result<List<String>>()
        Hi3559ComnCGIManager.getInstance().getFileList("1", count.value.toString(), names)
        waitFor("file list") { names.value != null || names.failed }
        assertEquals(camera.files().map { it.path }, names.value)
        val infos = Result<List<FileInfoBean>>()
        Hi3559ComnCGIManager.getInstance().getMultFilesInfo("1", count.value.toString(), infos)
        waitFor("file details") { infos.value != null || infos.failed }
        val video = camera.files().last()
        val info = infos.value!!.last()
        assertEquals(video.path, info.path)
        assertEquals(video.size.toString(), info.size)
        assertEquals(video.created.toLocalDate().toString().replace('-', '/'), info.getCreateYmd())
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

        // A camera without a card: the SD poll marks it absent, and the presenter then sends no
        // photo or record command and tells the view.
        DevManager.getInstance().updateSDCard(true)
        camera.setSdState(HisiCameraServer.SD_NONE)
        val presenter = CameraPreviewPresenter(view)
        Hi3559ComnCGIManager.getInstance().requestSDStatus(presenter)
        waitFor("SD state") { "renderSDFailed" in calls }
        assertFalse(calls.toString(), DevManager.getInstance().haveSDCard() || "sdcardAvailable" in calls)
        calls.clear()
        presenter.onPhoto()
        presenter.startRecord()
        assertEquals(listOf("remindNoSDCard", "remindNoSDCard"), calls.toList())
        assertTrue(camera.requests().toString(), camera.requests().none { it.contains("photo.cgi") || it.contains("record") })
        presenter.onDestroy()
    }

    @Test
    fun weakWifiWarnsTheView() {
        val presenter = CameraPreviewPresenter(view)
        presenter.updateWifiLevel(4, -50)
        assertFalse(calls.toString(), "wifiWeaked" in calls)
        presenter.updateWifiLevel(1, -90)
        assertTrue(calls.toString(), "wifiWeaked" in calls)
        presenter.onDestroy()
    }
}
