package com.obtafen.actioncamera.ui.acount

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ShadowUmengPushManager
import com.obtafen.actioncamera.ui.acount.ProgramAScreens.click
import com.obtafen.actioncamera.ui.acount.ProgramAScreens.idleUntil
import com.obtafen.actioncamera.ui.acount.ProgramAScreens.next
import com.obtafen.actioncamera.ui.acount.ProgramAScreens.type
import com.obtafen.actioncamera.ui.acount.ProgramAScreens.userTab
import com.obtafen.actioncamera.ui.acount.activity.CompleteRegistActivity
import com.obtafen.actioncamera.ui.acount.activity.GetPasswdCoreActivity
import com.obtafen.actioncamera.ui.acount.activity.LoginActivity
import com.obtafen.actioncamera.ui.acount.activity.RegisterActivity
import com.obtafen.actioncamera.ui.acount.activity.VerifyEmailCodeCoreActivity
import com.obtafen.actioncamera.ui.user.activity.MembershipActivity
import com.obtafen.coreManager.ThemeBuilder
import com.obtafen.coreManager.helper.LanguageHelper
import com.obtafen.coreManager.serviceApi.ServiceCoreApiManager
import com.obtafen.coreManager.user.UserManager
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.sociallogin.FacebookSignIn
import com.obtafen.platformapi.sociallogin.ShadowFacebookGraph
import com.obtafen.platformapi.sociallogin.ShadowPlayServicesPresent
import com.obtafen.platformapi.tools.MD5Util
import com.obtafen.serviceApi.BaseResponse
import com.obtafen.serviceApi.UserInfo
import com.obtafen.serviceApi.UserToken
import com.talbelia.apemancore.net.callback.HttpRequestCallback
import com.talbelia.rxhttp.exception.ApiException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.platform.PlatformServer

