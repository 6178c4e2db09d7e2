package com.obtafen.usermodule.programb

import android.app.Activity
import com.facebook.AccessToken
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.bean.ThirdPartyUserInfo
import com.obtafen.platformapi.sociallogin.FacebookSignIn
import com.obtafen.platformapi.sociallogin.ShadowFacebookGraph
import com.obtafen.platformapi.sociallogin.ThirdPartyManager
import com.obtafen.platformapi.user.UserManager
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.usermodule.R
import com.obtafen.usermodule.programb.ProgramB.awaitStart
import com.obtafen.usermodule.programb.ProgramB.click
import com.obtafen.usermodule.programb.ProgramB.next
import com.obtafen.usermodule.programb.ProgramB.server
import com.obtafen.usermodule.ui.RegisterActivity
import com.obtafen.usermodule.ui.SelectLoginActivity
import com.torbedex.obtafen.ObtafenAppApplication
import com.torbedex.obtafen.ui.MainActivity
import com.torbedex.obtafen.ui.user.UserCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Facebook login from Program B's login chooser: Facebook's login screen is answered with a
 * token; the app's Graph `me` request (answered by the stand-in) and the platform's region
 * lookup and `third-party/login` run. A bound identity signs in to its account and closes the
 * chooser; an unbound one is sent to register.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = ObtafenAppApplication::class,
    shadows = [ShadowMMKV::class, ShadowFacebookGraph::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class FacebookLoginJobTest {

    @After
    fun closeHome() {
        ShadowFacebookGraph.standIn = null
        ProgramB.stop()
    }

    private fun chooser(main: MainActivity): SelectLoginActivity {
        click(main, com.torbedex.obtafen.R.id.tabUser)
        val centre = next(main, UserCenterActivity::class.java)
        click(centre, com.torbedex.obtafen.R.id.userCenterAccount)
        return next(centre, SelectLoginActivity::class.java)
    }

    /** The Facebook button, answered by Facebook's login screen signed in as [id]. */
    private fun facebook(select: SelectLoginActivity, id: String, email: String, name: String) {
        click(select, R.id.ll_login_facebook)
        val login = shadowOf(select).nextStartedActivityForResult
        shadowOf(select).nextStartedActivity // the same start, Facebook's login screen
        assertEquals("com.facebook.FacebookActivity", login.intent.component!!.className)
        shadowOf(select).receiveResult(login.intent, Activity.RESULT_OK,
            FacebookSignIn.signedIn(login.intent, server.facebookToken(id, email, name), id))
    }

    @Test
    fun aBoundIdentitySignsInAndAnUnboundOneIsSentToRegister() {
        val main = ProgramB.start()
        ShadowFacebookGraph.standIn = server.baseUrl()
        // an account whose owner bound a Facebook identity to it earlier
        val account = PlatformSession.signIn("rider")
        val bind = ThirdPartyUserInfo().apply { open_id = "fb-90"; user_type = 2 }
        PlatformSession.await(PlatformSession.Outcome<BaseResponse<*>>().also { ThirdPartyManager.getInstance().thirdPartyBind(bind, it) })
        UserManager.getInstance().cleanUserInfo()

        val select = chooser(main)
        facebook(select, "fb-90", "rider@fb.test", "Road Rider")
        PlatformSession.idleUntil { select.isFinishing }
        assertEquals(server.uidOf(account), UserManager.getInstance().userToken.uid)
        assertEquals(2, UserManager.getInstance().user.loginType)

        // signed out of both; another Facebook identity, bound to nobody, is sent to register
        UserManager.getInstance().cleanUserInfo()
        AccessToken.setCurrentAccessToken(null)
        val select2 = chooser(main)
        facebook(select2, "fb-91", "newcomer@fb.test", "New Rider")
        awaitStart(select2)
        next(select2, RegisterActivity::class.java)
        assertEquals(null, server.uidOfIdentity(2, "fb-91"))
    }
}
