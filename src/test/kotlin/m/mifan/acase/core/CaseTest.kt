/*
 * Exercises an MStar Case backed by a FakeChip whose answers are keyed by group-dot-method names.
 * A case with no camera fails every command, work state and shutter results come from the fake's
 * answers, and commands the fake does not answer read as failure. Shutter outcomes come back
 * through the bound Event, which appends them to results in call order, so the tests index results
 * by the order of the calls. The last test drives Timer on the main looper's clock and checks
 * formatTime.
 */
package m.mifan.acase.core

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.obtafen.chipCorefactory.define.SupportWorkMode
import com.obtafen.chipCorefactory.model.ApiResultResponse
import com.obtafen.chipCorefactory.model.SDCard
import com.obtafen.chipCorefactory.model.WorkMode
import com.obtafen.coreManager.Chip
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CaseTest {

    /**
     * Saved so tearDown can restore the real lookup after attach replaces it.
     */
    private val defaultLookup = CameraCompat.factoryLookup
    /**
     * One entry per record or capture call: first is isCapture, second the result.
     */
    private val results = mutableListOf<Pair<Boolean, Case.ShutterResult>>()
    private val event = object : Case.Event {
        override fun onCountDownUpdate(value: Int) {}
        override fun onShutterResult(isCapture: Boolean, result: Case.ShutterResult) {
            results.add(isCapture to result)
        }
    }

    @After
    fun tearDown() {
        CameraCompat.release()
        CameraCompat.factoryLookup = defaultLookup
    }

    /**
     * Builds a fresh FakeChip, makes the lookup return its factory so getCase wires it in, and
     * binds the event before any command runs.
     */
    private fun attach(answers: Map<String, (List<Any?>) -> Any?>): Case {
        val chip = FakeChip(answers)
        CameraCompat.factoryLookup = { chip.factory() }
        return CameraCompat.getCase(Chip.MStart, RuntimeEnvironment.getApplication()).also { it.bindEvent(event) }
    }

    private val modes = listOf(
        WorkMode("VIDEO", SupportWorkMode.workmode_record, "Video"),
        WorkMode("PHOTO", SupportWorkMode.workmode_photo, "Photo")
    )

    @Test
    fun notConnectedCaseFailsEveryCommand() = runBlocking {
        // Without a chip argument, getCase gives the case for no camera.
        val case = CameraCompat.getCase()
        assertEquals(Chip.None, case.chip)
        assertFalse(CameraCompat.isNeedCompat())
        assertNull(case.getDeviceWorkState())
        assertFalse(case.setWorkMode("VIDEO"))
        assertFalse(case.checkSdcard())
        case.bindEvent(event)
        // Even with no camera, record still reports one failed result through the event.
        case.record("VIDEO", true)
        assertFalse(results.single().second.success)
    }

    @Test
    fun workStateAndShutterResultsComeFromTheCamera() = runBlocking {
        val case = attach(mapOf(
            "sync.getSupportWorkMode" to { _ -> modes },
            "sync.getActiveWorkMode" to { _ -> ApiResultResponse(true, "VIDEO&35") },
            "sync.checkSDCard" to { _ -> SDCard(true) },
            "sync.getResolution" to { a -> if (a[0] == "VIDEO") "4K30" else "12M" },
            "sync.getRecordingFreeRemainTime" to { _ -> 600L },
            "sync.getCurrentCaptureDelay" to { _ -> "5s" },
            "preview.stopRecord" to { _ -> ApiResultResponse(true) },
            "preview.capture" to { _ -> ApiResultResponse(true) }
        ))
        assertTrue(CameraCompat.isNeedCompat())
        val state = case.getDeviceWorkState()!!
        assertEquals("VIDEO", state.mode)
        assertTrue(state.recording)
        assertEquals(35, state.recTime)
        assertEquals("4K30", state.res)
        assertEquals(listOf("VIDEO", "PHOTO"), state.workModeList.map { it.name })
        assertTrue(state.hasSdcard)

        assertEquals(3, case.workModeToShutterMode("VIDEO"))
        assertTrue(case.isPhotoMode("PHOTO"))
        case.record("VIDEO", false)
        case.capture("PHOTO", true)
        // results[0] comes from the record stop and results[1] from the capture, by call order.
        val (isCapture, photo) = results[1]
        assertFalse(results[0].first)
        assertTrue(results[0].second.success && !results[0].second.work)
        assertTrue(isCapture && photo.success)
        assertEquals(6, photo.mode)
        assertEquals(5, photo.value)
    }

    @Test
    fun aRejectedCommandReadsAsFailure() = runBlocking {
        // Only the work-mode list is answered; startRecord, the record limit and format get no
        // answer and read as failure or -1.
        val case = attach(mapOf("sync.getSupportWorkMode" to { _ -> modes }))
        case.getDeviceWorkState()
        case.record("VIDEO", true) // startRecord is rejected by the camera
        assertFalse(results.single().second.success)
        assertEquals(-1, case.recordMaxTime)
        assertFalse(case.formatSDCard())
        // An unknown setting fails without a camera call.
        assertFalse(case.setParameterValue("VIDEO", "nope", "1").success)
    }

    @Test
    fun recordTimerTextCountsUpToItsLimit() {
        // 3725 s = 3600 + 120 + 5, so 1 h, 2 min, 5 s; a negative count shows as zero.
        assertEquals("01:02:05", 3725.formatTime())
        assertEquals("00:00:00", (-3).formatTime())
        val seen = mutableListOf<String>()
        // The callback receives each tick's count; 1000 is the tick in milliseconds.
        val timer = Timer({ seen.add(it.formatTime()) }, 1000)
        // Counting from 58 to the limit 60 gives three ticks and then stops, although five seconds
        // pass.
        timer.start(58, 60)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf("00:00:58", "00:00:59", "00:01:00"), seen)
        // A limit of -1 sets no end; only stop() ends the count, after two seconds have given 0, 1
        // and 2.
        timer.start(0, -1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        timer.stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("00:00:00", "00:00:01", "00:00:02"), seen.drop(3))
    }
}