/**
 * Program A's sign-in jobs from the user tab, on the platform stand-in: Google login (Google's
 * sign-in screen answered by a signed-in identity; the app's token exchange, userinfo, region
 * lookup and `open/create` run) and the membership notice of the signed-in user; Facebook login
 * (Facebook's login screen answered with a token; the Graph `me` request and the platform login
 * run); forgot password (code, new password) and login with the new password; a badly formed
 * e-mail stays on the login screen, and signing up with a registered one returns to login with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = CameraApplication::class,
    shadows = [ShadowMMKV::class, ShadowUmengPushManager::class, ShadowPlayServicesPresent::class, ShadowFacebookGraph::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class ProgramAAccountScreensJobTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own server, which
     * is stopped after that test.
     */
    private val server = PlatformServer.start()

    @After
    fun stop() {
        // Screens are torn down and the base URL overrides cleared before the server goes, so
        // nothing left from this test still points at it.
        ProgramAScreens.stop()
        server.stop()
    }

    /**
     * A missing view fails the test with an exception, not with a false comparison.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun googleLoginFromTheUserTabThenTheMembershipNotice() {
        val main = ProgramAScreens.start(server)
        // FromTab's component1 returns the FromTab itself and component2 the login screen, so tab
        // keeps the proxy and request intent that returnResult needs later.
        val (tab, login) = ProgramAScreens.loginFromUserTab(main, R.id.tv_name)

        ShadowPlayServicesPresent.during { click(login, R.id.fl_google_login) }
        // Takes the sign-in request off both of the login screen's lists of started screens, so
        // later checks do not see it again.
        val signIn = ProgramAScreens.forResult(login)
        assertEquals(9003, signIn.requestCode)
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK,
            ProgramAScreens.googleSignedIn(server, "g-31", "hiker@gmail.test", "Hill Hiker"))
        // Polls every 20 ms for up to 15 s; a timeout fails the test and names the last toast.
        idleUntil("the Google login") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        val uid = UserManager.getDefault().getUserToken<UserToken>()!!.uid
        assertEquals(uid, server.uidOfIdentity(1, "g-31"))
        // Passes the login screen's result code and intent to the Proxy screen under the original
        // request, so the tab hears the outcome.
        ProgramAScreens.returnResult(tab, login)
        // Pauses and resumes the main screen, as the login screen closing over it would, before
        // the tab's name is read.
        ProgramAScreens.backHome()
        assertEquals("Hill Hiker", userTab(main).requireView().findViewById<TextView>(R.id.tv_name).text.toString())

        // the membership notice of the signed-in user: name, join date, the brand's trial text
        userTab(main).requireView().findViewById<View>(R.id.tv_membership_tip).performClick()
        val rights = next(main, MembershipActivity::class.java)
        assertEquals("Hill Hiker", text(rights, R.id.tv_nikename))
        // Only the shape of the join date is checked, so any day passes.
        assertTrue(text(rights, R.id.tv_time).matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
        // Built from the theme's brandName, so the check holds for whatever brand the build uses.
        assertEquals("Your ${ThemeBuilder.getInstance().brandName} membership comes with a free trial.",
            rights.findViewById<View>(R.id.trial).findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun facebookLoginFromTheLoginScreen() {
        val main = ProgramAScreens.start(server)
        // The Proxy part is dropped because this test never returns a result to the tab.
        val (_, login) = ProgramAScreens.loginFromUserTab(main, R.id.ci_avator)

        click(login, R.id.fl_fb_login)
        val facebook = ProgramAScreens.forResult(login)
        assertEquals("com.facebook.FacebookActivity", facebook.intent.component!!.className)
        val token = server.facebookToken("fb-58", "rider@fb.test", "Road Rider")
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK, FacebookSignIn.signedIn(facebook.intent, token, "fb-58"))
        idleUntil("the Facebook login") { login.isFinishing }
        val user = UserManager.getDefault().getUser<UserInfo>()!!
        // The same 2 is the identity kind under which the Facebook user is looked up below.
        assertEquals(2, user.loginType)
        assertEquals("Road Rider", user.nickname)
        assertEquals(UserManager.getDefault().getUserToken<UserToken>()!!.uid, server.uidOfIdentity(2, "fb-58"))
    }

    @Test
    fun forgotPasswordThenLoginWithTheNewPassword() {
        val account = "forgetful@mail.test"
        server.setCodeDigits(4) // Program A's code box takes 4 digits
        val main = ProgramAScreens.start(server)
        // Registered after start, because start points the API client at this server and gives it
        // this run's session manager.
        registered(account, "old-pass1")
        val (_, login) = ProgramAScreens.loginFromUserTab(main, R.id.tv_name)

        click(login, R.id.tv_forget_passwd)
        val forgot = next(login, GetPasswdCoreActivity::class.java)
        type(forgot, R.id.ex_extend, "nobody@mail.test")
        click(forgot, R.id.bt_next)
        // an unknown account is refused and gets no code
        idleUntil("the refusal") { server.emailCode("nobody@mail.test") == null && org.robolectric.shadows.ShadowToast.getLatestToast() != null }
        // Compared through LanguageHelper, so the expected text follows the app's language
        // setting.
        assertEquals(LanguageHelper.getString(R.string.tips_account_not_exist), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // A refused account must not lead on to the code screen.
        assertNull(shadowOf(forgot).nextStartedActivity)
        type(forgot, R.id.ex_extend, account)
        ProgramAScreens.idle()
        click(forgot, R.id.bt_next)
        val verify = next(forgot, VerifyEmailCodeCoreActivity::class.java)
        // Typing a complete code submits it, so no click is needed.
        type(verify, R.id.am_et, server.emailCode(account))
        val passwd = next(verify, CompleteRegistActivity::class.java)
        type(passwd, R.id.et_passwd, "new-pass2")
        type(passwd, R.id.et_passwd_again, "new-pass2")
        click(passwd, R.id.bt_next)
        idleUntil("the reset") { passwd.isFinishing }
        assertEquals(MD5Util.md5Encode("new-pass2"), server.passwordOf(account))

        // back on the login screen account and new password are filled in and sign in
        assertEquals(account, text(login, R.id.et_account))
        assertEquals("new-pass2", text(login, R.id.et_passwd))
        click(login, R.id.bt_login)
        // The login screen finishing is the sign of success; the session and RESULT_OK are checked
        // after it.
        idleUntil("the login") { login.isFinishing }
        assertTrue(UserManager.getDefault().isLogin)
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
    }

    @Test
    fun aBadEmailIsNotSentAndAnExistingAccountAtSignUpReturnsToLoginWithItFilledIn() {
        val account = "known@mail.test"
        val main = ProgramAScreens.start(server)
        registered(account, "known-pass1")
        val (_, login) = ProgramAScreens.loginFromUserTab(main, R.id.tv_name)

        // a badly formed e-mail is refused on the screen
        type(login, R.id.et_account, "known@mail")
        // This address has no dot after the at sign, which the app's check refuses.
        type(login, R.id.et_passwd, "known-pass1")
        click(login, R.id.bt_login)
        // Checked straight after the click without waiting, so the refusal happens on the screen
        // before any request.
        assertEquals(LanguageHelper.getString(R.string.tips_invalid_email), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertFalse(UserManager.getDefault().isLogin)

        // sign up with the registered e-mail: the platform answers 1054, login gets the account back
        click(login, R.id.tv_singup)
        val signUp = ProgramAScreens.forResult(login)
        assertEquals(200, signUp.requestCode)
        // open also asserts the screen is declared in the manifest and that idTexts finds nothing
        // in its views.
        val register = ProgramAScreens.open(signUp.intent, RegisterActivity::class.java)
        assertNull("Program B's submit button", register.findViewById(R.id.btn_submit))
        type(register, R.id.ex_extend, account)
        // The terms box is set directly; only the checked state matters to the next step.
        register.findViewById<android.widget.CheckBox>(R.id.cb_agree).isChecked = true
        click(register, R.id.bt_next)
        // The register screen closes itself once the platform refuses the address.
        idleUntil("the refusal") { register.isFinishing }
        assertEquals(LanguageHelper.getString(R.string.user_existed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // Hands the register screen's result to the login screen under its original request
        // intent, as the system would when it closed.
        shadowOf(login).receiveResult(signUp.intent, shadowOf(register).resultCode, shadowOf(register).resultIntent)
        assertEquals(account, text(login, R.id.et_account))
    }

    /** An account registered on the stand-in (through Program A's API client) with [password]. */
    private fun registered(account: String, password: String) {
        val api = ServiceCoreApiManager.getInstance()
        var sent = false
        api.requestRegistEmailVerifyCode(account, callback { sent = true })
        idleUntil("the code") { sent }
        var token: UserToken? = null
        // The password goes over as its MD5, as the app's screens send it, so a later login with
        // the plain password matches.
        api.register(account, MD5Util.md5Encode(password), server.emailCode(account),
            callback<BaseResponse<UserToken>> { token = it.data })
        // The callback ignores errors, so a failed registration shows up only as this wait timing
        // out.
        idleUntil("the account") { token != null }
    }

    /**
     * Only a success calls ok; the requesting, empty-data and error callbacks do nothing, so those
     * outcomes leave the caller waiting.
     */
    private fun <T> callback(ok: (T) -> Unit) = object : HttpRequestCallback<T> {
        override fun requesting() {}
        override fun requestSuccess(t: T) = ok(t)
        override fun requestDataEmpty() {}
        override fun requestError(e: ApiException?) {}
    }
}
