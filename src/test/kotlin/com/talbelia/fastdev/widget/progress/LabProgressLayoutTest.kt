/*
 * Places a LabProgressLayout in an activity and drives its progress property and auto mode.
 * Robolectric's paused main looper is advanced by set amounts to show where auto progress stops
 * and that it stays put once max has been reached.
 */
package com.talbelia.fastdev.widget.progress

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Format and delete dialogs: progress stays in range, creeps in auto mode, and completes when set to max. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LabProgressLayoutTest {

    @Test
    fun progressIsClampedAndAutoModeStopsShortOfMax() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val bar = LabProgressLayout(activity)
        activity.setContentView(bar)
        bar.maxProgress = 200
        // Writes outside 0..max are clamped: 500 reads back as 200, and -3 reads back as 0.
        bar.currentProgress = 500
        assertEquals(200, bar.currentProgress)
        bar.currentProgress = -3
        assertEquals(0, bar.currentProgress)

        bar.currentProgress = 50
        bar.setAutoProgress(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        // After 60 s of auto mode starting from 50, progress rests at 190, which is 95 % of the
        // max of 200, never reaching 200 itself.
        assertEquals(190, bar.currentProgress)

        // Setting max ends the auto creep: after setting 100 and running 5 s more, the value stays
        // at 100.
        bar.currentProgress = 200
        bar.currentProgress = 100
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(100, bar.currentProgress)
    }
}
