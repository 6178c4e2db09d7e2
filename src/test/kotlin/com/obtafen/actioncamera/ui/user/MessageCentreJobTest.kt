/*
 * Drives Program A's user tab through ProgramAUserTab against a platform server: four messages are
 * posted, then the unread badge, the message list, each detail screen and the read status on the
 * server are checked in turn. ids maps each posted type to the id the server returns, so the end
 * can confirm every message was marked read. Views are looked up afresh from the live view tree
 * each time, except the badge, which is kept once found so its emptied text can be read after the
 * screens return.
 */
package com.obtafen.actioncamera.ui.user

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ShadowUmengPushManager
import com.obtafen.actioncamera.ui.message.MessageDetailActivity
import com.obtafen.actioncamera.ui.message.MessageListActivity
import com.obtafen.coreManager.webview.CommWebViewActivity
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.serviceApi.MessageData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import q.rorbin.badgeview.QBadgeView
import standin.platform.PlatformServer

/**
 * Program A: messages posted to the user on the platform stand-in (warranty review,
 * feedback reply, activity, free trial) show as the unread badge on the user tab and the dot on
 * its tab button; the message list lists them, each opens its detail screen (the activity's link
 * opens the in-app web page) and is marked read on the platform; back on the tab the badge and the
 * dot are gone. (Program A's message list has no "read all" and no delete.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CameraApplication::class, shadows = [ShadowMMKV::class, ShadowUmengPushManager::class], instrumentedPackages = ["com.tencent.mmkv"])
class MessageCentreJobTest {
    /**
     * One platform server per test instance, paired with the account the messages are posted to;
     * stop() shuts the tab down after each test.
     */
    private val tab = ProgramAUserTab(PlatformServer.start(), "messages@mail.test")
    private val server get() = tab.server

    @After
    fun stop() = tab.stop()

    @Test
    fun eachKindOfMessageIsCountedListedShownAndRead() {
        val ids = mutableMapOf<Int, Int>()
        tab.start {
            ids[15] = server.postMessage(tab.account, 15, """{"apply_id":"9","product_name":"A100","status":"1"}""")
            ids[7] = server.postMessage(tab.account, 7, """{"uid":"1","msg":"Dry it in rice","content":"The lens fogs","pro_model":"A100","feedback_status":2,"feed_type_name":"Lens"}""")
            ids[14] = server.postMessage(tab.account, 14, """{"msg":"Summer ride contest","url":"https://events.obtafen.invalid/summer"}""")
            ids[16] = server.postMessage(tab.account, 16, """{"apply_id":"3","product_name":"A100","product_line":"cam","status":"2"}""")
        }
        // Four unread messages make the badge text "4"; badge() is null until the badge view is
        // attached.
        tab.idleUntil("the unread badge") { badge()?.badgeText == "4" }
        val badge = badge()!!
        assertEquals(View.VISIBLE, mineDot().visibility)

        val list = tab.open(MessageListActivity::class.java, tab.clickOnTab(R.id.iv_message))
        val rv = list.find<RecyclerView>(R.id.rv)
        tab.idleUntil("the message list") { rv.adapter?.itemCount == 4 }
        fun layout() {
            // A fixed measure and layout make the list create holders, so
            // findViewHolderForAdapterPosition below finds one for the scrolled position.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 4000)
        }

        val s = { id: Int -> list.getString(id) }
        // Keyed by message type, so each screen is checked whatever order the list uses; the
        // feedback title joins its strings without spaces, and its content puts question and reply
        // on separate lines.
        val expected = mapOf(
            15 to (s(R.string.extended_warranty_review) to "${s(R.string.you_applied)} A100 ${s(R.string.approved_click_view)}"),
            7 to ("${s(R.string.msg_text_feedback)}A100${s(R.string.msg_text_reply)}" to "${s(R.string.msg_text_question)}:The lens fogs\n${s(R.string.msg_text_reply)}:Dry it in rice"),
            14 to (s(R.string.activity_message) to "Summer ride contest"),
            16 to (s(R.string.trial_application) to "${s(R.string.you_applied)} A100 ${s(R.string.free_membership_product_unsuc)}"))
        for (position in 0 until 4) {
            tab.idle()
            rv.scrollToPosition(position)
            layout()
            rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            val open = shadowOf(list).nextStartedActivity
            // The type read from the intent's messageData picks the expected title and content.
            val data = open.extras!!.getSerializable("messageData") as MessageData
            val detail = tab.open(MessageDetailActivity::class.java, open)
            val (title, content) = expected.getValue(data.type)
            assertEquals(title, detail.find<TextView>(R.id.tv_title).text.toString())
            assertEquals(content, detail.find<TextView>(R.id.tv_content).text.toString())
            val url = detail.find<TextView>(R.id.tv_url)
            // Only the type 14 message was posted with a url, so only its detail shows the link.
            if (data.type == 14) {
                // the activity's link opens the in-app web page
                assertEquals(View.VISIBLE, url.visibility)
                (url.text as Spanned).getSpans(0, url.text.length, ClickableSpan::class.java).single().onClick(url)
                val page = tab.open(CommWebViewActivity::class.java, shadowOf(detail).nextStartedActivity)
                assertEquals("https://events.obtafen.invalid/summer", shadowOf(page.find<WebView>(R.id.comn_webview)).lastLoadedUrl)
            } else {
                assertEquals(View.GONE, url.visibility)
            }
            // Each message must reach status 1 on the server before the next one is opened.
            tab.idleUntil("message ${data.id} read") { server.messageStatus(tab.account, data.id) == 1 }
        }
        assertTrue(ids.values.all { server.messageStatus(tab.account, it) == 1 })

        // back on the user tab: nothing unread
        tab.mainController.pause().resume()
        tab.idle()
        assertEquals("", badge.badgeText)
        assertEquals(View.GONE, mineDot().visibility)
    }

    private fun badge(): QBadgeView? {
        // The badge is searched among the children of the message icon's parent, beside the icon.
        val parent = tab.user.requireView().findViewById<View>(R.id.iv_message).parent as ViewGroup
        return (0 until parent.childCount).map { parent.getChildAt(it) }.filterIsInstance<QBadgeView>().firstOrNull()
    }

    /**
     * Positional lookup, child 1 of the tab view at index 2, so a change to the tab bar's order or
     * a tab view's children breaks it.
     */
    private fun mineDot(): View = tab.tabs(tab.main.findViewById(R.id.mTab))[2].getChildAt(1)
}
