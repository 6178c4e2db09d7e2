package com.obtafen.usermodule.programb

import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.serviceApi.UserInfo
import com.obtafen.usermodule.R
import com.obtafen.usermodule.programb.ProgramB.click
import com.obtafen.usermodule.programb.ProgramB.next
import com.obtafen.usermodule.programb.ProgramB.server
import com.obtafen.usermodule.ui.AccountInfoActivity
import com.obtafen.usermodule.ui.SelectLoginActivity
import com.torbedex.obtafen.ObtafenAppApplication
import com.torbedex.obtafen.ui.MainActivity
import com.torbedex.obtafen.ui.user.UserCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Forced re-login in Program B: a request of the account screen answered 1006 (token expired) or
 * 1056 (the account logged in on another phone) goes through LoginSubject to MainActivity and
 * UserModuleDeal, which closes the screens above home, signs out and opens the login chooser.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = ObtafenAppApplication::class,
    shadows = [ShadowMMKV::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class SessionEndJobTest {

    @After
    fun closeHome() = ProgramB.stop()

    private fun accountPage(main: MainActivity): AccountInfoActivity {
        click(main, com.torbedex.obtafen.R.id.tabUser)
        val centre = next(main, UserCenterActivity::class.java)
        click(centre, com.torbedex.obtafen.R.id.userCenterAccount)
        return next(centre, AccountInfoActivity::class.java)
    }

    /** The account screen's logout request meets the ended session; the chooser opens over home. */
    private fun sessionEndsAt(page: AccountInfoActivity, main: MainActivity) {
        val app = RuntimeEnvironment.getApplication()
        click(page, R.id.btn_log_out)
        // one answer can raise the event more than once (see ProgramB.stop): wait for both effects
        PlatformSession.idleUntil { shadowOf(app).peekNextStartedActivity() != null && page.isFinishing }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SelectLoginActivity::class.java.name, intent.component!!.className)
        assertNotNull(app.packageManager.resolveActivity(intent, 0))
        Robolectric.buildActivity(SelectLoginActivity::class.java, intent).setup()
        assertTrue(page.isFinishing)
        assertFalse(main.isFinishing)
        assertFalse(UserManager.getInstance().isLogin)
    }

    @Test
    fun anExpiredTokenOrALoginElsewhereOpensTheLoginChooser() {
        val main = ProgramB.start()
        val account = PlatformSession.signIn("session")

        PlatformSession.awaitLoginGate()
        val page = accountPage(main)
        server.expireTokens(account)
        sessionEndsAt(page, main)

        // signed in again; the account then logs in on another phone
        PlatformSession.await(PlatformSession.Outcome<UserInfo>().also { UserApiManager.getInstance().login(account, "pw-1", it) })
        PlatformSession.awaitLoginGate()
        val again = accountPage(main)
        server.loginElsewhere(account)
        sessionEndsAt(again, main)
    }
}
