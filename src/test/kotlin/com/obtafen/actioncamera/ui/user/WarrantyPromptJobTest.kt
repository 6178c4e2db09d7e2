package com.obtafen.actioncamera.ui.user

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.ly.genjidialog.GenjiDialog
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ShadowUmengPushManager
import com.obtafen.actioncamera.ui.main.MainActivity
import com.obtafen.actioncamera.ui.user.activity.AddWarrantyActivity
import com.obtafen.actioncamera.ui.user.activity.ApplyWarrantyActivity
import com.obtafen.platformapi.ShadowMMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.platform.PlatformServer
import java.time.Duration

/**
 * Program A's warranty entries: on the program's first run the main screen offers the extended
 * warranty two seconds after it shows ("now" opens ApplyWarrantyActivity); the user tab's warranty
 * entry leads to AddWarrantyActivity while the user has no cards; a later run does not offer it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CameraApplication::class, shadows = [ShadowMMKV::class, ShadowUmengPushManager::class], instrumentedPackages = ["com.tencent.mmkv"])
class WarrantyPromptJobTest {
    private val tab = ProgramAUserTab(PlatformServer.start(), "first@mail.test")

    @After
    fun stop() = tab.stop()

    private fun prompt(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<GenjiDialog>()

    @Test
    fun theFirstRunOffersTheWarrantyOnceAndTheTabLeadsToAddingOne() {
        tab.start(firstRun = true)
        assertTrue(prompt(tab.main).isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val dialog = prompt(tab.main).single()
        assertEquals(emptyList<String>(), idTexts(dialog.requireDialog().window!!.decorView))
        dialog.requireDialog().findViewById<View>(R.id.bt_now).performClick()
        tab.idle()
        val apply = tab.open(ApplyWarrantyActivity::class.java, shadowOf(tab.main).nextStartedActivity)
        assertEquals(tab.account, apply.find<EditText>(R.id.et_email).text.toString())
        assertFalse(dialog.isAdded)

        // no cards yet: the tab's warranty entry opens the add screen
        assertEquals(AddWarrantyActivity::class.java.name, tab.clickOnTab(R.id.st_warranty).component!!.className)

        // the next start of the program: no prompt
        tab.app.onCreate()
        val later = tab.openMain(Intent(tab.app, MainActivity::class.java)).get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(prompt(later).isEmpty())
    }
}
