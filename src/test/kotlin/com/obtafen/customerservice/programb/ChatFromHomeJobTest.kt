package com.obtafen.customerservice.programb

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.customerservice.R
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.database.RecordDatabase
import com.obtafen.customerservice.view.chat.ChatActivity
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.usermodule.programb.PlatformSession
import com.obtafen.usermodule.programb.PlatformSession.server
import com.obtafen.usermodule.programb.ProgramB
import com.torbedex.obtafen.ObtafenAppApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/**
 * The chat from Program B's home screen: a text refused by the platform (feedback limit) is marked
 * failed and resent with a tap; the history is read back from the database file after the app
 * lets go of it (as after a restart); the robot's e-mail link writes to support.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = ObtafenAppApplication::class,
    shadows = [ShadowMMKV::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class ChatFromHomeJobTest {

    private fun row(chat: ChatActivity, item: (RecordDataBean) -> Boolean): View {
        val list = chat.findViewById<RecyclerView>(R.id.list)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 20000)
        return list.findViewHolderForAdapterPosition(chat.items.indexOfFirst(item))!!.itemView
    }

    @Test
    fun aRefusedTextIsResentTheHistoryOutlivesARestartAndTheRobotLinkWritesAnEMail() {
        val main = ProgramB.start()
        val account = PlatformSession.signIn("helpdesk")
        ProgramB.click(main, com.torbedex.obtafen.R.id.customers)
        val chat = ProgramB.next(main, ChatActivity::class.java)
        PlatformSession.idleUntil { chat.items.any { it.contentType == 6 } }

        // the robot's e-mail link
        row(chat) { it.contentType == 6 }.findViewById<View>(R.id.tv_email_us).performClick()
        val mail = shadowOf(chat).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)

        // refused (limit reached): marked failed; a tap on the mark sends it once the limit allows
        server.setFeedbackLimit(0)
        chat.findViewById<EditText>(R.id.et_chat).setText("strap broke")
        chat.findViewById<View>(R.id.ll_send).performClick()
        PlatformSession.idleUntil { chat.items.any { it.content == "strap broke" && it.status == 504 } }
        assertEquals(0, server.feedbacks(account).size)
        server.setFeedbackLimit(5)
        row(chat) { it.content == "strap broke" }.findViewById<View>(R.id.iv_status).performClick()
        PlatformSession.idleUntil { server.feedbacks(account).size == 1 }
        PlatformSession.idleUntil { chat.items.single { it.content == "strap broke" }.status == 200 }

        // a restart: the database is closed and opened again from its file
        chat.finish()
        ReflectionHelpers.getStaticField<RecordDatabase?>(RecordDatabase::class.java, "INSTANCE")!!.close()
        ReflectionHelpers.setStaticField(RecordDatabase::class.java, "INSTANCE", null)
        ProgramB.click(main, com.torbedex.obtafen.R.id.customers)
        val reopened = ProgramB.next(main, ChatActivity::class.java)
        PlatformSession.idleUntil { reopened.items.any { it.content == "strap broke" } }
        assertEquals(200, reopened.items.single { it.content == "strap broke" }.status)
    }
}
