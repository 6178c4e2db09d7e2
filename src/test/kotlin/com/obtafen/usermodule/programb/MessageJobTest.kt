package com.obtafen.usermodule.programb

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.message.MessageManager
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.serviceApi.UnReadMsgNumBean
import com.obtafen.usermodule.R
import com.obtafen.usermodule.bean.MessageInfo
import com.obtafen.usermodule.programb.PlatformSession.Outcome
import com.obtafen.usermodule.programb.PlatformSession.await
import com.obtafen.usermodule.programb.PlatformSession.server
import com.obtafen.usermodule.ui.MessageDetailActivity
import com.obtafen.usermodule.ui.MessageListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Message job of Program B: list, open (read), delete and read all, with the unread count. */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = android.app.Application::class,
    shadows = [ShadowMMKV::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class MessageJobTest {

    /**
     * Waits for the request and unwraps its data; if the request fails, the `!!` makes the test
     * fail here.
     */
    private fun unread(): Int =
        await(Outcome<BaseResponse<UnReadMsgNumBean>>().also { MessageManager.getInstance().getMessageUnReadSize(1, it) })
            .success!!.data!!.num

    /**
     * `mDisplayList` mixes header strings with `MessageInfo` rows; only the messages are kept.
     */
    private fun rows(page: MessageListActivity) = page.mDisplayList.filterIsInstance<MessageInfo>()

    @Test
    fun postedMessagesAreListedReadDeletedAndAllReadWithTheUnreadCountFollowing() {
        val account = PlatformSession.signIn("inbox")
        // Each post returns the new message's id; its JSON `content` and `msg` fields become the
        // two lines checked at 587.
        val first = server.postMessage(account, 7, """{"content":"lens fogs","msg":"dry it first"}""")
        val second = server.postMessage(account, 7, """{"content":"app stalls","msg":"update the app"}""")
        val third = server.postMessage(account, 7, """{"content":"no sound","msg":"check the mic"}""")
        assertEquals(3, unread())

        val page = Robolectric.buildActivity(MessageListActivity::class.java).setup().visible().get()
        // The list loads asynchronously, so the main looper runs until all three rows are there.
        PlatformSession.idleUntil { rows(page).size == 3 }
        // Newest first, under one time-line header, all unread.
        assertEquals(listOf(third, second, first), rows(page).map { it.id })
        // The header takes adapter position 0, so the rows sit at positions 1 to 3 as third,
        // second, first.
        assertTrue(page.mDisplayList[0] is String)
        assertEquals("You: no sound\nFeedback: check the mic", rows(page)[0].content)
        assertTrue(rows(page).none { it.isRead })

        // Opening a message marks it read on the platform.
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Position 1 is the newest message, `third`.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.layoutMessage).performClick()
        // Robolectric only records the start, so the detail page is built from that intent by
        // hand.
        val open = shadowOf(page).nextStartedActivity
        assertEquals(MessageDetailActivity::class.java.name, open.component!!.className)
        Robolectric.buildActivity(MessageDetailActivity::class.java, open).setup()
        PlatformSession.idleUntil { server.messageStatus(account, third) == 1 }
        assertEquals(2, unread())

        // Deleting the second row removes it on the platform and from the list.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.layoutDelete).performClick()
        // Opening changed no order, so position 2 still held `second`.
        PlatformSession.idleUntil { rows(page).size == 2 }
        assertEquals(-1, server.messageStatus(account, second))
        assertEquals(listOf(third, first), rows(page).map { it.id })

        page.viewModel.readAll()
        // Both conditions are awaited because a reload can briefly empty the list before it
        // refills.
        PlatformSession.idleUntil { rows(page).size == 2 && rows(page).all { it.isRead } }
        // After `readAll` the server's unread count agrees with the list.
        assertEquals(0, unread())
    }
}
