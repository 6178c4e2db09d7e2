package com.torbedex.obtafen.programb

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.android.utilkit.RunGuideUtil
import com.obtafen.fastui.webView.SuperWebViewActivity
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.usermodule.R
import com.obtafen.usermodule.programb.ProgramB
import com.obtafen.usermodule.ui.FirmwareVersionGuideActivity
import com.obtafen.usermodule.ui.MatchingGuideActivity
import com.obtafen.usermodule.ui.ProductImprovementPlanActivity
import com.obtafen.usermodule.ui.SupportCameraActivity
import com.obtafen.usermodule.ui.TermsOfUserActivity
import com.torbedex.obtafen.ObtafenAppApplication
import com.torbedex.obtafen.ui.MainActivity
import com.torbedex.obtafen.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Program B's start under its own manifest: the real ObtafenAppApplication is created, then the
 * splash leads to the terms chain on a first run and to MainActivity on a later one.
 */
// MMKV's native library can't load in the JVM: the shadow keeps its values in memory
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class])
class ProgramBStartTest {

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Launches the splash, waits its second and returns the intent it started. */
    private fun splashLeadsTo(): Intent {
        val start = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // the delay runs from onCreate; showing the window already moves the clock a frame or so
        idle(start + 999 - SystemClock.uptimeMillis())
        assertNull(shadowOf(splash).peekNextStartedActivity())
        idle(1)
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun firstRunGoesThroughTermsAndPlanToMain() {
        val app = RuntimeEnvironment.getApplication() as ObtafenAppApplication
        assertTrue(ObtafenAppApplication.INSTANCE === app)
        assertTrue(app.isFistRunning())

        val toTerms = splashLeadsTo()
        assertEquals(TermsOfUserActivity::class.java.name, toTerms.component!!.className)

        val terms = Robolectric.buildActivity(TermsOfUserActivity::class.java, toTerms).setup().get()
        val explainTitle = terms.findViewById<TextView>(R.id.explainTitle).text.toString()
        val explainContent = terms.findViewById<TextView>(R.id.explainContent).text.toString()
        println("Program B first screen after the splash: ${terms.javaClass.simpleName}")
        println("  $explainTitle")
        println("  " + explainContent.replace("\n", "\n  "))
        assertEquals("Thank you for choosing ${app.getString(com.torbedex.obtafen.R.string.brand_name)}", explainTitle)
        assertFalse(explainContent.contains("\\n"))

        // the links open the local pages the Application routed (privacyagreement's URLs)
        terms.findViewById<TextView>(R.id.viewPrivacyPolicy).performClick()
        val policy = shadowOf(terms).nextStartedActivity
        assertEquals(SuperWebViewActivity::class.java.name, policy.component!!.className)
        val url = policy.getStringExtra(SuperWebViewActivity.EXTRA_URL)!!
        assertTrue(url, url.startsWith("file:///android_asset/privacy_policy_"))
        app.assets.open(url.removePrefix("file:///android_asset/").substringBefore('?')).close()

        terms.onBackPressed()
        assertFalse(terms.isFinishing)

        terms.findViewById<TextView>(R.id.btnAgree).performClick()
        assertTrue(terms.isFinishing)
        val toPlan = shadowOf(terms).nextStartedActivity
        assertEquals(ProductImprovementPlanActivity::class.java.name, toPlan.component!!.className)

        val plan = Robolectric.buildActivity(ProductImprovementPlanActivity::class.java, toPlan).setup().get()
        println("  then: ${plan.findViewById<TextView>(R.id.textViewExplainContent).text}")
        plan.findViewById<TextView>(R.id.btnAgree).performClick()
        assertTrue(plan.isFinishing)
        val toMain = shadowOf(plan).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        println("  accepting both steps opens ${toMain.component!!.shortClassName}")

        // the main screen: HomeFragment's camera card, not connected
        val home = Robolectric.buildActivity(MainActivity::class.java, toMain).setup()
        val main = home.get()
        idle(100)
        val title = main.findViewById<TextView>(com.torbedex.obtafen.R.id.textTitleStatus)
        val subtitle = main.findViewById<TextView>(com.torbedex.obtafen.R.id.textSubTitleStatus)
        println("  MainActivity's camera card: ${title.text} / ${subtitle.text}")
        assertTrue(subtitle.isShown)
        assertFalse(main.isFinishing)

        // the card without a camera: the supported cameras; a row leads to the pairing guide, its check to the firmware guide
        main.findViewById<View>(com.torbedex.obtafen.R.id.viewIntoFrame).performClick()
        val cameras = ProgramB.next(main, SupportCameraActivity::class.java)
        val rows = cameras.findViewById<RecyclerView>(R.id.viewRecyclerView)
        assertEquals(app.resources.getStringArray(com.torbedex.obtafen.R.array.support_camera_models).size, rows.adapter!!.itemCount)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        println("  supported cameras: ${row.findViewById<TextView>(R.id.viewName).text} ...")
        row.performClick()
        ProgramB.next(cameras, MatchingGuideActivity::class.java)
        row.findViewById<View>(R.id.viewTextCheck).performClick()
        ProgramB.next(cameras, FirmwareVersionGuideActivity::class.java)
        home.pause().stop().destroy() // an open one would report a later test's camera loss too
    }

    @Test
    fun laterRunGoesStraightToMain() {
        val app = RuntimeEnvironment.getApplication() as ObtafenAppApplication
        // What BaseApplication.onCreate computes when the process starts again after the first run.
        app.setFistRunning(RunGuideUtil.isFirstRunNewProgram(app))
        assertFalse(app.isFistRunning())

        val next = splashLeadsTo()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        println("Program B later run: the splash opens ${next.component!!.shortClassName}")
    }

    @Test
    fun backOnTheSplashIsIgnored() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        splash.onBackPressed()
        assertFalse(splash.isFinishing)
        idle(1000)
        assertTrue(splash.isFinishing)
        assertEquals(TermsOfUserActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
