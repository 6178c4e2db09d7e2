/*
 * Walks from Program B's home into the user centre and through its settings, language, about and
 * manuals screens. It checks what each screen shows and which screen or page it starts. Each
 * screen is opened from the intent its parent last started, through ProgramB.next, so every step
 * depends on the click before it. idle runs main-looper tasks due within the given milliseconds,
 * and the language and manuals steps call it before checking. The second test builds FAQActivity
 * directly from a JSON extra.
 */
package com.obtafen.usermodule.programb

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.fastui.webView.SuperWebViewActivity
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.usermodule.R
import com.obtafen.usermodule.UserModuleRouter
import com.obtafen.usermodule.bean.FAQDataModel
import com.obtafen.usermodule.programb.ProgramB.click
import com.obtafen.usermodule.programb.ProgramB.next
import com.obtafen.usermodule.ui.AboutActivity
import com.obtafen.usermodule.ui.FAQActivity
import com.obtafen.usermodule.ui.LanguageActivity
import com.obtafen.usermodule.ui.SetUpActivity
import com.obtafen.usermodule.ui.UserManualActivity
import com.torbedex.obtafen.ObtafenAppApplication
import com.torbedex.obtafen.ui.user.UserCenterActivity
import com.google.gson.Gson
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The user centre's own screens from Program B's home: settings (a switch kept across visits,
 * clearing the cache), language, about, and the manual and FAQ of the manuals screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = ObtafenAppApplication::class,
    shadows = [ShadowMMKV::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class SettingsJobTest {

    /**
     * With the default of 0 only tasks already due run. idle(250) also runs anything posted up to
     * 250 ms ahead, because idleFor moves the looper's clock forward.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Closes the home screen opened by ProgramB.start, so that it hears nothing from the next
     * test.
     */
    @After
    fun closeHome() = ProgramB.stop()

    @Test
    fun settingsLanguageAboutAndFaqFromTheUserCentre() {
        val main = ProgramB.start()
        click(main, com.torbedex.obtafen.R.id.tabUser)
        val centre = next(main, UserCenterActivity::class.java)

        // a switch turned off is still off on the next visit; clearing the cache empties it
        File(main.cacheDir, "thumb.bin").writeBytes(ByteArray(2048))
        click(centre, com.torbedex.obtafen.R.id.userCenterSettings)
        val settings = next(centre, SetUpActivity::class.java)
        val auto = settings.findViewById<SwitchCompat>(R.id.switchAuto)
        // The switch's starting value is read rather than assumed, so the later check expects its
        // inverse whatever the default was.
        val wasOn = auto.isChecked
        auto.performClick()
        // The 2048-byte file written before settings opened shows as 2KB (2048 / 1024), so the
        // label reflects the cache directory's contents.
        assertEquals("2KB", settings.findViewById<TextView>(R.id.tv_cache).text.toString())
        click(settings, R.id.layoutCache)
        // Clearing asks for confirmation first. Only the dialog's sure button empties the cache;
        // after that the label reads 0KB and the file is gone.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_sure).performClick()
        assertEquals("0KB", settings.findViewById<TextView>(R.id.tv_cache).text.toString())
        assertFalse(File(main.cacheDir, "thumb.bin").exists())
        // Finishing and reopening settings builds a new SetUpActivity. The switch state seen there
        // must therefore have been kept outside the old activity and its views.
        settings.finish()
        click(centre, com.torbedex.obtafen.R.id.userCenterSettings)
        val again = next(centre, SetUpActivity::class.java)
        assertEquals(!wasOn, again.findViewById<SwitchCompat>(R.id.switchAuto).isChecked)

        // language: the app's one language, chosen, closes the list
        click(again, R.id.layoutLanguage)
        val language = next(again, LanguageActivity::class.java)
        val languages = language.findViewById<RecyclerView>(R.id.recyclerView)
        // The list holds exactly one language, and its only row reads English.
        assertEquals(1, languages.adapter!!.itemCount)
        val english = languages.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("English", english.findViewById<TextView>(R.id.tv_language).text.toString())
        english.performClick()
        // The looper is moved 250 ms forward so that any delayed close has run before isFinishing
        // is checked.
        idle(250)
        assertTrue(language.isFinishing)

        // about: the version, each social row's page, and the privacy policy page the Application routed
        click(again, R.id.layoutAbout)
        val about = next(again, AboutActivity::class.java)
        // The version must be numbers joined by dots, at least two parts. For example, 1.2 and
        // 1.2.3 match, but 12 does not.
        assertTrue(about.findViewById<TextView>(R.id.tv_version).text.matches(Regex("\\d+(\\.\\d+)+")))
        // Each social row must start a page whose data URI contains obtafen. nextStartedActivity
        // removes the intent it returns, so each pass of the loop sees only its own click.
        for (row in listOf(R.id.follow_fb, R.id.follow_ins, R.id.follow_youtube, R.id.follow_twitter)) {
            click(about, row)
            assertTrue(shadowOf(about).nextStartedActivity.data.toString().contains("obtafen"))
        }
        ProgramB.assertNoIdShown(about)
        click(about, R.id.tv_privacy)
        val policy = shadowOf(about).nextStartedActivity
        assertEquals(SuperWebViewActivity::class.java.name, policy.component!!.className)
        // Only the part of the router's privacy URL before any query is compared. Extra parameters
        // on the started URL therefore still pass; for example, page.html?x=1 in the router is
        // matched by page.html?lang=en.
        assertTrue(policy.getStringExtra(SuperWebViewActivity.EXTRA_URL)!!.startsWith(UserModuleRouter.privacyPolicyHtmlUrl.substringBefore('?')))

        // manuals screen, FAQ tab: a question opens its answer
        click(centre, com.torbedex.obtafen.R.id.userCenterManuals)
        // The manuals screen is started from the user centre, not from the settings screens opened
        // above it.
        val manuals = next(centre, UserManualActivity::class.java)
        // manuals tab: the program's manual opens as a page
        idle(300)
        // After 300 ms of looper time, the first fragment is taken as the manuals tab. Its list
        // has one row, which opens the bundled manual asset in SuperWebViewActivity.
        val list = manuals.supportFragmentManager.fragments.first().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("file:///android_asset/manual_a100.html",
            shadowOf(manuals).nextStartedActivity.getStringExtra(SuperWebViewActivity.EXTRA_URL))
        // btn_question switches tabs. After a further 300 ms, the last fragment in the manager
        // holds the question list.
        click(manuals, R.id.btn_question)
        idle(300)
        val questions = manuals.supportFragmentManager.fragments.last().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // There are six questions. The row at position 1 must open FAQActivity with the Wi-Fi
        // connection title and content, compared with the app's own string resources.
        assertEquals(6, questions.adapter!!.itemCount)
        questions.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val faq = next(manuals, FAQActivity::class.java)
        assertEquals(main.getString(com.torbedex.obtafen.R.string.fqa_title_how_to_connect_wifi),
            faq.findViewById<TextView>(R.id.activity_faq_tv_title).text.toString())
        assertEquals(main.getString(com.torbedex.obtafen.R.string.fqa_title_how_to_connect_wifi_content),
            faq.findViewById<TextView>(R.id.activity_faq_tv_content).text.toString())
    }

    @Test
    fun aFaqWhoseContentIsALinkLoadsItInTheWebView() {
        val main = ProgramB.start()
        // The faq extra is the JSON of a FAQDataModel whose second value is a URL. FAQActivity
        // must load that URL into its WebView, and the shadow's lastLoadedUrl shows what was
        // loaded.
        val intent = android.content.Intent(main, FAQActivity::class.java)
            .putExtra("faq", Gson().toJson(FAQDataModel("Help", "https://help.obtafen.invalid/faq")))
        val faq = Robolectric.buildActivity(FAQActivity::class.java, intent).setup().get()
        assertEquals("https://help.obtafen.invalid/faq",
            shadowOf(faq.findViewById<WebView>(R.id.activity_faq_swv_content)).lastLoadedUrl)
    }
}
