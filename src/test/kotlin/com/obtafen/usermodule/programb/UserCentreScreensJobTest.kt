/*
 * Signs in, posts one message on the server, then moves through Program B's user centre only by
 * clicking and following started intents. The warranty path ends on a success screen that finishes
 * the cards, form and centre screens and starts a new centre. On that new centre the warranty
 * count must include the card just added. The same new centre, centre2, then reaches messages and
 * account info, so the steps must run in this order.
 */
package com.obtafen.usermodule.programb

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.caro.textfieldbox.ExtendedEditText
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.R
import com.obtafen.usermodule.programb.ProgramB.click
import com.obtafen.usermodule.programb.ProgramB.next
import com.obtafen.usermodule.ui.AccountInfoActivity
import com.obtafen.usermodule.ui.AddWarrantySuccessActivity
import com.obtafen.usermodule.ui.ApplyWarrantyActivity
import com.obtafen.usermodule.ui.MessageDetailActivity
import com.obtafen.usermodule.ui.MessageListActivity
import com.obtafen.usermodule.ui.ModifyNickNameActivity
import com.obtafen.usermodule.ui.SelectPictureActivity
import com.obtafen.usermodule.ui.WarrantyActivity
import com.torbedex.obtafen.ObtafenAppApplication
import com.torbedex.obtafen.ui.user.UserCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The signed-in user centre of Program B joins its screens: warranty cards → apply → success →
 * back to a user centre whose warranty page lists the card; messages → a message's detail;
 * the account row → account info → nickname and avatar screens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = ObtafenAppApplication::class,
    shadows = [ShadowMMKV::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class UserCentreScreensJobTest {

    @After
    fun closeHome() = ProgramB.stop()

    @Test
    fun warrantyMessagesAndAccountScreensJoinFromTheUserCentre() {
        val main = ProgramB.start()
        val account = PlatformSession.signIn("centre")
        // The id returned for the posted message is kept, so its status can be read after the
        // detail screen opens.
        val message = ProgramB.server.postMessage(account, 7, """{"content":"lens fogs","msg":"dry it first"}""")
        click(main, com.torbedex.obtafen.R.id.tabUser)
        val centre = next(main, UserCenterActivity::class.java)
        // The centre's account row shows the account name that signIn returned.
        assertEquals(account, centre.findViewById<TextView>(com.torbedex.obtafen.R.id.userCenterAccount).text.toString())

        // warranty: the cards page's add action → the form → success → a user centre again
        click(centre, com.torbedex.obtafen.R.id.userCenterWarranty)
        val cards = next(centre, WarrantyActivity::class.java)
        // A new account starts with no warranty cards.
        assertEquals("0", cards.findViewById<TextView>(R.id.tv_total).text.toString())
        click(cards, R.id.superToolbarRightAction)
        val form = next(cards, ApplyWarrantyActivity::class.java)
        form.findViewById<ExtendedEditText>(R.id.et_order).setText("A-2002")
        form.findViewById<ExtendedEditText>(R.id.et_product_name).setText("X-Cam 3")
        form.findViewById<Button>(R.id.done).performClick()
        // Submitting sends a request answered on another thread. The test waits until the form has
        // started a screen before taking that screen's intent.
        ProgramB.awaitStart(form)
        val success = next(form, AddWarrantySuccessActivity::class.java)
        click(success, R.id.do_thanks)
        // Tapping do_thanks on the success screen must have finished all three screens below it.
        assertTrue(cards.isFinishing && form.isFinishing && centre.isFinishing)
        val centre2 = next(success, UserCenterActivity::class.java)
        // The next cards page shows the user's cached warranty list, so the test waits for that
        // cache to hold one card before opening the page.
        PlatformSession.idleUntil { (UserManager.getInstance() as UserManager).cacheUserWarranty?.size == 1 }
        click(centre2, com.torbedex.obtafen.R.id.userCenterWarranty)
        assertEquals("1", next(centre2, WarrantyActivity::class.java).findViewById<TextView>(R.id.tv_total).text.toString())

        // messages: the posted message opens its detail
        click(centre2, com.torbedex.obtafen.R.id.userCenterMessages)
        val messages = next(centre2, MessageListActivity::class.java)
        // The list fills only after its request returns. The test waits for mDisplayList to hold
        // two entries, then taps the layoutMessage view of the row at position 1.
        PlatformSession.idleUntil { messages.mDisplayList.size == 2 }
        val list = messages.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.layoutMessage).performClick()
        next(messages, MessageDetailActivity::class.java)
        // Opening the detail must lead the server to record status 1 for that message; the loop
        // polls until it does.
        PlatformSession.idleUntil { ProgramB.server.messageStatus(account, message) == 1 }

        // the account row: account info, then its nickname and avatar screens
        click(centre2, com.torbedex.obtafen.R.id.userCenterAccount)
        val info = next(centre2, AccountInfoActivity::class.java)
        click(info, R.id.cons_nickname)
        // next checks that the nickname screen is declared and opens it, while info stays the
        // screen clicked next.
        next(info, ModifyNickNameActivity::class.java)
        click(info, R.id.cons_avatar)
        // For the avatar row, only the intent's target and its manifest entry are checked; the
        // picker itself is not built.
        val intent = shadowOf(info).nextStartedActivity
        assertEquals(SelectPictureActivity::class.java.name, intent.component!!.className)
        assertTrue(info.packageManager.resolveActivity(intent, 0) != null)
    }
}
