/*
 * Exercises four fastdev helpers against Robolectric's application: GsonHelper's serialising and
 * parsing, SharedPreferencesHelper's typed saves and reads, WeakHandler's delivery thread and
 * delay, and ActivityManageHelper's stack. The preference test expects nothing stored at its
 * start. The stack test works on the helper's process-wide singleton, so the activities it adds
 * stay there after they are finished by class.
 */
package com.talbelia.fastdev.helper

import android.app.Activity
import android.os.Looper
import android.os.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * A default on every parameter gives the class a no-argument constructor, so a bean parsed from
 * JSON without some key keeps that key's default.
 */
class DeviceBean(val name: String? = null, val url: String? = null, val port: Int = 0)
/**
 * A subclass of Activity, so the stack test can check that finishing by Activity's class leaves
 * this one running.
 */
class OtherActivity : Activity()

/** Cached device/menu JSON, stored settings, main-thread messages and the activity stack that screens close by class. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class HelperTest {

    @Test
    fun gsonRoundTripsBeansAndListsAndGivesNullForBadJson() {
        val json = GsonHelper.toJsonString(DeviceBean("cam", "http://h/a?x=1&y=2", 80))
        assertTrue(json.contains("x=1&y=2"))
        val bean = GsonHelper.jsonToBean(json, DeviceBean::class.java)
        assertEquals("http://h/a?x=1&y=2", bean.url)
        assertEquals(80, bean.port)

        val list = GsonHelper.parserJsonToArrayBeans("[$json,{\"name\":\"b\"}]", DeviceBean::class.java)
        // The result must be a mutable ArrayList; the add two lines below would throw on a
        // read-only list.
        assertTrue(list is ArrayList)
        assertEquals(listOf("cam", "b"), list.map { it.name })
        list.add(DeviceBean("c"))
        assertEquals(listOf("A", "B"), GsonHelper.changeGsonToList("[\"A\",\"B\"]", String::class.java))

        // An object where an array is expected, truncated JSON, and a string in an Int field each
        // give null rather than an exception.
        assertNull(GsonHelper.parserJsonToArrayBeans("{\"name\":\"x\"}", DeviceBean::class.java))
        assertNull(GsonHelper.parserJsonToArrayBeans("[{\"name\":", DeviceBean::class.java))
        assertNull(GsonHelper.jsonToBean("{\"port\":\"abc\"}", DeviceBean::class.java))
    }

    @Test
    fun sharedPreferencesKeepValuesAndFallBackToDefaults() {
        val context = RuntimeEnvironment.getApplication()
        // Nothing has been stored yet, so each getter returns the default it was passed, including
        // a null default.
        assertNull(SharedPreferencesHelper.getValuewithField(context, "LastConnectedDevice", null))
        assertEquals("12345678", SharedPreferencesHelper.getValuewithField(context, "pw", "12345678"))
        assertEquals(1, SharedPreferencesHelper.getIntValuewithField(context, "mode", 1))

        // The Boolean goes through the same savefieldtoSharePre call as the String, while Int
        // values use their own saver and getter.
        SharedPreferencesHelper.savefieldtoSharePre(context, "LastConnectedDevice", "{\"a\":1}")
        SharedPreferencesHelper.savefieldtoSharePre(context, "remindUnSupported", true)
        SharedPreferencesHelper.saveIntfieldtoSharePre(context, "mode", 2)
        assertEquals("{\"a\":1}", SharedPreferencesHelper.getValuewithField(context, "LastConnectedDevice", null))
        assertTrue(SharedPreferencesHelper.getBooleanValuewithField(context, "remindUnSupported", false))
        assertEquals(2, SharedPreferencesHelper.getIntValuewithField(context, "mode", 1))
    }

    @Test
    fun weakHandlerMadeOnAWorkerThreadDeliversOnTheMainThread() {
        val received = ArrayList<Pair<Int, Boolean>>()
        // lateinit because the handler is assigned on the worker thread and only read after join.
        lateinit var handler: WeakHandler
        // The handler is constructed on a thread with no Looper; each received pair records
        // whether handleMessage ran on the main looper anyway.
        val worker = Thread {
            handler = object : WeakHandler() {
                override fun handleMessage(msg: Message) {
                    received.add(msg.what to (Looper.myLooper() == Looper.getMainLooper()))
                }
            }
        }
        worker.start()
        worker.join()

        handler.sendEmptyMessage(200)
        var ran = false
        handler.postDelayed({ ran = true }, 1000)
        // idle runs only what is due now: message 200 is handled, while the runnable posted for
        // 1000 ms is not.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(200 to true), received)
        assertFalse(ran)
        // Advancing the paused main-looper clock by exactly 1000 ms makes the delayed runnable
        // due, so it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(ran)
    }

    @Test
    fun activityStackFinishesByClassAndTracksTheCurrentOne() {
        // A singleton, so these activities remain registered with it for the rest of the sandbox's
        // process.
        val helper = ActivityManageHelper.getInstance()
        val first = Robolectric.buildActivity(Activity::class.java).setup().get()
        val other = Robolectric.buildActivity(OtherActivity::class.java).setup().get()
        val last = Robolectric.buildActivity(Activity::class.java).setup().get()
        listOf(first, other, last).forEach { helper.addActivity(it) }
        // The activity added last is the current one.
        assertSame(last, helper.currentActivity())

        // Both plain Activity instances finish but the OtherActivity subclass does not, so
        // finshActivities matches the exact class, not subtypes.
        helper.finshActivities(Activity::class.java)
        assertTrue(first.isFinishing && last.isFinishing)
        assertFalse(other.isFinishing)
        assertFalse(helper.haveActivity(Activity::class.java))
        assertTrue(helper.haveActivity(OtherActivity::class.java))
        // With the two plain activities gone from the stack, the remaining one becomes current.
        assertSame(other, helper.currentActivity())

        helper.finshActivity(other)
        assertTrue(other.isFinishing)
        // Finishing the last tracked activity empties the stack, and currentActivity then gives
        // null.
        assertNull(helper.currentActivity())
    }
}
