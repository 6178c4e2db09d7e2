/*
 * Runs CameraApplication through two starts under Robolectric, with MMKV and the push manager
 * shadowed. On the first start the store is empty, so isFistRuning is true. GuideActivity then
 * shows its progress, reveals Login and Register, and each click starts its own activity. After a
 * logout and a second onCreate on the same instance, the first-run mark survives in
 * ShadowMMKV.store, so GuideActivity starts MainActivity at once and finishes. That MainActivity
 * is then built from the intent, and its three tabs move the ViewPager.
 */
package com.obtafen.actioncamera

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.obtafen.actioncamera.ui.acount.activity.LoginActivity
import com.obtafen.actioncamera.ui.acount.activity.RegisterActivity
import com.obtafen.actioncamera.ui.guide.GuideActivity
import com.obtafen.actioncamera.ui.main.MainActivity
import com.obtafen.actioncamera.ui.user.idTexts
import com.obtafen.actioncamera.widget.TestRepeatTab
import com.obtafen.coreManager.retrofit.RetrofitManager
import com.obtafen.coreManager.user.UserManager
import com.obtafen.platformapi.ShadowMMKV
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
import java.time.Duration

/**
 * Program A's start: CameraApplication, the guide on a first run (progress, then Register / Login),
 * MainActivity with its three tabs on a later run (a logout between them too).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CameraApplication::class, shadows = [ShadowMMKV::class, ShadowUmengPushManager::class], instrumentedPackages = ["com.tencent.mmkv"])
class ProgramAStartTest {

    /**
     * Runs only the main-looper tasks that are already due, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Searches depth first for every TestRepeatTab, and does not look inside a TestRepeatTab it
     * has found.
     */
    private fun tabs(view: View): List<TestRepeatTab> = when (view) {
        is TestRepeatTab -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { tabs(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun firstRunShowsTheGuideAndALaterRunOpensTheMainScreenWhoseTabsSwitchPages() {
        // Set before onCreate so that start-up already sees this address.
        RetrofitManager.baseUrlOverride = "http://127.0.0.1:9/"
        val app = RuntimeEnvironment.getApplication() as CameraApplication
        // a fresh install: no first-run mark yet
        ShadowMMKV.store.clear()
        // Robolectric has already run onCreate once before the test body, so it is run again here
        // to see the cleared store.
        app.onCreate()
        assertTrue(app.isFistRuning)
        bindDownloadService(app)

        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        idle()
        val login = guide.findViewById<View>(R.id.tv_login)
        val register = guide.findViewById<View>(R.id.bt_register)
        assertEquals(View.GONE, login.visibility)
        // the start progress runs 0..100 in 50 ms steps, then offers Register / Login
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // 0..100 in 50 ms steps takes 5 s of looper time, so the 6 s above is enough.
        assertEquals(View.VISIBLE, login.visibility)
        assertEquals(View.VISIBLE, register.visibility)
        // the guide's page and buttons show words and a picture
        assertEquals(emptyList<String>(), idTexts(guide.window.decorView))
        assertNotNull(guide.findViewById<ImageView>(R.id.iv_wary).drawable)
        login.performClick()
        // nextStartedActivity takes the earliest pending intent, so each click is checked against
        // its own intent, in click order.
        assertEquals(LoginActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
        register.performClick()
        assertEquals(RegisterActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)

        // a logout (it wipes the session's store), then the next start of the program
        UserManager.getDefault().clear()
        // The mark written during the first start is still in the store after the logout, so this
        // start counts as a later run.
        app.onCreate()
        assertFalse(app.isFistRuning)
        val again = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        // The intent is already queued by setup(), without idling.
        val next = shadowOf(again).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(again.isFinishing)

        // Building from that intent gives MainActivity the extras that GuideActivity sent.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(3, pager.adapter!!.count)
        assertEquals(0, pager.currentItem)
        val items = tabs(main.findViewById(R.id.mTab))
        assertEquals(3, items.size)
        // Tab 2 and then tab 1 show the pager moving both forward and back, with an idle after
        // each click so posted work runs first.
        items[2].performClick()
        idle()
        assertEquals(2, pager.currentItem)
        items[1].performClick()
        idle()
        assertEquals(1, pager.currentItem)
    }
}
