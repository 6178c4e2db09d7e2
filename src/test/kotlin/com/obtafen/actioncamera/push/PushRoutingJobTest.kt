package com.obtafen.actioncamera.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.firebase.messaging.RemoteMessage
import com.ly.genjidialog.GenjiDialog
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ui.guide.GuideActivity
import com.obtafen.actioncamera.ui.main.MainActivity
import com.obtafen.actioncamera.ui.message.MessageListActivity
import com.obtafen.actioncamera.ui.user.ProgramAUserTab
import com.obtafen.actioncamera.ui.user.find
import com.obtafen.actioncamera.ui.user.activity.SettingsActivity
import com.obtafen.actioncamera.ui.user.activity.WarrantyActivity
import com.obtafen.coreManager.notifycation.NotificationBroadcast
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager
import com.obtafen.coreManager.user.UserManager
import com.obtafen.platformapi.ShadowMMKV
import com.talbelia.fastdev.helper.ActivityManageHelper
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.platform.PlatformServer

/**
 * Program A: pushes handed to the app's own push code the way the push services deliver
 * them (Firebase: FcmFirebaseMessageService.onMessageReceived; Umeng: the message handler that
 * CameraApplication's UmengPushManager installs passes a coded message to UmengMsgHandleManager).
 * Each code becomes the notification MessageCenterManager words for it; tapping one (through
 * NotificationBroadcast) opens the main screen with the message list on top; a warranty review
 * also refreshes the warranty cards; a login elsewhere shows the dialog; with notifications
 * switched off in Settings nothing is shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CameraApplication::class, instrumentedPackages = ["com.tencent.mmkv", "com.umeng"],
    shadows = [ShadowMMKV::class, ShadowUMConfigure::class, ShadowPushAgent::class, ShadowUmengMessageHandler::class,
        ShadowUmengNotificationClickHandler::class, ShadowUMessage::class])
class PushRoutingJobTest {
    private val tab = ProgramAUserTab(PlatformServer.start(), "push@mail.test")
    private val app get() = tab.app
    private val notifications get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @After
    fun stop() = tab.stop()

    private fun s(id: Int) = app.getString(id)

    private fun fcm(vararg data: Pair<String, String>) {
        val service = Robolectric.buildService(FcmFirebaseMessageService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
        tab.idle()
    }

    /** A custom message handed to the handler CameraApplication's UmengPushManager installed, as Umeng delivers it. */
    private fun umeng(code: String?, custom: String, title: String = "", text: String = "") {
        val msg = UMessage(JSONObject()).apply {
            this.title = title; this.text = text; this.custom = custom
            extra = if (code == null) mapOf("user_account" to tab.account) else mapOf("code" to code)
        }
        (ShadowPushAgent.messageHandler as UmengMessageHandler).dealWithCustomMessage(app, msg)
        tab.idle()
    }

    /** The one notification shown since the last call: its title and text. */
    private fun shown(): Pair<String, String> {
        val n = shadowOf(notifications).allNotifications.single()
        notifications.cancelAll()
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString() to n.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
    }

    @Test
    fun firebasePushesNotifyByCodeAndATapOpensTheMessageList() {
        tab.start()
        // the manifest hands Firebase's messages to the service and the taps to the receiver
        val services = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(FcmFirebaseMessageService::class.java.name, services.single().serviceInfo.name)
        notifications.cancelAll()

        fcm("code" to "2000", "msg" to "Firmware 2.1 is out")
        val system = shadowOf(notifications).allNotifications.single()
        assertEquals(s(R.string.msg_title_system_notification) to "Firmware 2.1 is out", shown())
        // the tap: the notification's broadcast goes to NotificationBroadcast (declared), as the system delivers it
        val tap = shadowOf(system.contentIntent)
        assertTrue(tap.isBroadcast)
        assertEquals(NotificationBroadcast::class.java.name, tap.savedIntent.component!!.className)
        app.packageManager.getReceiverInfo(tap.savedIntent.component!!, 0)
        shadowOf(app).clearNextStartedActivities()
        NotificationBroadcast().onReceive(app, tap.savedIntent)
        tab.idle()
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component!!.className }.toSet()
        assertEquals(setOf(MainActivity::class.java.name, MessageListActivity::class.java.name), opened)
        // the same tap once the program's process has ended: the launcher starts it and opens the list
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager).setProcesses(emptyList())
        NotificationBroadcast().onReceive(app, tap.savedIntent)
        val launch = shadowOf(app).nextStartedActivity
        val guide = Robolectric.buildActivity(GuideActivity::class.java, launch).setup().get()
        val reopened = generateSequence { shadowOf(guide).nextStartedActivity }.map { it.component!!.className }.toSet()
        assertEquals(setOf(MainActivity::class.java.name, MessageListActivity::class.java.name), reopened)
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager).setProcesses(
            listOf(android.app.ActivityManager.RunningAppProcessInfo().apply { processName = app.packageName }))

        fcm("code" to "2008", "feed_type_name" to "Lens", "content" to "The lens fogs", "feedback_status" to "1", "pro_model" to "A100")
        assertEquals("${s(R.string.msg_text_feedback)} A100 ${s(R.string.msg_text_question_reply)}:" to s(R.string.msg_text_received_handleing), shown())
        fcm("code" to "2017", "title" to "Summer contest", "msg" to "Send your best ride", "uri" to "https://events.obtafen.invalid/summer")
        assertEquals("Summer contest" to "Send your best ride\nhttps://events.obtafen.invalid/summer", shown())
        fcm("code" to "2019", "status" to "2", "product_name" to "A100")
        assertEquals(s(R.string.msg_title_free_try) to "${s(R.string.you_applied)} A100 ${s(R.string.un_pass_review)}", shown())

        // a warranty review: notified, and the cards refreshed (the tab's warranty entry now lists them)
        var applied = false
        ServiceCoreApiManager.getInstance().commitWarranty("ORDER-9", "A100", "DE", tab.account, "123", 0, callback { applied = true })
        tab.idleUntil("the warranty") { applied }
        fcm("code" to "2018", "status" to "1", "product_name" to "A100", "apply_id" to "1")
        assertEquals(s(R.string.extended_warranty_review) to "${s(R.string.you_applied)} A100 ${s(R.string.approved_click_view)}", shown())
        tab.idleUntil("the cards") { UserManager.getDefault().cacheUserWarranty?.isNotEmpty() == true }
        assertEquals(WarrantyActivity::class.java.name, tab.clickOnTab(R.id.st_warranty).component!!.className)

        // notifications switched off in Settings: a push shows nothing
        val settings = tab.open(SettingsActivity::class.java, tab.clickOnTab(R.id.st_setting))
        settings.find<com.allen.library.SuperTextView>(R.id.st_open_notify_push).let { row ->
            (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<android.widget.Switch>().single().performClick()
        }
        fcm("code" to "2000", "msg" to "Firmware 2.2 is out")
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    @Test
    fun umengMessagesRouteByTheirCodeAndALoginElsewhereShowsTheDialog() {
        tab.start()
        // the program's start installed its handler with Umeng
        assertTrue(ShadowPushAgent.messageHandler is UmengMessageHandler)
        notifications.cancelAll()
        umeng("2000", """{"code":"2000","msg":"Maintenance tonight"}""")
        assertEquals(s(R.string.msg_title_system_notification) to "Maintenance tonight", shown())
        umeng("2008", """{"feed_type_name":"Lens","content":"Dry it in rice","feedback_status":2,"pro_model":"A100"}""")
        assertEquals("${s(R.string.msg_text_feedback)} A100 ${s(R.string.msg_text_question_reply)}:" to "Dry it in rice", shown())
        umeng("2017", """{"title":"Summer contest","msg":"Ride","uri":"https://events.obtafen.invalid/s"}""")
        assertEquals("Summer contest" to "Ride\nhttps://events.obtafen.invalid/s", shown())
        umeng("2018", """{"status":"2","product_name":"A100"}""")
        assertEquals(s(R.string.extended_warranty_review) to "${s(R.string.you_applied)} A100 ${s(R.string.un_pass_review)}", shown())
        umeng("2019", """{"status":"1","product_name":"A100"}""")
        assertEquals(s(R.string.msg_title_free_try) to "${s(R.string.you_applied)} A100 ${s(R.string.approved_click_view)}", shown())
        // no code, or one the app does not know: the message's own title and text
        umeng(null, "", "Hello", "Plain text")
        assertEquals("Hello" to "Plain text", shown())
        umeng("2099", "{}", "Hi", "Other text")
        assertEquals("Hi" to "Other text", shown())

        // a login elsewhere, while the app runs: the dialog over the current screen names the phone
        // (the dialog shows once a minute; an earlier test in this process may have shown it)
        com.obtafen.actioncamera.dialogFactory.OtherLoginDialog::class.java.getDeclaredField("firstTime")
            .apply { isAccessible = true }.setLong(com.obtafen.actioncamera.dialogFactory.OtherLoginDialog.getInstance(), 0L)
        umeng("2011", """{"device_type":"android","phone_brand":"Pixel","phone_model":"7","login_time":1700000000}""")
        val current = ActivityManageHelper.getInstance().currentActivity() as FragmentActivity
        val dialog = current.supportFragmentManager.fragments.filterIsInstance<GenjiDialog>().single()
        assertEquals(s(R.string.msg_txt_accout_login_remind), dialog.requireDialog().findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(dialog.requireDialog().findViewById<TextView>(R.id.tv_content).text.contains("Pixel7"))
        assertFalse(dialog.requireDialog().findViewById<TextView>(R.id.tv_content).text.contains("%1\$s"))
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())

        // with notifications switched off the handler drops what comes
        UserManager.getDefault().openNotifycationPush(false)
        umeng("2000", """{"msg":"Maintenance again"}""")
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    @Test
    fun firebaseMessagesTheAppCannotReadShowNothingAndUncodedOnesShowTheirOwnText() {
        tab.start()
        notifications.cancelAll()
        fcm("code" to "20x0", "msg" to "lost")
        fcm("code" to "2008", "content" to "a reply without its status", "pro_model" to "A100")
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        fcm("feed_type_name" to "Lens", "msg" to "A reply without a code")
        assertEquals("Lens" to "A reply without a code", shown())
        fcm("code" to "2050", "msg" to "A code the app does not know")
        assertEquals("" to "A code the app does not know", shown())
    }

    private fun <T> callback(ok: (T) -> Unit) = object : com.talbelia.apemancore.net.callback.HttpRequestCallback<T> {
        override fun requesting() {}
        override fun requestSuccess(t: T) = ok(t)
        override fun requestDataEmpty() {}
        override fun requestError(e: com.talbelia.rxhttp.exception.ApiException?) {}
    }
}
