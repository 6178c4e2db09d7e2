/*
 * Drives the user tab's screens end to end under Robolectric against a local platform server that
 * each test instance starts. The app's HTTP stack is pointed at that server and an account is
 * signed in. Then each activity is built, clicked and checked in turn. Every step that waits on a
 * server reply goes through idleUntil, which pumps the main looper until a condition holds. The
 * server and the base-URL override are shared state, reset by stop after each test.
 */
package com.obtafen.actioncamera.ui.user

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elbelix.obtafen.ObtafenBuildLoader
import com.ly.genjidialog.GenjiDialog
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ui.message.MessageDetailActivity
import com.obtafen.actioncamera.ui.message.MessageListActivity
import com.obtafen.actioncamera.ui.user.activity.AboutActivity
import com.obtafen.actioncamera.ui.user.activity.AddWarrantyActivity
import com.obtafen.actioncamera.ui.user.activity.ApplyWarrantyActivity
import com.obtafen.actioncamera.ui.user.activity.SubmitWarrantySucActivity
import com.obtafen.actioncamera.ui.user.activity.WarrantyActivity
import com.obtafen.coreManager.retrofit.RetrofitManager
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager
import com.obtafen.coreManager.user.CameraUserManager
import com.obtafen.coreManager.user.UserConfig
import com.obtafen.coreManager.user.UserManager
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.define.MessageType
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.serviceApi.UserInfo
import com.obtafen.serviceApi.UserToken
import com.talbelia.apemancore.widget.TitleBarView
import com.talbelia.fastdev.ContextHolder
import com.talbelia.rxhttp.exception.ApiException
import com.talbelia.rxhttp.retrofitOkhttp.RetrofitOkhttpClient
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.platform.PlatformServer
import java.time.Duration

