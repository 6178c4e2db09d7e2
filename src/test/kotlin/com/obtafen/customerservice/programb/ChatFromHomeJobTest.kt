package com.obtafen.customerservice.programb

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.customerservice.R
import com.obtafen.customerservice.database.RecordDataBean
import com.obtafen.customerservice.database.RecordDatabase
import com.obtafen.customerservice.view.album.AlbumActivity
import com.obtafen.customerservice.view.chat.ChatActivity
import com.obtafen.platformapi.PlatformBuilder
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.usermodule.programb.PlatformSession
import com.obtafen.usermodule.programb.PlatformSession.server
import com.obtafen.usermodule.programb.ProgramB
import com.torbedex.obtafen.ObtafenAppApplication
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/**
 * The chat from Program B's home screen: a text refused by the platform (feedback limit) is marked
 * failed and resent with a tap; a picture from the album is uploaded and sent; the history is read back from the database file after the app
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

    @After
    fun closeHome() = ProgramB.stop()

    /** Lets go of the chat database, as the process ending would (the next open reads the file). */
    private fun releaseDatabase() {
        ReflectionHelpers.getStaticField<RecordDatabase?>(RecordDatabase::class.java, "INSTANCE")?.close()
        ReflectionHelpers.setStaticField(RecordDatabase::class.java, "INSTANCE", null)
    }

    @Test
    fun aRefusedTextIsResentAPictureIsSentTheHistoryOutlivesARestartAndTheRobotLinkWritesAnEMail() {
        releaseDatabase() // an earlier test's, in its own files
        val main = ProgramB.start()
        // signed out: the chat opens on its own sign-in panel
        ProgramB.click(main, com.torbedex.obtafen.R.id.customers)
        assertTrue(ProgramB.next(main, ChatActivity::class.java).findViewById<View>(R.id.activity_chat_room_ll_no_login).isShown)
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

        // a picture from the album: shown, uploaded to its presigned URL and named in the feedback
        ProgramB.click(chat, R.id.ll_func_img)
        val album = shadowOf(chat).nextStartedActivityForResult
        assertEquals(AlbumActivity::class.java.name, album.intent.component!!.className)
        shadowOf(chat).nextStartedActivity
        val picture = File(chat.cacheDir, "dive.jpg").apply { writeBytes(byteArrayOf(9, 8, 7, 6)) }
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("paths", arrayListOf(picture.path)))
        PlatformSession.idleUntil { server.feedbacks(account).size == 2 }
        val name = Regex("[0-9a-fA-F]+_[0-9]+\\.jpg").find(server.feedbacks(account)[1])!!.value
        val key = PlatformBuilder.instance.appId + "/" + server.uidOf(account) + "/" + name
        PlatformSession.idleUntil { server.storedFile(key) != null }
        assertArrayEquals(picture.readBytes(), server.storedFile(key))
        assertEquals(200, chat.items.single { it.content == picture.path }.status)

        // a restart: the database is closed and opened again from its file
        chat.finish()
        releaseDatabase()
        ProgramB.click(main, com.torbedex.obtafen.R.id.customers)
        val reopened = ProgramB.next(main, ChatActivity::class.java)
        PlatformSession.idleUntil { reopened.items.any { it.content == "strap broke" } }
        assertEquals(200, reopened.items.single { it.content == "strap broke" }.status)
    }
}
