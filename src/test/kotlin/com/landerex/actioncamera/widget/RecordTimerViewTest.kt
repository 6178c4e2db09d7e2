package com.landerex.actioncamera.widget

import android.os.Looper
import android.widget.TextView
import com.landerex.actioncamera.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The recording timer over the preview: counts once a second from where it starts, resets on stop. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RecordTimerViewTest {

    @Test
    fun countsFromTheStartValueAndStopResets() {
        val view = RecordTimerView(RuntimeEnvironment.getApplication(), null)
        val text = view.findViewById<TextView>(R.id.tv_recordTimer)
        val looper = shadowOf(Looper.getMainLooper())

        view.startRecording(3598)
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals("00:59:59", text.text.toString())
        looper.idleFor(Duration.ofMillis(1000))
        assertEquals("01:00:00", text.text.toString())

        // Starting again replaces the running count instead of adding a second one.
        view.startRecording(0)
        looper.idleFor(Duration.ofMillis(2000))
        assertEquals("00:00:02", text.text.toString())

        view.stopRecording()
        looper.idleFor(Duration.ofMillis(3000))
        assertEquals("00:00:00", text.text.toString())
    }
}