/**
 * Program A's user tab screens on the platform stand-in: about; a warranty applied through
 * AddWarrantyActivity → ApplyWarrantyActivity (refused while a field is empty or the e-mail is
 * bad) that then shows on WarrantyActivity; a message posted to the user listed by
 * MessageListActivity and marked read when opened.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class UserTabJobTest {
    /**
     * Started when the test instance is created. JUnit makes a new instance for each test method,
     * so each test gets its own server, which stop shuts down.
     */
    private val server = PlatformServer.start()
    /**
     * Used to sign in, as the e-mail ApplyWarrantyActivity fills in, and as the recipient of the
     * posted message; several assertions below compare against it.
     */
    private val account = "tab@mail.test"

    @After
    fun stop() {
        // Cleared before the server stops, because the override lives on RetrofitManager and
        // outlasts this instance; otherwise a later test would be pointed at a stopped server.
        RetrofitManager.baseUrlOverride = null
        server.stop()
    }

    /**
     * Polls done and idles the main looper between checks so posted callbacks run. It fails with
     * "timed out: what" after about 10 s, and a final idle runs whatever the last reply queued.
     * For example, a reply arriving at 300 ms is seen after roughly 15 turns of 20 ms.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep gives threads working off the main looper time to progress between idles.
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Program A's start short of its screens, signed in as [account] (registered on the stand-in). */
    private fun startSignedIn() {
        val app = RuntimeEnvironment.getApplication()
        // Sets up the app-wide singletons the screens read from, before any activity is built.
        ContextHolder.initial(app)
        MMKV.initialize(app)
        RetrofitOkhttpClient.init(app)
        UserManager.init(CameraUserManager(UserConfig(app, null, UserInfo::class.java, UserToken::class.java, "", "")))
        // the API client keeps the user manager it first saw (one a process; an earlier test's in this sandbox)
        (ServiceCoreApiManager::class.java.getDeclaredField("userManager").apply { isAccessible = true }
            .get(ServiceCoreApiManager.getInstance()) as? CameraUserManager)?.let { UserManager.init(it) }
        // Set before RetrofitManager.init, pointing requests at the local server. The host given
        // to init ends in .invalid, a reserved name that does not resolve.
        RetrofitManager.baseUrlOverride = server.baseUrl()
        ObtafenBuildLoader.getInstance().init(Activity::class.java, Activity::class.java)
        RetrofitManager.getInstance().init("https://platform.obtafen.invalid/")
        // Passes idleUntil so the sign-in helper waits on the main looper the same way the test
        // does.
        signInOnPlatform(server, account, ::idleUntil)
    }

    @Test
    fun aboutThenAWarrantyAppliedShowsOnTheListAndAMessageIsRead() {
        startSignedIn()

        // Program A's about screen binds its own title bar (res-program-a's layout)
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // Checks only the view's type: a TitleBarView under R.id.titlebar shows the activity
        // inflated the layout that carries it.
        assertTrue(about.findViewById<View>(R.id.titlebar) is TitleBarView)

        // add warranty -> apply
        val add = Robolectric.buildActivity(AddWarrantyActivity::class.java).setup().get()
        // The tips text is the warranty_email_tips format filled with support_email, so a missing
        // or wrong argument fails here.
        assertEquals(add.getString(R.string.warranty_email_tips, add.getString(R.string.support_email)),
            (add.findViewById<View>(R.id.tv_tips) as TextView).text.toString())
        add.findViewById<View>(R.id.get_extend).performClick()
        // nextStartedActivity removes the intent it returns, so it is taken once and reused to
        // build ApplyWarrantyActivity with the same extras.
        val toApply = shadowOf(add).nextStartedActivity
        assertEquals(ApplyWarrantyActivity::class.java.name, toApply.component!!.className)
        val apply = Robolectric.buildActivity(ApplyWarrantyActivity::class.java, toApply).setup().get()
        val done = (apply.findViewById<View>(R.id.done) as Button)
        fun type(id: Int, text: String) = (apply.findViewById<View>(id) as EditText).setText(text)
        // The e-mail field starts filled with the signed-in account.
        assertEquals(account, (apply.findViewById<View>(R.id.et_email) as EditText).text.toString())

        // refused while the order number is empty
        // the product is picked from the build's list
        apply.findViewById<View>(R.id.text_product_name).performClick()
        // Idling runs the work the click posted, so the product dialog is attached before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if no GenjiDialog, or more than one, is showing.
        val products = apply.supportFragmentManager.fragments.filterIsInstance<GenjiDialog>().single()
        products.requireDialog().findViewById<RecyclerView>(R.id.rv_list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Advances the looper clock 250 ms so work the pick schedules with a delay has run before
        // the field is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        // A100 is the row at adapter position 0, the first product in the build's list.
        assertEquals("A100", (apply.findViewById<View>(R.id.et_product_name) as EditText).text.toString())
        type(R.id.et_order, "")
        // The done button follows the order field: empty disables it, and text enables it again
        // while the other fields are filled.
        assertFalse(done.isEnabled)
        type(R.id.et_order, "ORDER-7")
        assertTrue(done.isEnabled)
        // a bad e-mail stays on the screen and sends nothing
        type(R.id.et_email, "not-an-email")
        // The e-mail is checked on click, not through enablement: done is enabled, yet the click
        // is refused with a toast.
        done.performClick()
        idleUntil("the toast") { ShadowToast.getLatestToast() != null }
        assertEquals(apply.getString(R.string.tips_invalid_email), ShadowToast.getTextOfLatestToast())
        // Returns null when nothing was started, which shows the bad address did not leave the
        // screen.
        assertNull(shadowOf(apply).nextStartedActivity)
        type(R.id.et_email, account)
        done.performClick()
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        idleUntil("the submit") { shadowOf(apply).peekNextStartedActivity() != null }
        assertEquals(SubmitWarrantySucActivity::class.java.name, shadowOf(apply).nextStartedActivity.component!!.className)

        // the warranty list (refreshed as the warranty push does) shows the card
        var refreshed = false
        // Fetching warranties through the shared API manager fills the data WarrantyActivity reads
        // when created; the callback sets the flag that idleUntil waits for.
        ServiceCoreApiManager.getInstance().getWarranty(callback { refreshed = true })
        idleUntil("the warranties") { refreshed }
        val cards = Robolectric.buildActivity(WarrantyActivity::class.java).setup().get()
        // tv_total and tv_index both read 1: one card, with the first one shown.
        assertEquals("1", (cards.findViewById<View>(R.id.tv_total) as TextView).text.toString())
        assertEquals("1", (cards.findViewById<View>(R.id.tv_index) as TextView).text.toString())

        // a message posted to the user is listed, and opening it marks it read on the platform
        val id = server.postMessage(account, MessageType.msgType01, """{"title":"Hello","content":"New firmware"}""")
        val list = Robolectric.buildActivity(MessageListActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        idleUntil("the message list") { rv.adapter?.itemCount == 1 }
        // The RecyclerView is measured and laid out by hand at 1080x1920 so its view holders
        // exist; without a layout, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // Status is 0 before opening and 1 after, so listing alone does not mark the message read;
        // the click does.
        assertEquals(0, server.messageStatus(account, id))
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(MessageDetailActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        idleUntil("the read flag") { server.messageStatus(account, id) == 1 }
    }
}
