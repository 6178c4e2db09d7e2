package com.obtafen.actioncamera.ui.user

import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.Switch
import android.widget.TextView
import com.allen.library.SuperTextView
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ShadowUmengPushManager
import com.obtafen.actioncamera.ui.user.activity.AboutActivity
import com.obtafen.actioncamera.ui.user.activity.SettingsActivity
import com.obtafen.coreManager.ThemeBuilder
import com.obtafen.coreManager.user.UserManager
import com.obtafen.coreManager.webview.CommWebViewActivity
import com.obtafen.platformapi.ShadowMMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.platform.PlatformServer
import java.io.File

/**
 * Program A from the user tab: Settings (the notification, auto-connect and
 * experience-plan switches are kept for the next visit, the cache size shown and cleared, the
 * update check) and About (the website, the terms and privacy pages in the in-app web view, the
 * mail app for support).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CameraApplication::class, shadows = [ShadowMMKV::class, ShadowUmengPushManager::class], instrumentedPackages = ["com.tencent.mmkv"])
class SettingsAboutJobTest {
    private val tab = ProgramAUserTab(PlatformServer.start(), "settings@mail.test")

    @After
    fun stop() = tab.stop()

    private fun row(screen: SettingsActivity, id: Int) = screen.find<SuperTextView>(id)
    private fun switch(screen: SettingsActivity, id: Int): Switch =
        row(screen, id).let { r -> (0 until r.childCount).map { r.getChildAt(it) }.filterIsInstance<Switch>().single() }

    @Test
    fun settingsAreKeptTheCacheIsClearedAndAboutOpensItsPages() {
        tab.start()
        File(tab.app.cacheDir, "thumbs").mkdirs()
        File(tab.app.cacheDir, "thumbs/a.jpg").writeBytes(ByteArray(1024 * 1024))

        val settings = tab.open(SettingsActivity::class.java, tab.clickOnTab(R.id.st_setting))
        val switches = listOf(R.id.st_open_notify_push, R.id.st_auto_connect_camera, R.id.st_user_experience_plan)
        // defaults: notifications on, auto-connect off, experience plan on
        assertEquals(listOf(true, false, true), switches.map { switch(settings, it).isChecked })
        switches.forEach { switch(settings, it).performClick() }
        val users = UserManager.getDefault()
        assertFalse(users.isOpenNotifycationPush)
        assertTrue(users.isAutoConnectCamera)
        assertFalse(users.isOpenExperiencePlan)

        // the cache: its size, then cleared
        assertNotEquals("0KB", row(settings, R.id.st_clean_cache).rightString)
        tab.idle()
        row(settings, R.id.st_clean_cache).performClick()
        assertEquals("0KB", row(settings, R.id.st_clean_cache).rightString)
        assertFalse(File(tab.app.cacheDir, "thumbs/a.jpg").exists())

        // the update check: this version is the newest
        assertTrue(row(settings, R.id.st_check_update_app).rightString.matches(Regex("V\\d+(\\.\\d+)+")))
        tab.idle()
        row(settings, R.id.st_check_update_app).performClick()
        assertEquals(settings.getString(R.string.tips_app_is_newest), ShadowToast.getTextOfLatestToast())

        // the next visit shows the switches as left
        val again = tab.open(SettingsActivity::class.java, tab.clickOnTab(R.id.st_setting))
        assertEquals(listOf(false, true, false), switches.map { switch(again, it).isChecked })

        // about: the website in the browser, terms and privacy in the in-app web view, support by mail
        val about = tab.open(AboutActivity::class.java, tab.clickOnTab(R.id.st_about))
        // just Program A's views: none of Program B's social rows
        assertEquals(null, about.window.decorView.findViewById<View>(R.id.follow_fb))
        val site = tab.click(about, R.id.tv_website)
        assertEquals(Intent.ACTION_VIEW, site.action)
        assertEquals(ThemeBuilder.getInstance().officailWebsite, site.data.toString())
        val links = about.find<TextView>(R.id.tv_user_polliy)
        val spans = (links.text as Spanned).getSpans(0, links.text.length, ClickableSpan::class.java)
        assertEquals(2, spans.size)
        spans[0].onClick(links)
        val terms = tab.open(CommWebViewActivity::class.java, shadowOf(about).nextStartedActivity)
        assertEquals(about.getString(R.string.terms_of_service), terms.intent.getStringExtra("date"))
        assertEquals(users.userTermsofserviceUrl, shadowOf(terms.find<WebView>(R.id.comn_webview)).lastLoadedUrl)
        spans[1].onClick(links)
        val privacy = shadowOf(about).nextStartedActivity
        assertEquals(CommWebViewActivity::class.java.name, privacy.component!!.className)
        assertEquals(about.getString(R.string.privacy_policy), privacy.getStringExtra("date"))
        assertEquals(users.userPrivacyPolicyUrl, privacy.getStringExtra("url"))
        // both are the local pages of the assets
        for (url in listOf(users.userTermsofserviceUrl, users.userPrivacyPolicyUrl)) {
            assertTrue(url, url.startsWith("file:///android_asset/"))
            about.assets.open(Uri.parse(url).path!!.removePrefix("/android_asset/")).close()
        }
        val mail = tab.click(about, R.id.tv_support)
        assertEquals(Intent.ACTION_MAIN, mail.action)
        assertTrue(mail.selector!!.hasCategory(Intent.CATEGORY_APP_EMAIL))
    }
}
