package com.torbedex.obtafen.programb

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.message.MessageLocalManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.serviceApi.UserInfo
import com.obtafen.usermodule.programb.PlatformSession
import com.obtafen.usermodule.programb.ProgramB
import com.obtafen.usermodule.ui.MessageListActivity
import com.obtafen.usermodule.ui.SelectLoginActivity
import com.torbedex.obtafen.ObtafenAppApplication
import com.torbedex.obtafen.R
import com.torbedex.obtafen.push.AppFirebaseMessageService
import com.torbedex.obtafen.ui.user.UserCenterActivity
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

/**
 * Program B: a pushed message goes through AppFirebaseMessageService the way
 * FirebaseMessaging would hand it over (onMessageReceived with the data payload).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ObtafenAppApplication::class, shadows = [ShadowMMKV::class])
class PushMessageJobTest {

    /**
     * A getter, so each use reads the running test's application instead of holding one reference.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Each pair becomes a string extra in the Bundle that RemoteMessage wraps, which is the data
     * payload onMessageReceived reads; push("code" to "2011") carries one key and no msg.
     */
    private fun push(vararg data: Pair<String, String>) {
        val service = Robolectric.buildService(AppFirebaseMessageService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
        // Runs whatever the service queued on the main thread, so notifications and activity
        // starts exist before the caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Every notification the shadowed NotificationManager holds; the tests expect exactly one or
     * none.
     */
    private fun posted() =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * An account is the only field set, and it is enough for isLogin to read true, as the
     * notifications-off test asserts.
     */
    private fun signIn() = UserManager.getInstance().updateUser(UserInfo().apply { account = "push@obtafen.invalid" })

    @Test
    fun aSystemMessageOpensTheMessageListAndALoginElsewhereSignsOut() {
        // the manifest hands FirebaseMessaging's events to this service
        val declared = app.packageManager.queryIntentServices(
            Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        // single() also fails if more than one service answers the action.
        assertEquals(AppFirebaseMessageService::class.java.name, declared.single().serviceInfo.name)
        // Notifications switched on, unlike the last test, so code 2000 posts instead of being
        // dropped.
        MessageLocalManager.getInstance().openNotifycationPush(true)
        push("code" to "2000", "msg" to "Firmware 2.1 is out")
        val shown = posted().single()
        assertEquals("Firmware 2.1 is out", shown.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString())
        val tap = shadowOf(shown.contentIntent)
        assertTrue(tap.isActivity)
        assertEquals(MessageListActivity::class.java.name, tap.savedIntent.component!!.className)

        signIn()
        // Clears earlier starts so the next started activity read below can only come from the
        // 2011 push.
        shadowOf(app).clearNextStartedActivities()
        push("code" to "2011")
        assertFalse(UserManager.getInstance().isLogin)
        assertEquals(SelectLoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theNewTokenReachesThePlatformOnceSignedIn() {
        // The main screen returned here is where the user tab is clicked after the token has been
        // handed over.
        val main = ProgramB.start()
        val account = PlatformSession.signIn("push")
        Robolectric.buildService(AppFirebaseMessageService::class.java).create().get().onNewToken("fcm-phone-1")
        ProgramB.click(main, R.id.tabUser)
        ProgramB.next(main, UserCenterActivity::class.java)
        PlatformSession.idleUntil { ProgramB.server.pushTokenBody(account)?.contains("\"fcm-phone-1\"") == true }
        // Shuts down what ProgramB.start set up.
        ProgramB.stop()
    }

    @Test
    fun withNotificationsOffNothingIsDispatched() {
        // With the switch off, both codes are expected to be ignored: no notification, no sign-out
        // and no activity start.
        MessageLocalManager.getInstance().openNotifycationPush(false)
        signIn()
        shadowOf(app).clearNextStartedActivities()
        push("code" to "2000", "msg" to "Firmware 2.1 is out")
        push("code" to "2011")
        assertTrue(posted().isEmpty())
        assertTrue(UserManager.getInstance().isLogin)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
