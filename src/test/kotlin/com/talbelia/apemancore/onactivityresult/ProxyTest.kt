/*
 * Checks the round trip through Proxy. A launch from the application context starts ProxyActivity,
 * and once created that activity starts the target for a result with the caller's request code.
 * The result it receives reaches the listener exactly once, and the proxy then finishes.
 */
package com.talbelia.apemancore.onactivityresult

import android.app.Activity
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Login-gated screens launch the login page through Proxy and act on its result. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProxyTest {

    @Test
    fun resultOfTheTargetReachesTheListener() {
        val app = RuntimeEnvironment.getApplication()
        // Each listener call is recorded as (request code, result code, data).
        val results = ArrayList<Triple<Int, Int, Intent?>>()
        val target = Intent("test.LOGIN")
        Proxy.with(app).listener { req, res, data -> results.add(Triple(req, res, data)) }.launch(target, 200)

        val proxyIntent = shadowOf(app).nextStartedActivity
        assertEquals(Proxy.ProxyActivity::class.java.name, proxyIntent.component!!.className)
        // The application context is not an Activity, so Android needs FLAG_ACTIVITY_NEW_TASK for
        // this start to be allowed.
        assertTrue(proxyIntent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // Only create() runs here, so the target must already be started from that step.
        val proxy = Robolectric.buildActivity(Proxy.ProxyActivity::class.java, proxyIntent).create().get()
        val started = shadowOf(proxy).nextStartedActivityForResult
        assertEquals("test.LOGIN", started.intent.action)
        assertEquals(200, started.requestCode)

        val data = Intent().putExtra("uid", "7")
        // This plays the login page returning OK with uid 7, as the system would deliver it to the
        // proxy.
        shadowOf(proxy).receiveResult(started.intent, Activity.RESULT_OK, data)
        assertEquals(1, results.size)
        assertEquals(200, results[0].first)
        assertEquals(Activity.RESULT_OK, results[0].second)
        assertEquals("7", results[0].third!!.getStringExtra("uid"))
        // After forwarding the result, the proxy is expected to close itself.
        assertTrue(proxy.isFinishing)
    }
}
