package com.obtafen.actioncamera.ui.user

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ShadowUmengPushManager
import com.obtafen.actioncamera.ui.user.activity.EmailUsActivity
import com.obtafen.actioncamera.ui.user.activity.FQAActivity
import com.obtafen.actioncamera.ui.user.activity.FeedbackActivity
import com.obtafen.actioncamera.ui.user.activity.SupportActivity
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.platformapi.ShadowMMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.platform.PlatformServer
import java.time.Duration

/**
 * Program A: the user tab's Support entry: the FAQ list (an entry expands to its
 * answer), feedback sent to the platform stand-in (too short refused; the day's limit, 1901, shown
 * to the user and nothing more sent) and "e-mail us", which hands the user's mail app a message.
 * Program A's feedback screen has no attachment picker: it sends its body with no images.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CameraApplication::class, shadows = [ShadowMMKV::class, ShadowUmengPushManager::class], instrumentedPackages = ["com.tencent.mmkv"])
class SupportJobTest {
    private val tab = ProgramAUserTab(PlatformServer.start(), "support@mail.test")
    private val server get() = tab.server

    @After
    fun stop() = tab.stop()

    @Test
    fun faqFeedbackWithItsDailyLimitAndEmailUs() {
        // start() must come first: it signs the account in and shows the user tab that clickOnTab
        // reads.
        tab.start()
        val support = tab.open(SupportActivity::class.java, tab.clickOnTab(R.id.st_support))

        // the FAQ: every question listed, an entry opens to its answer
        val faq = tab.open(FQAActivity::class.java, tab.click(support, R.id.st_FQA))
        val rv = faq.find<RecyclerView>(R.id.rv_fqa)
        val titles = faq.resources.getStringArray(R.array.fqa_titles)
        assertEquals(titles.size, rv.adapter!!.itemCount)
        // Measuring and laying out the list at 1080 by 1920 makes it bind its rows, so that
        // findViewHolderForAdapterPosition(0) has a holder to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val first = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(titles[0], first.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.GONE, first.findViewById<View>(R.id.expandableLayout).visibility)
        first.findViewById<View>(R.id.root_title).performClick()
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.expandableLayout).visibility)
        assertEquals(faq.resources.getStringArray(R.array.fqa_contents)[0], first.findViewById<TextView>(R.id.tv_content).text.toString())

        // feedback: one a day on this platform
        server.setFeedbackLimit(1)
        // Each call opens a fresh FeedbackActivity from the same support screen. It waits until
        // the type field is filled, which shows the products and types have loaded, before typing
        // and sending.
        fun feedback(text: String): FeedbackActivity {
            val screen = tab.open(FeedbackActivity::class.java, tab.click(support, R.id.st_feedback))
            tab.idleUntil("the products and types") { screen.find<EditText>(R.id.et_feedtype).text.isNotEmpty() }
            assertEquals(account(), screen.find<EditText>(R.id.ex_extend).text.toString())
            screen.find<EditText>(R.id.et_edit).setText(text)
            // ButterKnife's click debounce is re-armed on the main looper, so the looper is idled
            // before the send click.
            tab.idle()
            screen.find<View>(R.id.bt_next).performClick()
            return screen
        }
        // This text is refused on the screen itself: the toast asks for more and the server stores
        // nothing.
        feedback("too short")
        assertEquals(support.getString(R.string.feedback_enter_more), toast())
        assertTrue(server.feedbacks(account()).isEmpty())

        val sent = feedback("The lens fogs up in the cold")
        tab.idleUntil("the thanks") { toast() == support.getString(R.string.feedback_success) }
        assertTrue(server.feedbacks(account()).single().contains("The lens fogs up in the cold"))
        // Advancing the clock 600 ms lets the screen's delayed finish run before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(sent.isFinishing)

        feedback("The battery drains overnight")
        // The limit reply's message is what the toast shows, and the stored count stays at 1.
        tab.idleUntil("the limit") { toast() == "feedback limit reached" }
        assertEquals(1, server.feedbacks(account()).size)

        // e-mail us: the signed-in account and the text go to the user's mail app, to the support address
        val email = tab.open(EmailUsActivity::class.java, tab.click(support, R.id.st_email_to_us))
        assertEquals(account(), email.find<EditText>(R.id.ex_email).text.toString())
        email.find<EditText>(R.id.et_edit).setText("Where is the A100 manual?")
        tab.idle()
        // Starts left over from earlier steps are cleared, so nextStartedActivity returns the mail
        // intent.
        shadowOf(tab.app).clearNextStartedActivities()
        email.find<View>(R.id.bt_next).performClick()
        val mail = shadowOf(tab.app).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:" + email.getString(R.string.support_email), mail.data.toString())
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith("Email Contact Us"))
        // The body is "Login user: " and the account, then a newline, then the typed text.
        assertEquals("Login user: ${account()}\nWhere is the A100 manual?", mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    private fun account() = tab.account
    /**
     * The text is read only when a toast exists, so this gives null before the first toast.
     */
    private fun toast(): String? = ShadowToast.getLatestToast()?.let { ShadowToast.getTextOfLatestToast() }
}
