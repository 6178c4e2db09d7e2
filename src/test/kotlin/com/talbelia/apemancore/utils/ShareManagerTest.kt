/*
 * Checks the intent that ShareManager builds for a list of file URIs. A helper launches the share
 * from a fresh Robolectric activity and takes the chooser that activity started. It hands back the
 * intent wrapped inside that chooser, whose action, MIME type, stream extras and read-grant flag
 * the test inspects.
 */
package com.talbelia.apemancore.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Sharing album files: one file goes as SEND, several as SEND_MULTIPLE, typed by what they all are. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShareManagerTest {

    /**
     * Each call gets its own set-up activity, so the next started activity is this share's. The
     * call fails unless that activity is a chooser, and the !! fails it when the chooser carries
     * no EXTRA_INTENT.
     */
    private fun share(vararg names: String): Intent {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShareManager.getInstance().openShare(activity, ArrayList(names.map { Uri.parse("file:///sdcard/Obtafen/$it") }))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun actionAndTypeFollowTheFiles() {
        val one = share("a.jpg")
        assertEquals(Intent.ACTION_SEND, one.action)
        assertEquals("image/*", one.type)
        assertEquals(Uri.parse("file:///sdcard/Obtafen/a.jpg"), one.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        // The second name's upper-case extension still counts as video, so the type decision must
        // ignore case.
        val videos = share("a.mp4", "b.MP4")
        assertEquals(Intent.ACTION_SEND_MULTIPLE, videos.action)
        assertEquals("video/*", videos.type)
        assertEquals(2, videos.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)

        // One image and one video together fall back to the wildcard type instead of either media
        // type.
        assertEquals("*/*", share("a.jpg", "b.mp4").type)
        // Only the read-grant bit is masked out, so other flags set on the intent do not affect
        // this check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, one.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}
