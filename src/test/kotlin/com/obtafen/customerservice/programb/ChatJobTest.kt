/*
 * Signs an account in through PlatformSession, opens ChatActivity for it with Robolectric and taps
 * send. It then checks what the shared server received and what each newly built activity lists. A
 * reply posted on the server must appear in a reopened chat. A third opening must show that reply
 * and the user's own text only once each, so history loaded on reopen is not added twice.
 */
package com.obtafen.customerservice.programb

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.obtafen.customerservice.CustomerServiceConfigure
import com.obtafen.customerservice.R
import com.obtafen.customerservice.view.chat.ChatActivity
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.usermodule.programb.PlatformSession
import com.obtafen.usermodule.programb.PlatformSession.server
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Customer-service chat of Program B: a text goes out as feedback, the answer shows once on reopen. */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = android.app.Application::class,
    shadows = [ShadowMMKV::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class ChatJobTest {

    @Test
    fun aTextIsSentAsFeedbackAnEmptyOneIsNotAndTheAnswerShowsOnceOnReopen() {
        val account = PlatformSession.signIn("chat")
        val app = RuntimeEnvironment.getApplication()
        // The customer-service module gets the application before any ChatActivity is built.
        CustomerServiceConfigure.instance.setApplication(app).init()
        val open = Intent(app, ChatActivity::class.java).putExtra("userAccount", account)

        val chat = Robolectric.buildActivity(ChatActivity::class.java, open).setup().get()
        chat.findViewById<EditText>(R.id.et_chat).setText("lens fogs up")
        chat.findViewById<View>(R.id.ll_send).performClick()
        // Sending is asynchronous; the wait ends once the server holds one feedback.
        PlatformSession.idleUntil { server.feedbacks(account).size == 1 }
        assert(server.feedbacks(account)[0].contains("lens fogs up"))
        // The input was cleared: a second tap sends nothing.
        chat.findViewById<View>(R.id.ll_send).performClick()
        PlatformSession.idleUntil { chat.items.any { it.content == "lens fogs up" } }
        assertEquals(1, server.feedbacks(account).size)

        // The server's reply is only picked up by chats opened after it is posted.
        server.replyToFeedback(account, "dry it in the sun")
        val again = Robolectric.buildActivity(ChatActivity::class.java, open).setup().get()
        PlatformSession.idleUntil { again.items.any { it.content.contains("dry it in the sun") } }
        val third = Robolectric.buildActivity(ChatActivity::class.java, open).setup().get()
        PlatformSession.idleUntil { third.items.any { it.content.contains("dry it in the sun") } }
        // Checked on the third open: each text appears exactly once.
        assertEquals(1, third.items.count { it.content.contains("dry it in the sun") })
        assertEquals(1, third.items.count { it.content == "lens fogs up" })
    }
}
