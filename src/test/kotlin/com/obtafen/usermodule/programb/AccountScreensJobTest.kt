package com.obtafen.usermodule.programb

import android.app.Activity
import android.widget.CheckBox
import android.widget.TextView
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.platformapi.user.UserManager
import com.obtafen.usermodule.R
import com.obtafen.usermodule.programb.ProgramB.awaitStart
import com.obtafen.usermodule.programb.ProgramB.click
import com.obtafen.usermodule.programb.ProgramB.next
import com.obtafen.usermodule.programb.ProgramB.server
import com.obtafen.usermodule.ui.EnterPassActivity
import com.obtafen.usermodule.ui.LoginActivity
import com.obtafen.usermodule.ui.RegisterActivity
import com.obtafen.usermodule.ui.SelectLoginActivity
import com.obtafen.usermodule.ui.VerifyCodeActivity
import com.obtafen.usermodule.widget.AbsInputBoxView
import com.torbedex.obtafen.ObtafenAppApplication
import com.torbedex.obtafen.ui.user.UserCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Account jobs from Program B's home screen: Google sign-in of an unbound identity leads to
 * register (e-mail code, password), which binds it; e-mail login with the region node lookup; a
 * password reset after which only the new password signs in; Google sign-in to the bound account.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = ObtafenAppApplication::class,
    shadows = [ShadowMMKV::class],
    instrumentedPackages = ["com.tencent.mmkv"]
)
class AccountScreensJobTest {

    private fun input(page: android.app.Activity, id: Int, text: String) =
        page.findViewById<AbsInputBoxView>(id).setText(text)

    private fun chooser(main: android.app.Activity): SelectLoginActivity {
        click(main, com.torbedex.obtafen.R.id.tabUser)
        val centre = next(main, UserCenterActivity::class.java)
        click(centre, com.torbedex.obtafen.R.id.userCenterAccount)
        return next(centre, SelectLoginActivity::class.java)
    }

    /** RegisterActivity (register or reset) → VerifyCodeActivity (e-mail code) → EnterPassActivity. */
    private fun codeAndPassword(form: RegisterActivity, account: String, password: String): EnterPassActivity {
        ProgramB.assertNoIdShown(form)
        input(form, R.id.et_register_email, account)
        form.findViewById<CheckBox>(R.id.ck_agree_agreement).isChecked = true
        click(form, R.id.btn_submit)
        awaitStart(form)
        val verify = next(form, VerifyCodeActivity::class.java)
        verify.findViewById<TextView>(R.id.verificationCodeEditText).text = server.emailCode(account)
        awaitStart(verify)
        val pass = next(verify, EnterPassActivity::class.java)
        input(pass, R.id.et_enter_password, password)
        input(pass, R.id.et_enter_confirm_password, password)
        click(pass, R.id.btn_submit)
        return pass
    }

    private fun logIn(login: LoginActivity, account: String, password: String) {
        input(login, R.id.et_login_email, account)
        input(login, R.id.et_login_password, password)
        click(login, R.id.btn_submit)
    }

    /** The Google button of the login chooser, answered by a signed-in Google identity. */
    private fun google(select: SelectLoginActivity) {
        click(select, R.id.ll_login_google)
        val signIn = shadowOf(select).nextStartedActivityForResult
        shadowOf(select).nextStartedActivity // the same start, Google's sign-in screen
        shadowOf(select).receiveResult(signIn.intent, Activity.RESULT_OK,
            ProgramB.googleSignedIn("g-77", "walker@gmail.test", "Trail Walker"))
    }

    @After
    fun closeHome() = ProgramB.stop()

    @Test
    fun googleBindsAtRegisterThenEmailLoginResetAndGoogleLoginFromTheUserCentre() {
        val main = ProgramB.start()
        click(main, com.torbedex.obtafen.R.id.tabUser)
        val centre = next(main, UserCenterActivity::class.java)
        click(centre, com.torbedex.obtafen.R.id.userCenterAccount)
        val select = next(centre, SelectLoginActivity::class.java)

        // Google: the token exchange and user info run; the identity is not bound yet, so the
        // chooser opens the register form, and registering binds it
        google(select)
        awaitStart(select)
        val account = "newcomer@mail.test"
        val registered = codeAndPassword(next(select, RegisterActivity::class.java), account, "first-pw")
        awaitStart(registered)
        assertEquals(server.uidOf(account), UserManager.getInstance().userToken.uid)
        val login = next(registered, LoginActivity::class.java)

        // e-mail login: a wrong password is refused, the right one signs in and closes the screen
        UserManager.getInstance().cleanUserInfo()
        logIn(login, account, "wrong-pw")
        PlatformSession.idleUntil { login.viewModel.loginStatus.value?.code == 1053 }
        assertFalse(login.isFinishing)
        logIn(login, account, "first-pw")
        PlatformSession.idleUntil { login.isFinishing }
        assertEquals(account, UserManager.getInstance().userAccount)

        // forgot password: the reset signs out and unwinds to the home screen
        click(select, R.id.tv_forgot)
        codeAndPassword(next(select, RegisterActivity::class.java), account, "second-pw")
        PlatformSession.idleUntil { !UserManager.getInstance().isLogin && select.isFinishing }
        assertFalse(main.isFinishing)

        // from home again: the old password is refused, the new one signs in
        val select2 = chooser(main)
        click(select2, R.id.ll_login_email)
        val again = next(select2, LoginActivity::class.java)
        logIn(again, account, "first-pw")
        PlatformSession.idleUntil { again.viewModel.loginStatus.value?.code == 1053 }
        logIn(again, account, "second-pw")
        PlatformSession.idleUntil { again.isFinishing && select2.isFinishing }
        assertEquals(account, UserManager.getInstance().userAccount)

        // signed out, Google now signs in to the bound account and closes the chooser
        UserManager.getInstance().cleanUserInfo()
        val select3 = chooser(main)
        google(select3)
        PlatformSession.idleUntil { select3.isFinishing }
        assertEquals(server.uidOf(account), UserManager.getInstance().userToken.uid)
    }
}
