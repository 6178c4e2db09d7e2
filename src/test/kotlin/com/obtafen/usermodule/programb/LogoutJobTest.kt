package com.obtafen.usermodule.programb

import android.view.View
import android.widget.TextView
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.user.LoginException
import com.obtafen.platformapi.user.LoginSubject
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.serviceApi.UserInfo
import com.obtafen.usermodule.R
import com.obtafen.usermodule.programb.PlatformSession.Outcome
import com.obtafen.usermodule.programb.PlatformSession.await
import com.obtafen.usermodule.programb.PlatformSession.server
import com.obtafen.usermodule.ui.AccountInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Logout from AccountInfoActivity; with an expired session the logout is refused (1006) and the
 * login observers are told to sign in again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = android.app.Application::class,
    shadows = [ShadowMMKV::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class LogoutJobTest {

    @Test
    fun anExpiredSessionAsksForANewLoginAndAFreshOneLogsOut() {
        val account = PlatformSession.signIn("leaver")
        // Counts `tokenExpired` calls; `otherDeviceLogin` is deliberately ignored.
        val expired = java.util.concurrent.atomic.AtomicInteger()
        val observer = object : LoginException {
            override fun otherDeviceLogin() {}
            override fun tokenExpired() { expired.incrementAndGet() }
        }
        // The observer is registered before the page opens so it hears the refused logout.
        LoginSubject.getInstance().registerObs(observer, false)
        // LoginSubject is one object for the whole JVM, so `finally` removes the observer and
        // later tests don't count into it.
        try {
            // `setup()` runs the page up to resumed, so it already shows the account that `signIn`
            // left logged in.
            val page = Robolectric.buildActivity(AccountInfoActivity::class.java).setup().get()
            assertEquals(account, page.findViewById<TextView>(R.id.tv_account).text.toString())

            // LoginSubject takes one session event per two seconds (an earlier test's may be recent).
            PlatformSession.awaitLoginGate()
            server.expireTokens(account)
            page.findViewById<View>(R.id.btn_log_out).performClick()
            PlatformSession.idleUntil { expired.get() >= 1 }
            // The refused logout leaves the page open.
            assertFalse(page.isFinishing)

            // A direct API login stores a new valid token without going through any screen.
            await(Outcome<UserInfo>().also { UserApiManager.getInstance().login(account, "pw-1", it) })
            // This count is taken after the expiry so the check after the second logout sees only
            // new calls.
            val asked = expired.get()
            page.findViewById<View>(R.id.btn_log_out).performClick()
            PlatformSession.idleUntil { page.isFinishing }
            assertFalse(UserManager.getInstance().isLogin)
            // An unchanged count shows that the successful logout raised no expiry event.
            assertEquals(asked, expired.get())
        } finally {
            LoginSubject.getInstance().unregisterObs(observer)
        }
    }
}
