package com.obtafen.actioncamera.ui.acount

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.obtafen.actioncamera.CameraApplication
import com.obtafen.actioncamera.R
import com.obtafen.actioncamera.ui.acount.activity.CompleteRegistActivity
import com.obtafen.actioncamera.ui.acount.activity.LoginActivity
import com.obtafen.actioncamera.ui.acount.activity.RegisterActivity
import com.obtafen.actioncamera.ui.acount.activity.VerifyEmailCodeCoreActivity
import com.obtafen.actioncamera.ui.guide.GuideActivity
import com.obtafen.actioncamera.ui.main.MainActivity
import com.obtafen.coreManager.retrofit.RetrofitManager
import com.obtafen.coreManager.user.UserManager
import com.obtafen.platformapi.ShadowMMKV
import com.obtafen.actioncamera.ShadowUmengPushManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.platform.PlatformServer

/**
 * Register and e-mail login through Program A's screens and presenters, against the platform
 * stand-in (the base URL setting points the program at it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = CameraApplication::class, shadows = [ShadowMMKV::class, ShadowUmengPushManager::class], instrumentedPackages = ["com.tencent.mmkv"])
class ProgramAAccountTest {
    private val server = PlatformServer.start()

    @After
    fun stop() {
        RetrofitManager.baseUrlOverride = null
        server.stop()
    }

    /** Runs the main looper until the screen has started another one (network answers come off it). */
    private fun started(from: Activity, waitMs: Long = 10000): Intent? {
        val end = System.currentTimeMillis() + waitMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(from).peekNextStartedActivity()?.let { return shadowOf(from).nextStartedActivity }
            Thread.sleep(20)
        }
        return null
    }

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    @Test
    fun registerWithTheEmailCodeThenLogInWithThePassword() {
        RetrofitManager.baseUrlOverride = server.baseUrl()
        server.setCodeDigits(4) // Program A's code box takes 4 digits
        ShadowMMKV.store.clear()
        (RuntimeEnvironment.getApplication() as CameraApplication).onCreate()
        // what the manifest's FacebookInitProvider does when the host starts the process
        @Suppress("DEPRECATION") com.facebook.FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
        Robolectric.buildActivity(GuideActivity::class.java).setup()
        val account = "walker@mail.test"

        // register: e-mail (terms agreed) -> code sent
        val register = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        type(register, R.id.ex_extend, account)
        register.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        click(register, R.id.bt_next)
        val toVerify = started(register) ?: fail("no code screen") as Nothing
        assertEquals(VerifyEmailCodeCoreActivity::class.java.name, toVerify.component!!.className)
        val code = server.emailCode(account)
        assertNotNull(code)

        // the mailed code (a full code is sent as soon as it is typed) leads on to the password
        val verify = Robolectric.buildActivity(VerifyEmailCodeCoreActivity::class.java, toVerify).setup().get()
        type(verify, R.id.am_et, code)
        val toPasswd = started(verify) ?: fail("no password screen") as Nothing
        assertEquals(CompleteRegistActivity::class.java.name, toPasswd.component!!.className)

        // password twice -> account created, signed in, the guide gives way to the main screen
        val complete = Robolectric.buildActivity(CompleteRegistActivity::class.java, toPasswd).setup().get()
        type(complete, R.id.et_passwd, "secret12")
        type(complete, R.id.et_passwd_again, "secret12")
        click(complete, R.id.bt_next)
        val toMain = started(complete) ?: fail("no main screen") as Nothing
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        assertNotNull(server.uidOf(account))
        assertTrue(UserManager.getDefault().isLogin)

        // e-mail login: a wrong password stays, the right one opens the main screen
        UserManager.getDefault().clear()
        Robolectric.buildActivity(GuideActivity::class.java).setup()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        type(login, R.id.et_account, account)
        type(login, R.id.et_passwd, "secret13")
        click(login, R.id.bt_login)
        assertNull(started(login, 1500))
        assertFalse(UserManager.getDefault().isLogin)
        type(login, R.id.et_passwd, "secret12")
        click(login, R.id.bt_login)
        assertEquals(MainActivity::class.java.name, (started(login) ?: fail("not logged in") as Nothing).component!!.className)
        assertTrue(UserManager.getDefault().isLogin)
    }
}
