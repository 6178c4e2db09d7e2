/*
 * Drives the preview and settings view models against a HisiCameraServer started fresh for each
 * test, and checks most steps by what that server reports afterwards. Before each test,
 * DeviceConnectManager is pointed at the server's host and DeviceProxy connects on one worker
 * thread. After each test, the device is released on that same thread before the override is
 * cleared and the server stops. View-model actions answer through callbacks that arrive via the
 * main looper, so answer() captures the value and pumpUntil() advances the Robolectric main looper
 * until it arrives. The first test is one session whose steps depend on the camera state each
 * earlier step left.
 */
package com.solvafen.core.base

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.robolectric.RuntimeEnvironment
import com.obtafen.chipCorefactory.CameraALiveDataManager
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.PreferenceItem
import com.obtafen.chipCorefactory.model.Subworkmode
import com.obtafen.deviceproxycenter.manager.DeviceConnectManager
import com.obtafen.deviceproxycenter.proxy.DeviceProxy
import com.obtafen.frame.LoadResponse
import com.obtafen.hisicore.create.HisFactory
import com.solvafen.core.settings.CameraPreferenceSettingViewModel
import java.time.Duration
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
 * Program B's camera screens as their view models drive the camera: the preview's view model
 * (CameraDataStoreTaskViewModelProxy) and the settings view model, through DeviceProxy and the Hisi
 * chip, against the Hisi camera stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CameraScreenJobTest {

    /**
     * Starts RESUMED and never moves, so LiveData observers registered through it are active at
     * once and receive values without any lifecycle event.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    /**
     * Subclasses CameraDataStoreTaskViewModelProxy with nothing of its own, giving the tests a
     * type to construct with the shared owner and the application context.
     */
    private class PreviewViewModel(owner: LifecycleOwner, context: Context) :
        CameraDataStoreTaskViewModelProxy(owner, context)

    /**
     * Assigned in connect() before every test and stopped in release().
     */
    private lateinit var camera: HisiCameraServer
    /**
     * One thread, so connect and releaseDevice run in submission order and off the test thread,
     * which stays free to pump the main looper while they block in runBlocking.
     */
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * Shared by both view models within a test; it is never destroyed.
     */
    private val owner = Owner()
    /**
     * A getter, so it reads the application Robolectric sets up for the test that is running.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /** Pumps the main looper (and its clock) until done() holds. */
    private fun pumpUntil(done: () -> Boolean) {
        // Wall-clock bound of 20 seconds; the loop ends as soon as done() holds.
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // Each pass moves the paused main looper's clock 50 ms and runs what falls due, so a
            // task posted with a 200 ms delay runs on the fourth pass; the sleep gives the worker
            // and the server real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        // Checked again after the loop so a timeout fails here rather than leaving the caller with
        // an unset value.
        assertTrue("timed out", done())
    }

    /** Starts a view-model action and waits for the answer it hands to its block. */
    private fun <T> answer(start: ((T) -> Unit) -> Unit): T {
        // The array gives the callback somewhere to write; the separate done flag lets a callback
        // that passes null still count as an answer.
        val box = arrayOfNulls<Any>(1)
        var done = false
        start { box[0] = it; done = true }
        pumpUntil { done }
        // T is erased, so a callback of another type fails only where the caller uses the value.
        @Suppress("UNCHECKED_CAST")
        return box[0] as T
    }

    @Before
    fun connect() {
        // A new server per test, so files, mode and settings from one test never reach the next.
        camera = HisiCameraServer.start()
        // release() sets this back to null after the device is released.
        DeviceConnectManager.cameraHostOverride = camera.host()
        DeviceConnectManager.setActiveWifiInfo("0.0.0.0", null)
        DeviceProxy.chipFactory = HisFactory.create()
        // connect is a suspend call, run in runBlocking on the worker while the test thread pumps
        // the main looper for anything it posts there.
        val future = worker.submit(Callable { runBlocking { DeviceProxy.connect() } })
        pumpUntil { future.isDone }
        // The future is already done; get rethrows a connect failure wrapped in
        // ExecutionException, and a null result fails the assertion.
        assertNotNull(future.get(1, TimeUnit.SECONDS))
    }

    @After
    fun release() {
        // Released while the override and the server are still in place, because the override is
        // cleared and the server stopped only after this.
        val future = worker.submit(Callable { runBlocking { DeviceProxy.releaseDevice() } })
        pumpUntil { future.isDone }
        DeviceConnectManager.cameraHostOverride = null
        camera.stop()
        // JUnit makes a new test instance per test, so each executor is shut down once.
        worker.shutdownNow()
    }

    @Test
    fun previewRecordPhotoTimeLapseSettingFormatReset() {
        val vm = PreviewViewModel(owner, context)
        val working = mutableListOf<Boolean>()
        // Records each value observeOnWorking reports, in order.
        vm.observeOnWorking { working += it }

        // The preview screen opens: the camera's modes, state and settings load.
        vm.startHisiDataRequestTask()
        // Only a Success ends the wait; a load that never succeeds runs into the 20-second
        // timeout.
        pumpUntil { vm.taskLoadingLiveData.value is LoadResponse.Success }
        // The load reports that the camera is not recording.
        assertEquals(listOf(false), working)
        // Cleared so that the later check sees only what starting and stopping the recording
        // report.
        working.clear()

        // The video mode's sub-mode menu marks the active one; choosing another reaches the camera.
        val mode = DeviceProxy.getAliveMainWorkmodeValue()
        val subModes = answer<List<Subworkmode>> { vm.getWorkModeSupportSubModeMenu(mode, it) }
        // single fails unless exactly one sub-mode is selected; its key must equal the current
        // main mode's value.
        assertEquals(mode, subModes.single { it.isSelected }.subworkmode_key)
        // first throws if the menu has no CarMode entry.
        val loop = subModes.first { it.subworkmode_key == "CarMode" }
        // Only the callback's success flag is passed on; its second argument is ignored.
        assertTrue(answer<Boolean> { done -> vm.setMainWorkModeSubMode(mode, loop) { ok, _ -> done(ok) } })
        assertEquals("CarMode", camera.workMode())

        // Video mode, start and stop recording.
        assertTrue(answer<ApiResultResponse> { vm.setWorkMode("NormalVideo", it) }.success)
        assertEquals("NormalVideo", camera.workMode())
        assertTrue(vm.isVideoMode() && !vm.isPhotoMode())
        assertTrue(answer<ApiResultResponse> { vm.startRecord(block = it) }.success)
        // The server and CameraALiveDataManager must both show recording.
        assertTrue(camera.recording() && CameraALiveDataManager.isRecording)
        camera.recordingFor(3)
        assertTrue(answer<Boolean> { vm.stopRecord(block = it) })
        assertFalse(camera.recording() || CameraALiveDataManager.isRecording)
        // single also shows the card held nothing before this recording.
        assertTrue(camera.files().single().isVideo)
        // Start reports true and stop reports false, after the load's false was cleared.
        assertEquals(listOf(true, false), working)

        // Photo mode: a photo, then a setting of that mode.
        assertTrue(answer<ApiResultResponse> { vm.setWorkMode("NormalPhoto", it) }.success)
        assertEquals(2, DeviceProxy.getCurMainWorkModeMagic()) // the shutter now takes photos
        assertTrue(answer<Boolean> { vm.takePhoto(block = it) })
        // Two files: the earlier video plus this photo.
        assertEquals(2, camera.files().size)
        // Uses the same owner, and works through the DeviceProxy connection opened in connect().
        val settings = CameraPreferenceSettingViewModel(owner, context)
        // An empty PreferenceItem is passed, and only the callback's first flag is kept.
        val stamp = answer<Boolean> { done ->
            settings.setDateStamp(PreferenceItem(), PreferenceItem.Param("ON", 1)) { ok, _, _, _ -> done(ok) }
        }
        assertTrue(stamp)
        // The server keeps the value per mode, here under NormalPhoto and the key "Data Stamp".
        assertEquals("ON", camera.setting("NormalPhoto", "Data Stamp"))

        // Time-lapse mode: start and stop.
        assertTrue(answer<ApiResultResponse> { vm.setWorkMode("VideoLapse", it) }.success)
        assertTrue(answer<ApiResultResponse> { vm.startTimeLapse(block = it) }.success)
        assertTrue(camera.recording())
        camera.recordingFor(3)
        assertTrue(answer<ApiResultResponse> { vm.stopTimeLapse(block = it) }.success)
        assertFalse(camera.recording())

        // Format the SD card, then the factory reset restores the defaults.
        assertTrue(answer<Boolean> { settings.formatSDCard(it) })
        assertTrue(camera.files().isEmpty())
        // The reset runs after the format and must bring back NormalVideo and turn the Data Stamp
        // set above back to OFF.
        assertTrue(answer<Boolean> { done -> settings.setFactoryReset { ok, _, _, _ -> done(ok) } })
        assertEquals("NormalVideo", camera.workMode())
        assertEquals("OFF", camera.setting("NormalPhoto", "Data Stamp"))
    }

    @Test
    fun noCardRefusesThePhotoAndAnUnknownModeIsRefused() {
        val vm = PreviewViewModel(owner, context)
        vm.startHisiDataRequestTask()
        pumpUntil { vm.taskLoadingLiveData.value is LoadResponse.Success }
        assertTrue(answer<ApiResultResponse> { vm.setWorkMode("NormalPhoto", it) }.success)

        // The card is removed only after the switch to photo mode, so that switch still runs with
        // a card present.
        camera.setSdState(HisiCameraServer.SD_NONE)
        // The photo is refused and no file appears.
        assertFalse(answer<Boolean> { vm.takePhoto(block = it) })
        assertTrue(camera.files().isEmpty())

        // An unknown mode name is refused, and the camera stays in NormalPhoto.
        assertFalse(answer<ApiResultResponse> { vm.setWorkMode("No Such Mode", it) }.success)
        assertEquals("NormalPhoto", camera.workMode())
    }
}
