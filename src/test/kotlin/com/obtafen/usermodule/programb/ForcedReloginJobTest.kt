package com.obtafen.usermodule.programb

import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.user.UserApiManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.serviceApi.UserInfo
import com.obtafen.usermodule.programb.PlatformSession.Outcome
import com.obtafen.usermodule.programb.PlatformSession.await
import com.obtafen.usermodule.programb.ProgramB.click
import com.obtafen.usermodule.programb.ProgramB.next
import com.obtafen.usermodule.programb.ProgramB.server
import com.obtafen.usermodule.ui.SelectLoginActivity
import com.torbedex.obtafen.ObtafenAppApplication
import com.torbedex.obtafen.R
import com.torbedex.obtafen.ui.MainActivity
import com.torbedex.obtafen.ui.user.UserCenterActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Forced re-login in Program B: an expired session (1006) and a login of the same account on
 * another phone (1056) each reach MainActivity through LoginSubject, and UserModuleDeal signs
 * out, closes the screens above the home screen and opens the login chooser.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = ObtafenAppApplication::class,
    shadows = [ShadowMMKV::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class ForcedReloginJobTest {

    /** Opens the user centre (its warranty refresh carries the session) and waits for the chooser. */
    private fun userCentreLeadsToTheChooser(main: MainActivity) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        app.clearNextStartedActivities()
        PlatformSession.awaitLoginGate()
        click(main, R.id.tabUser)
        val centre = next(main, UserCenterActivity::class.java)
        PlatformSession.idleUntil { app.peekNextStartedActivity()?.component?.className == SelectLoginActivity::class.java.name }
        assertFalse(UserManager.getInstance().isLogin)
        assertTrue(centre.isFinishing)
        assertFalse(main.isFinishing)
    }

    @Test
    fun anExpiredSessionAndALoginElsewhereOpenTheLoginChooser() {
        val main = ProgramB.start()
        val account = PlatformSession.signIn("forced")
        server.expireTokens(account)
        userCentreLeadsToTheChooser(main)

        // signed in again; then the same account signs in on another phone
        val api = UserApiManager.getInstance()
        await(Outcome<UserInfo>().also { api.login(account, "pw-1", it) })
        val ours = UserManager.getInstance().userToken
        await(Outcome<UserInfo>().also { api.login(account, "pw-1", it) })
        UserManager.getInstance().updateUserToken(ours)
        userCentreLeadsToTheChooser(main)
    }
}
