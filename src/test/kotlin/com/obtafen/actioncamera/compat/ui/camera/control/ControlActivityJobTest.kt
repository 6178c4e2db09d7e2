package com.obtafen.actioncamera.compat.ui.camera.control

import android.app.Application
import android.os.Looper
import com.obtafen.chipCorefactory.ChipCoreModuleContext
import com.obtafen.chipCorefactory.ConnectProvider
import com.obtafen.chipCorefactory.model.DeviceMode
import com.obtafen.coreManager.Chip
import com.obtafen.coreManager.ThemeBuilder
import com.obtafen.coreManager.factory.LoadingFactory
import android.content.Context
import com.obtafen.platformapi.ShadowMMKV
import com.talbelia.fastdev.ContextHolder
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import m.mifan.acase.core.CameraCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.icatch.ICatchStandInCamera
import java.time.Duration

/**
 * Program A's compat camera screen on the iCatch stand-in: ControlActivity and its ControlViewModel
 * read the camera's state, switch mode, take a photo, record, and refuse to start without a card.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMMKV::class])
class ControlActivityJobTest {

    /**
     * Counts open loading dialogs: each show adds one and each dismiss takes one away, never below
     * zero, so an extra dismiss cannot hide a dialog that is still open.
     */
    private val loading = object : LoadingFactory() {
        @Volatile var open = 0
        override fun showLoading(message: String?) { open++ }
        override fun showLoading(ctx: Context?) { open++ }
        override fun dismissLoading() { if (open > 0) open-- }
    }

    @After
    fun tearDown() {
        CameraCompat.release()
        ICatchStandInCamera.reset()
    }

    /**
     * Polls for up to 15 seconds, running the main looper's tasks due within 10 ms and then
     * sleeping 10 ms. The final assert checks done once more, so a condition that turns true at
     * the deadline still passes.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what", done())
    }

    private fun switchMode(vm: ControlViewModel, mode: String) {
        var result: Boolean? = null
        vm.setWorkMode2(mode) { result = it }
        // Waits for both the callback and loading.open back at 0, so the next step runs only after
        // the loading dialog has closed.
        waitFor("mode $mode") { result != null && loading.open == 0 }
        assertTrue(result!!)
        assertEquals(mode, vm.workMode)
    }

    @Test
    fun photoRecordAndModeSwitchOnTheICatchCamera() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.initial(app)
        ChipCoreModuleContext.init(app)
        // the theme's loading dialog (Program A's start sets none): it counts what is open
        ThemeBuilder.getInstance().setLoadingFactory(loading)
        val camera = ICatchStandInCamera.reset()
        camera.powerOn("icatch-standin.local")
        ConnectProvider.ipString = "icatch-standin.local"
        val case = CameraCompat.getCase(Chip.Icatch, app)
        runBlocking {
            val connected = CompletableDeferred<DeviceMode?>()
            case.connectTo(this) { connected.complete(it) }
            // A null DeviceMode from the callback fails here, before any activity is built.
            assertNotNull(connected.await())
        }

        val activity = Robolectric.buildActivity(ControlActivity::class.java).setup().get()
        // viewModel is private, so it is read by reflection.
        val vm = ControlActivity::class.java.getDeclaredField("viewModel").apply { isAccessible = true }.get(activity) as ControlViewModel
        assertEquals(Chip.Icatch, vm.chip)
        waitFor("the camera's state") { vm.workMode.isNotEmpty() && vm.workModeList.isNotEmpty() }
        // Modes are picked by their shutter mode rather than by name: 6 gives the photo mode and 3
        // the video mode, as the isPhotoMode checks below confirm.
        val photo = vm.workModeList.first { case.workModeToShutterMode(it.name) == 6 }.name
        val video = vm.workModeList.first { case.workModeToShutterMode(it.name) == 3 }.name
        assertTrue(vm.isPhotoMode(photo))
        assertFalse(vm.isPhotoMode(video))

        // photo mode: one shutter press, one more photo on the card
        switchMode(vm, photo)
        // The count is taken after the switch, so only the shutter's file is counted: with 4 files
        // before, the wait ends at 5.
        var files = camera.allFiles().size
        vm.shutter(true, true)
        waitFor("the photo") { camera.allFiles().size == files + 1 }

        // video mode: start, the view model counts as recording, stop leaves a video on the card
        switchMode(vm, video)
        files = camera.allFiles().size
        vm.shutter(true, false)
        waitFor("recording") { vm.isRecording && camera.isRecording }
        vm.shutter(false, false)
        waitFor("the video") { !vm.isRecording && !camera.isRecording && camera.allFiles().size == files + 1 }

        // no card: a start is refused without a camera call
        camera.removeCard()
        // Waits until the case itself reports no card, so the shutter below meets the missing
        // card.
        waitFor("card gone") { !case.checkSdcard() }
        vm.shutter(true, false)
        // Nothing should change here, so there is no condition to wait for; a fixed pause and a
        // looper idle come before the asserts.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(camera.isRecording)
        assertFalse(vm.isRecording)
    }
}
